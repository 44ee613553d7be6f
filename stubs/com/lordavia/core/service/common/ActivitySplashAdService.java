// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service.common;

import android.app.Activity;

import com.lordavia.core.service.SplashAdService;
import com.lordavia.core.service.model.AppInfo;

public interface ActivitySplashAdService extends SplashAdService {
    void showSplashAdInActivity(Activity activity, SplashAdService.Listener listener, AppInfo info);
}
