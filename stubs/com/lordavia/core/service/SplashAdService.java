// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.view.ViewGroup;

public interface SplashAdService {
    void showSplashAd(ViewGroup viewGroup, Listener listener);

    interface Listener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onAdClosed();

        void onAdTick(long times);
    }
}
