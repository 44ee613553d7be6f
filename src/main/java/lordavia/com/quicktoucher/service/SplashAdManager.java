/*
 * Shows the launch splash ad through the default-platform splash service. A service that needs an
 * Activity receives the Activity found behind the container's context, plus an AppInfo built from
 * the app name and description strings. Any other service is simply given the container. With no
 * service at all, the listener is told it failed.
 */
package lordavia.com.quicktoucher.service;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.SplashAdService;
import com.lordavia.core.service.common.ActivitySplashAdService;
import com.lordavia.core.service.model.AppInfo;

import lordavia.com.quicktoucher.MyApplication;
import lordavia.com.quicktoucher.R;

public class SplashAdManager implements SplashAdService {
    private static SplashAdManager instance;
    private SplashAdService delegate;

    private SplashAdManager() {
        delegate = MyApplication.getAdManager().getSplashAdService(AdServiceFactory.Platform.Default);
    }

    public static final synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    @Override
    public void showSplashAd(final ViewGroup viewGroup, final SplashAdService.Listener listener) {
        if (delegate == null) {
            if (listener != null) {
                listener.onAdFailed("no splash ad service");
            }
            return;
        }

        // On this branch the viewGroup itself is not passed on; only its context is used, both to
        // find the Activity and to read the two strings.
        if (delegate instanceof ActivitySplashAdService) {
            AppInfo info = new AppInfo(viewGroup.getContext().getString(R.string.app_name), viewGroup.getContext().getString(R.string.app_desc));
            ((ActivitySplashAdService) delegate).showSplashAdInActivity(findActivity(viewGroup.getContext()), listener, info);
        }else {
            delegate.showSplashAd(viewGroup, listener);
        }
    }

    /**
     * 沿 ContextWrapper 链向上查找 Activity，找不到时返回 null
     */
    private Activity findActivity(Context context) {
        // Unwraps wrappers such as themed contexts until it reaches an Activity. A chain that ends
        // without one, as from the application context, yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
