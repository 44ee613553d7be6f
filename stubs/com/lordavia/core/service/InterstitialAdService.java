// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

public interface InterstitialAdService {
    interface Listener {
        void onAdOpened();

        void onAdClosed();

        void onAdLoaded(boolean success);
    }
}
