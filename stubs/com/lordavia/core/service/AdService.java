// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

public interface AdService {
    AdSwitchService getAdSwitchService(AdServiceFactory.Platform platform);

    BannerAdService getBannerAdService(AdServiceFactory.Platform platform);

    SplashAdService getSplashAdService(AdServiceFactory.Platform platform);

    MenuAdService getMenuAdService(AdServiceFactory.Platform platform);

    NativeAdService getNativeAdService(AdServiceFactory.Platform platform);

    InterstitialAdService getInterstitialAdService(AdServiceFactory.Platform platform);
}
