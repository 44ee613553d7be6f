/*
 * Shows a launch screen with an ad, then opens MainActivity. loadAd picks either a full splash ad,
 * which on Android M and later first goes through a runtime permission request, or a native ad
 * placed in the layout with a skip countdown. Two flags meet in goToMainWhenReady: splashDone, set
 * from a pool thread, and adFinished, set by ad callbacks or the timeout; once both hold, MSG_SKIP
 * is scheduled. skipToMain starts MainActivity at most once, guarded by skipped and
 * splashDestroyed. SplashHandler holds the activity weakly and drives the timeout, the skip and a
 * once-a-second countdown, while back presses are swallowed.
 */
package lordavia.com.quicktoucher;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordavia.core.service.AdEventView;
import com.lordavia.core.service.LogHelper;
import com.lordavia.core.service.NativeAdLoader;
import com.lordavia.core.service.SplashAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lordavia.com.quicktoucher.service.NativeAdManager;
import lordavia.com.quicktoucher.service.SplashAdManager;

/**
 * 启动画面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Longest time a native ad stays up; the countdown starts at 15.
     */
    private static final long AD_TIMEOUT_MS= 15 * 1000L;

    private ViewGroup adContainer;
    private View skipView;
    private TextView countdownView;
    private LinearLayout iconContainer;
    private ShimmerFrameLayout shimmerView;
    private SplashHandler handler;

    /**
     * Set in onDestroy; the handler and ad callbacks check it and do nothing afterwards.
     */
    private boolean splashDestroyed = false;
    /**
     * Start time of the native ad, used to compute the seconds left.
     */
    private long adShownTime = 0;
    /**
     * Makes sure MainActivity is started at most once, even if several skip messages fire.
     */
    private boolean skipped = false;
    /**
     * Set when the ad is dismissed, closed or fails, or when the timeout fires.
     */
    private volatile boolean adFinished = false;
    /**
     * Leaving the splash needs both splashDone and adFinished. Either side may finish last, so
     * each calls goToMainWhenReady. The gate also runs on a pool thread, hence volatile.
     */
    private volatile boolean splashDone = false;
    /**
     * On the splash-ad path, set before loadSplashAd, whether the permissions were granted or
     * denied.
     */
    private volatile boolean permissionsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        iconContainer = (LinearLayout) findViewById(R.id.icon_splash);
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmerView.setBaseAlpha(0.5f);
        shimmerView.setDropoff(1f);

        ImageView icon = (ImageView) findViewById(R.id.icon);

        // On the plain edition the commented flag is set once, if it is not already set.
        if (!getSharedPreferencesField().getBoolean(PrefKeys.KEY_COMMENTED, false)) {
            if (MyApplication.isPlainEdition()) {
                SharedPreferences.Editor editor = getSharedPreferencesField().edit();
                editor.putBoolean(PrefKeys.KEY_COMMENTED, true);
                editor.apply();
            }
        }

        if (MyApplication.isGooglePlayPro()) {
            icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            icon.setImageResource(R.mipmap.ic_launcher);
        }

        // Created before loadAd because ad callbacks and goToMainWhenReady post to it.
        handler = new SplashHandler(this);
        skipView = findViewById(R.id.tv_skip);
        countdownView = (TextView) findViewById(R.id.tv_count_time);
        // 点击跳过
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });

        loadAd();

        // goToMainWhenReady then runs on the pool thread; it only posts to the handler, and
        // Handler posting works from any thread.
        MyApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                splashDone = true;
                goToMainWhenReady();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer runs only while the screen is in the foreground.
        if(shimmerView != null) shimmerView.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        if(shimmerView != null) shimmerView.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 开屏页一定要禁止用户对返回按钮的使用
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this flag is set, queued messages and late ad callbacks are ignored.
        splashDestroyed = true;
    }

    private void loadAd() {
        // Editions that use the splash ad need permissions first on M and later; all others get
        // the inline native ad.
        if (useSplashAd()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestMissingPermissions();
            } else {
                permissionsGranted = true;
                loadSplashAd();
            }
        }else {
            loadNativeAd();
        }
    }

    /**
     * Central gate, and may run several times. On the splash-ad path nothing happens until
     * permissionsGranted. When both flags are set, MSG_SKIP fires after 500 ms. When only
     * splashDone is set and no timeout is pending yet (a shown ad has its 15 s one), MSG_TIMEOUT
     * waits 500 ms or AD_MIN_SHOW_MS, then sets adFinished and comes back here. Repeated MSG_SKIP
     * messages are harmless because skipToMain checks skipped.
     */
    private void goToMainWhenReady() {
        if (useSplashAd() && !permissionsGranted) {
            return;
        }
        if (adFinished && splashDone) {
            // 广告已完成，跳转到主界面
            handler.sendEmptyMessageDelayed(MSG_SKIP, 500);
        }
        if (splashDone && !adFinished && !handler.hasMessages(MSG_TIMEOUT)) {
            //广告没加载完成
            LogHelper.log("app已加载好，广告还没加载完成");
            // For the GDT union build no timeout is queued here, so leaving waits for an ad
            // callback.
            if (!MyApplication.isGdtUnion()) {
                // Pro builds for Google Play or third-party markets wait 500 ms; the others wait
                // AD_MIN_SHOW_MS, which is 3000 ms.
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, MyApplication.isGooglePlayPro() || MyApplication.isThirdMarketPro()  ? 500 : AD_MIN_SHOW_MS);
            }
        }
    }

    /**
     * True unless the build is one of the listed editions.
     */
    private boolean useSplashAd() {
        return    !MyApplication.isGooglePlayPro() && !MyApplication.isHuaweiIntl()
                && !MyApplication.isGoogleFree()   && !MyApplication.isHuaweiIntl();
    }

    // 跳过启动页，进入主页面
    private void skipToMain() {
        // The shimmer is stopped even on a repeated call, before the guard.
        shimmerView.stopShimmerAnimation();
        if (skipped || splashDestroyed) return;
        skipped = true;
        // Finish first so the splash is not left on the back stack.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        LogHelper.log("skip start MainActivity");
        startActivity(intent);
    }

    /**
     * 加载开屏广告
     */
    private void loadNativeAd() {
        // A view that is ready now is shown below; otherwise onLoadAdView shows it later. A load
        // failure counts as a finished ad so that leaving can proceed.
        final View gdtAdview = NativeAdManager.getInstance().createAdView(NativeAdManager.firstAd, new NativeAdLoader.Callback() {
            @Override
            public boolean onLoadAdView(View adValue) {
                LogHelper.log("showNativeAd onLoadAdView");
                if (splashDestroyed) return false;
                showNativeAd(adValue);
                bindAdListener(adValue);
                return true;
            }

            @Override
            public void onLoadAdViews(View... adViews) {

            }

            @Override
            public void onLoadFailedAdView() {
                LogHelper.log("showNativeAd onLoadFaildAdView");
                if (splashDestroyed) return;
                adFinished = true;
                goToMainWhenReady();
            }
        });
        // showNativeAd installs the 15 s timeout that ends this ad.
        if (gdtAdview != null) {
            showNativeAd(gdtAdview);
            bindAdListener(gdtAdview);
        }
    }


    private void bindAdListener(View gdtAdview) {
        // Only AdEventView ads report clicks; other ads simply run until the timeout.
        if (gdtAdview instanceof AdEventView) {
            ((AdEventView) gdtAdview).setAdListener(new AdEventView.Listener() {
                @Override
                public void onAdClicked() {
                    // A click cancels the countdown, the timeout and any pending skip, so the
                    // splash does not leave while the user is in the ad; the skip button stays
                    // visible.
                    shimmerView.stopShimmerAnimation();
                    skipView.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.GONE);
                    handler.removeMessages(MSG_TICK);
                    handler.removeMessages(MSG_TIMEOUT);
                    handler.removeMessages(MSG_SKIP);
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdDismissed() {
                }
            });
        }

    }

    /**
     * Replaces any pending timeout with the 15 s one, so the shorter wait set by goToMainWhenReady
     * no longer applies once an ad is visible.
     */
    private void showNativeAd(View gdtAdview) {
        findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
        RelativeLayout adview = (RelativeLayout) findViewById(R.id.fl_adplaceholder);
        adview.setVisibility(View.VISIBLE);
        adview.removeAllViews();
        adview.addView(gdtAdview);
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, AD_TIMEOUT_MS);

        // Countdown base; the first tick comes after one second.
        adShownTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);

        skipView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
        // Starts the text at 15 seconds.
        countdownView.setText(getString(R.string.skip_time, AD_TIMEOUT_MS/1000));

    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // The full-screen ad uses the same ll_ad container as the native ad.
        adContainer = (ViewGroup) this.findViewById(R.id.ll_ad);
        adContainer.setVisibility(View.VISIBLE);
        SplashAdManager.getInstance().showSplashAd(adContainer, new SplashAd.Listener() {
            @Override
            public void onAdPresent() {
                LogHelper.log("onAdPresent");
            }

            @Override
            public void onAdClick() {
                LogHelper.log("onAdClick");
            }

            // Dismissed, failed and closed all count as the ad being finished.
            @Override
            public void onAdDismissed() {
                LogHelper.log("onAdDismissed");
                adFinished = true;
                goToMainWhenReady();
            }

            @Override
            public void onAdFailed(String message) {
                LogHelper.logError("onAdFailed :" + message);
                adFinished = true;
                goToMainWhenReady();
            }

            @Override
            public void onAdClosed() {
                adFinished = true;
                goToMainWhenReady();
            }

            @Override
            public void onAdTick(long times) {
                LogHelper.log("onADTick");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Collects only the missing permissions among the three requested.
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // With nothing missing, the splash ad loads at once, without a dialog.
        if (permissions.size() == 0) {
            permissionsGranted = true;
            loadSplashAd();
        } else {
            String[] reqPermissions = new String[permissions.size()];
            permissions.toArray(reqPermissions);
            // The request code is matched again in onRequestPermissionsResult.
            requestPermissions(reqPermissions, 1024);
        }
    }

    // 如果有授权未通过的权限，则为false
    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty result array counts as granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches unblock the gate and load the splash ad; a denial only adds a warning
        // toast.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            permissionsGranted = true;
            // On Oppo the ad manager is rebuilt after the permission dialog, before the ad loads.
            if (MyApplication.isOppo()) {
                MyApplication.recreateAdManager();
            }
            loadSplashAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！将会导致运行异常，请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

            permissionsGranted = true;
            if (MyApplication.isOppo()) {
                MyApplication.recreateAdManager();
            }
            loadSplashAd();
        }
    }

    /**
     * A weak reference stops queued delayed messages from keeping a finished activity alive.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone are dropped.
            if (activity == null || activity.splashDestroyed) return;

            // If splashDone is not yet set, the gate does nothing now, and the pool task schedules
            // the skip later.
            if (msg.what == MSG_TIMEOUT) {
                activity.adFinished = true;
                activity.goToMainWhenReady();
            } else if (msg.what == MSG_SKIP) {
                activity.skipToMain();
            } else if (msg.what == MSG_TICK) {
                // Example: the ad was shown 4.3 s ago, so 4 whole seconds have passed and 15 - 4 =
                // 11 is shown; from 15 s on, remain is 0 or less.
                long remain = (System.currentTimeMillis() - activity.adShownTime) / 1000;
                remain = AD_TIMEOUT_MS / 1000 - remain;
                if (remain >=1) {
                    activity.countdownView.setText(activity.getString(R.string.skip_time, remain));
                } else {
                    //计时结束，隐藏倒计时，显示跳过.
                    activity.countdownView.setVisibility(View.GONE);
                    activity.skipView.setVisibility(View.VISIBLE);
                }
                // The tick keeps rescheduling itself every second until the activity is destroyed
                // or an ad click removes it.
                activity.handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }
    }

    /**
     * Minimum wait, in ms, for non-pro builds when the app is ready before the ad.
     */
    private static final long AD_MIN_SHOW_MS= 3 * 1000L;
    /**
     * The three message codes handled by SplashHandler; they must stay distinct.
     */
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_SKIP = 2;
    private static final int MSG_TICK = 3;
}
