/*
 * Places splash-style ads inside menu action views through the default-platform menu service. Each
 * attach method builds a small fixed-size RelativeLayout, sets it as the item's action view, and
 * then asks the singleton to fill it. One path fills it every time; the other fills it only on a
 * one-in-three random draw. When no service is available, the listener receives a failure message
 * instead.
 */
package lordavia.com.quicktoucher.service;

import android.content.Context;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordavia.core.service.AdListener;
import com.lordavia.core.service.AdServiceFactory;
import com.lordavia.core.service.MenuAdService;
import com.lordavia.core.service.common.DensityUtil;

import java.util.Random;

import lordavia.com.quicktoucher.MyApplication;

public class MenuAdManager implements MenuAdService {
    private static MenuAdManager instance;
    private MenuAdService delegate;
    /**
     * A single Random owned by the singleton, used only for the one-in-three draw in
     * showSplashAdRandomly.
     */
    private Random random;

    private MenuAdManager() {
        delegate = MyApplication.getAdManager().getMenuAdService(AdServiceFactory.Platform.Default);
        random = new Random();
    }

    public static final synchronized MenuAdManager getInstance() {
        if (instance == null) {
            instance = new MenuAdManager();
        }
        return instance;
    }

    @Override
    public void showSplashAd(final ViewGroup viewGroup, final AdListener listener) {
        if (delegate == null) {
            if (listener != null) {
                listener.onAdFailed("no splash ad service");
            }
            return;
        }

        delegate.showSplashAd(viewGroup, listener);
    }
    // 以三分之一的概率显示
    public void showSplashAdRandomly(final ViewGroup viewGroup, final AdListener listener) {
        // nextInt(3) yields 0, 1 or 2, and only 1 shows the ad, so about one call in three
        // proceeds. A losing draw returns without calling the listener, so the caller hears
        // neither success nor failure in that case.
        boolean shouldShow = random.nextInt(3) == 1;
        if (!shouldShow) {
            return;
        }
        if (delegate == null) {
            if (listener != null) {
                listener.onAdFailed("no splash ad service");
            }
            return;
        }

        delegate.showSplashAd(viewGroup, listener);
    }

    public void attachMenuRandomAd(final MenuItem item, Context context, final AdListener listener) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // 固定宽高的容器，作为菜单项的 ActionView 承载广告
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 40));
        // With 5 dp of padding on the left and right, 40 dp of the 50 dp width remains for the ad
        // content.
        relativeLayout.setPadding(DensityUtil.dp2px(context, 5.0f), 0, DensityUtil.dp2px(context, 5.0f), 0);
        relativeLayout.setLayoutParams(layoutParams);
        // The action view is set before the ad request, so the container is already part of the
        // menu when the service fills it.
        item.setActionView(relativeLayout);

        getInstance().showSplashAdRandomly(relativeLayout, listener);
    }
    public void attachMenuSplashAd(final MenuItem item, Context context, final AdListener listener) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // 固定宽高的容器，作为菜单项的 ActionView 承载广告
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DensityUtil.dp2px(context, 50), DensityUtil.dp2px(context, 40));
        relativeLayout.setPadding(DensityUtil.dp2px(context, 5.0f), 0, DensityUtil.dp2px(context, 5.0f), 0);
        relativeLayout.setLayoutParams(layoutParams);
        item.setActionView(relativeLayout);

        getInstance().showSplashAd(relativeLayout, listener);
    }
}
