// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

public interface SimpleInterstitialAdService extends InterstitialAdService {
    void load(Listener listener);

    void show();

    void showNow();

    void showLoaded(Listener listener);

    void close();
}
