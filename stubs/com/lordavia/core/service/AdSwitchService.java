// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

public interface AdSwitchService {
    boolean showAd();

    void setAdEnabled(boolean adEnabled);
}
