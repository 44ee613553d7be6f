// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.view.View;

import com.lordavia.core.service.model.NativeAdInfo;

public interface NativeAdService {
    void loadAd(NativeAdInfo adInfo);

    void destroyAd(NativeAdInfo adInfo);

    View createAdView(NativeAdInfo adInfo, Listener listener);

    void notifyAdEvent(NativeAdInfo adInfo, Listener listener, int event);

    interface Listener {
    }
}
