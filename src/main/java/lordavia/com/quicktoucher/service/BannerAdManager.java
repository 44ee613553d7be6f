/*
 * Gates banner ads behind two flags in the default preferences, then hands the request to the
 * default-platform banner service. loadBannerAd uses MyApplication.isVivo as the bind flag, so
 * both entry points go through the same checks in loadBannerAdWithFlag. A null return means no
 * banner: either a flag blocked it or no service exists.
 */
package lordavia.com.quicktoucher.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.BannerAdService;
import com.lordavia.core.service.ILordaViaBannerAdView;

import lordavia.com.quicktoucher.PrefKeys;
import lordavia.com.quicktoucher.MyApplication;

public class BannerAdManager implements BannerAdService {
    private static BannerAdManager instance;
    private BannerAdService delegate;

    private BannerAdManager() {
        delegate = MyApplication.getAdManager().getBannerAdService(AdServiceFactory.Platform.Default);
    }

    public static final synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    @Override
    public ILordaViaBannerAdView loadBannerAd(Context context, BannerAdService.AdSize adSize, String adUnitId) {
        return loadBannerAdWithFlag(context, adSize, adUnitId, MyApplication.isVivo());
    }

    @Override
    public ILordaViaBannerAdView loadBannerAdWithFlag(Context context, BannerAdService.AdSize adSize, String adUnitId, boolean bindFlag) {
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREF_NAME_DEFAULT, Context.MODE_PRIVATE);
        boolean isBuyRemoveAd = prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false);        //如果购买了免广告功能，则不用显示
        if (isBuyRemoveAd) return null;

        // A stored value of -1, which is also the default when the key is absent, means no timed
        // exemption. Otherwise banners stay hidden while the current epoch-millisecond time is
        // before the stored one. For example, with a stored 1000, a clock reading of 999 returns
        // null and a reading of 1000 proceeds.
        long removeAdTill = prefs.getLong("KEY_NO_AD_EXPIRE", -1);//在这个时间点之前都不显示广告
        if (removeAdTill != -1 && System.currentTimeMillis() < removeAdTill) {
            return null;
        }

        if (delegate != null) {
            return delegate.loadBannerAdWithFlag(context, adSize, adUnitId, bindFlag);
        }
        return null;
    }
}
