// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

public interface SplashAd {
    interface Listener extends SplashAdService.Listener {
    }
}
