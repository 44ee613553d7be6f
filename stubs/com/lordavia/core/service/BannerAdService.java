// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.content.Context;

public interface BannerAdService {
    ILordaViaBannerAdView loadBannerAd(Context context, AdSize adSize, String adUnitId);

    ILordaViaBannerAdView loadBannerAdWithFlag(Context context, AdSize adSize, String adUnitId, boolean bindFlag);

    /** A banner's size in pixels; 0 keeps the ad network's own. */
    class AdSize {
        private int width;
        private int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
