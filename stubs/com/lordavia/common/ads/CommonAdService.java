// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.common.ads;

import android.app.Application;

import com.lordavia.core.service.AdService;
import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.AdSwitchService;
import com.lordavia.core.service.BannerAdService;
import com.lordavia.core.service.InterstitialAdService;
import com.lordavia.core.service.MenuAdService;
import com.lordavia.core.service.NativeAdService;
import com.lordavia.core.service.SplashAdService;

/** Ad networks are not rebuilt here: no platform has an ad service, so no ad is ever shown. */
public class CommonAdService implements AdService {
    public CommonAdService(Application application) {
    }

    @Override
    public AdSwitchService getAdSwitchService(AdServiceFactory.Platform platform) {
        return null;
    }

    @Override
    public BannerAdService getBannerAdService(AdServiceFactory.Platform platform) {
        return null;
    }

    @Override
    public SplashAdService getSplashAdService(AdServiceFactory.Platform platform) {
        return null;
    }

    @Override
    public MenuAdService getMenuAdService(AdServiceFactory.Platform platform) {
        return null;
    }

    @Override
    public NativeAdService getNativeAdService(AdServiceFactory.Platform platform) {
        return null;
    }

    @Override
    public InterstitialAdService getInterstitialAdService(AdServiceFactory.Platform platform) {
        return null;
    }
}
