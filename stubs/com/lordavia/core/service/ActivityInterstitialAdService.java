// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.app.Activity;

public interface ActivityInterstitialAdService extends InterstitialAdService {
    void preload(Activity activity);

    void load(Activity activity, Listener listener);

    void show(Activity activity);

    void showNow(Activity activity);

    void showLoaded(Activity activity);

    void close(Activity activity);
}
