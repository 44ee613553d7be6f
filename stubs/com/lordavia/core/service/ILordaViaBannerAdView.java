// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service;

import android.content.Context;
import android.view.View;

/** A banner that the screens add to their layouts. */
public abstract class ILordaViaBannerAdView extends View {
    public ILordaViaBannerAdView(Context context) {
        super(context);
    }

    public abstract void loadAd();

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();
}
