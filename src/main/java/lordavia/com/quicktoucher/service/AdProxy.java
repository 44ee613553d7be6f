/*
 * Singleton wrapper over the default-platform switch service, which it gets from the application's
 * ad manager. Callers reach it through getInstance. showAd forwards to that service only when one
 * was returned.
 */
package lordavia.com.quicktoucher.service;

import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.AdSwitchService;

import lordavia.com.quicktoucher.MyApplication;

public class AdProxy implements AdSwitchService {
    private static AdProxy instance;
    private AdSwitchService delegate;

    /**
     * The delegate is fetched once, on the first getInstance call, and kept for the life of the
     * singleton; showAd tolerates a null result.
     */
    private AdProxy() {
        delegate = MyApplication.getAdManager().getAdSwitchService(AdServiceFactory.Platform.Default);
    }

    public static final synchronized AdProxy getInstance() {
        if (instance == null) {
            instance = new AdProxy();
        }
        return instance;
    }

    @Override
    public boolean showAd() {
        if (delegate != null) {
            delegate.showAd();
        }
        return false;
    }

    @Override
    public void setAdEnabled(boolean adEnabled) {

    }
}
