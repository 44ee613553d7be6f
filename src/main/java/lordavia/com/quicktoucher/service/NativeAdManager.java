/*
 * Routes native ad requests by the ad's type to one of two services, Facebook or the default
 * platform; both are looked up once when the singleton is created. loadAd and destroyAd only
 * dispatch. createAdView first applies the remove-ad purchase flag and the timed no-ad expiry, and
 * returns null when the ad must not appear. The public static fields are shared slots for
 * NativeAdInfo objects that any code can set; createAdView reads lastShownAd to exempt one ad from
 * the timed expiry.
 */
package lordavia.com.quicktoucher.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.NativeAdService;
import com.lordavia.core.service.model.NativeAdInfo;

import lordavia.com.quicktoucher.PrefKeys;
import lordavia.com.quicktoucher.MyApplication;

public class NativeAdManager implements NativeAdService {
    public static NativeAdInfo firstAd;
    public static NativeAdInfo secondAd;
    public static NativeAdInfo thirdAd;
    /**
     * When createAdView receives this exact object, compared by reference, it skips the no-ad
     * expiry check and can still build a view. The purchase flag still blocks it.
     */
    public static NativeAdInfo lastShownAd;
    public static NativeAdInfo fourthAd;
    public static NativeAdInfo fifthAd;
    public static NativeAdInfo sixthAd;

    private static NativeAdManager instance;
    private NativeAdService defaultDelegate;
    private NativeAdService facebookDelegate;

    private NativeAdManager() {
        defaultDelegate = MyApplication.getAdManager().getNativeAdService(AdServiceFactory.Platform.Default);
        facebookDelegate = MyApplication.getAdManager().getNativeAdService(AdServiceFactory.Platform.Facebook);
    }

    public static final synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    public void loadAd(NativeAdInfo adInfo) {
        // Only the two Facebook types go to the Facebook service; every other type goes to the
        // default service. If the chosen service is missing, the call silently does nothing.
        if (adInfo.getType() == NativeAdInfo.Type.TYPE_FACEBOOK_ALL || adInfo.getType() == NativeAdInfo.Type.TYPE_FACEBOOK_SMALL) {
            if (facebookDelegate != null) {
                facebookDelegate.loadAd(adInfo);
            }
        } else {
            if (defaultDelegate != null) {
                defaultDelegate.loadAd(adInfo);
            }
        }
    }

    @Override
    public void destroyAd(NativeAdInfo adInfo) {
        if (adInfo.getType() == NativeAdInfo.Type.TYPE_FACEBOOK_ALL || adInfo.getType() == NativeAdInfo.Type.TYPE_FACEBOOK_SMALL) {
            if (facebookDelegate != null) {
                facebookDelegate.destroyAd(adInfo);
            }
        } else {
            if (defaultDelegate != null) {
                defaultDelegate.destroyAd(adInfo);
            }
        }
    }

    @Override
    public View createAdView(NativeAdInfo adInfo, NativeAdService.Listener listener) {
        // A null ad returns null before any preference is read.
        if(adInfo==null) return null;

        //如果购买了去广告功能，就不再显示
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences(PrefKeys.PREF_NAME_DEFAULT, Context.MODE_PRIVATE);
        boolean isBuyRemoveAd = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
        if (isBuyRemoveAd) return null;

        long removeAdTill = prefs.getLong("KEY_NO_AD_EXPIRE", -1);//在这个时间点之前都不显示广告
        // For example, with the expiry set to a future time, a fresh ad yields null, while the
        // object held in lastShownAd passes on to its service.
        if (lastShownAd != adInfo && removeAdTill != -1 && System.currentTimeMillis() < removeAdTill) {
            return null;
        }

        if (adInfo.getType() == NativeAdInfo.Type.TYPE_FACEBOOK_ALL || adInfo.getType() == NativeAdInfo.Type.TYPE_FACEBOOK_SMALL) {
            if (facebookDelegate != null) {
                return facebookDelegate.createAdView(adInfo, listener);
            }
        } else {
            if (defaultDelegate != null) {
                return defaultDelegate.createAdView(adInfo, listener);
            }
        }
        return null;
    }

    @Override
    public void notifyAdEvent(NativeAdInfo adInfo, NativeAdService.Listener listener, int event) {

    }

}
