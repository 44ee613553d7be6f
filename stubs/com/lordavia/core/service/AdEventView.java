// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

/** An ad view that reports what the user does with it. */
public interface AdEventView {
    void setAdListener(Listener listener);

    interface Listener {
        void onAdClicked();

        void onAdShown();

        void onAdDismissed();
    }
}
