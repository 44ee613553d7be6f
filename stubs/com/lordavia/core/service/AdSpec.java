// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

public class AdSpec {
    public static class Size extends BannerAdService.AdSize {
        public static final Size BANNER = new Size();
    }
}
