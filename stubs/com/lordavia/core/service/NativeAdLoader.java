// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.view.View;

public interface NativeAdLoader {
    interface Callback extends NativeAdService.Listener {
        boolean onLoadAdView(View adView);

        void onLoadAdViews(View... adViews);

        void onLoadFailedAdView();
    }
}
