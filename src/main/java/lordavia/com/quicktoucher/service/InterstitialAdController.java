/*
 * Decides when full-screen interstitial ads appear and forwards each call to the default-platform
 * interstitial service. That service comes in two shapes: one that needs an Activity and a simple
 * one that does not. Every forwarding method tests for the Activity-taking form first and
 * otherwise casts to the simple form. countAndShowAd keeps a page counter in shared preferences;
 * when the counter reaches adFrequency it shows an ad and resets the counter. The show paths first
 * check the remove-ad purchase flag and the timed no-ad expiry.
 */
package lordavia.com.quicktoucher.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.core.service.ActivityInterstitialAdService;
import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.InterstitialAdService;
import com.lordavia.core.service.SimpleInterstitialAdService;

import lordavia.com.quicktoucher.BaseActivity;
import lordavia.com.quicktoucher.PrefKeys;
import lordavia.com.quicktoucher.MyApplication;

public class InterstitialAdController implements InterstitialAdService {
    private static InterstitialAdController instance;
    private SharedPreferences prefs;
    private InterstitialAdService adDelegate;

    /**
     * Number of counted calls per interstitial; a negative value makes countAndShowAd return at
     * once. The field is public and mutable, so a change takes effect on the next counted call.
     */
    public static int adFrequency = 12;

    /**
     * Preferences and delegate are read once, when the singleton is created, and reused by every
     * method afterwards.
     */
    private InterstitialAdController() {
        prefs = MyApplication.getAppContext().getSharedPreferences(PrefKeys.PREF_NAME_DEFAULT, Context.MODE_PRIVATE);
        adDelegate = MyApplication.getAdManager().getInterstitialAdService(AdServiceFactory.Platform.Default);
    }

    public static final synchronized InterstitialAdController getInstance() {
        if (instance == null) {
            instance = new InterstitialAdController();
        }
        return instance;
    }

    /**
     * Only the Activity-taking service supports preloading; with the simple form or no delegate,
     * this call does nothing.
     */
    public void preloadAd(Activity activity) {
        if (adDelegate instanceof ActivityInterstitialAdService) {
            ((ActivityInterstitialAdService) adDelegate).preload(activity);
        }
    }

    public void showAdIfAllowed(Activity activity) {
        boolean isBuyRemoveAd = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);        //如果购买了免广告功能，则不用显示
        if (isBuyRemoveAd) return;

        long removeAdTill = prefs.getLong("KEY_NO_AD_EXPIRE", -1);//在这个时间点之前都不显示广告
        if (removeAdTill != -1 && System.currentTimeMillis() < removeAdTill) {
            return;
        }

        if (adDelegate != null) {
            if (adDelegate instanceof ActivityInterstitialAdService) {
                ((ActivityInterstitialAdService) adDelegate).show(activity);
            } else {
                ((SimpleInterstitialAdService) adDelegate).show();
            }
        }
    }

    /**
     * Applies the same gating as showAdIfAllowed but calls showNow. With the Activity-taking
     * service, a null activity skips the ad rather than passing null on.
     */
    private void showAdNow(Activity activity) {
        boolean isBuyRemoveAd = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);        //如果购买了免广告功能，则不用显示
        if (isBuyRemoveAd) return;

        long removeAdTill = prefs.getLong("KEY_NO_AD_EXPIRE", -1);//在这个时间点之前都不显示广告
        if (removeAdTill != -1 && System.currentTimeMillis() < removeAdTill) {
            return;
        }

        if (adDelegate != null) {
            if (adDelegate instanceof ActivityInterstitialAdService) {
                if (activity != null) {
                    ((ActivityInterstitialAdService) adDelegate).showNow(activity);
                }
            } else {
                ((SimpleInterstitialAdService) adDelegate).showNow();
            }
        }
    }

    public boolean closeAd(Activity activity) {
        if (adDelegate != null) {
            if (adDelegate instanceof ActivityInterstitialAdService) {
                ((ActivityInterstitialAdService) adDelegate).close(activity);
            } else {
                ((SimpleInterstitialAdService) adDelegate).close();
            }
        }
        return false;
    }

    /**
     * The listener reaches both service shapes; only the Activity form also receives the activity.
     */
    public void loadAdWithListener(Activity activity, InterstitialAdService.Listener listener) {
        if (adDelegate != null) {
            if (adDelegate instanceof ActivityInterstitialAdService) {
                ((ActivityInterstitialAdService) adDelegate).load(activity, listener);
            } else {
                ((SimpleInterstitialAdService) adDelegate).load(listener);
            }
        }
    }

    public void showAdWithListener(Activity activity, InterstitialAdService.Listener listener) {
        if (adDelegate != null) {
            if (adDelegate instanceof ActivityInterstitialAdService) {
                ((ActivityInterstitialAdService) adDelegate).showLoaded(activity);
            } else {
                ((SimpleInterstitialAdService) adDelegate).showLoaded(listener);
            }
        }
    }

    // 计数调用次数，每累计 adFrequency 次显示一次插页广告
    public void countAndShowAd(BaseActivity activity) {
        // The plain edition returns before touching preferences, so the stored counter is not
        // advanced either.
        if (MyApplication.isPlainEdition()) return;
        if (adFrequency < 0) return;

        // The counter starts at 1 when the key is missing. With adFrequency 12, calls that read 1
        // through 11 each store one more. The call that reads 12 shows an ad and stores 1, so an
        // ad appears on every 12th call.
        int showPageNumInFirstPage = prefs.getInt(PrefKeys.KEY_SHOW_PAGE_SWITCH_AD, 1);
        SharedPreferences.Editor editor = prefs.edit();

        // Using >= rather than == means a counter already above a lowered adFrequency still
        // triggers an ad on the next call and is reset.
        if (showPageNumInFirstPage >= adFrequency) {
            if (AdProxy.getInstance().showAd()) {
                showAdNow(activity);
            } else {
                showAdIfAllowed(activity);
            }
            editor.putInt(PrefKeys.KEY_SHOW_PAGE_SWITCH_AD, 1);
        } else {
            editor.putInt(PrefKeys.KEY_SHOW_PAGE_SWITCH_AD, showPageNumInFirstPage + 1);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next call in this process reads the new count.
        editor.apply();
    }
}
