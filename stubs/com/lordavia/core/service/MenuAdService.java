// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.view.ViewGroup;

public interface MenuAdService {
    void showSplashAd(ViewGroup viewGroup, AdListener listener);
}
