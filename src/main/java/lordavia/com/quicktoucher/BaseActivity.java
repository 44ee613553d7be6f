/*
 * Shared base for the app's activities that ties the screen lifecycle to interstitial ads and to
 * two prompts, one asking for a rating and one offering the pro edition. onCreate loads an
 * interstitial with lifecycleListener, and onDestroy asks the controller to show it with the same
 * listener. When that ad closes on MainActivity, the pro offer may appear. onStop marks the
 * application active when the task has left the foreground, and the next onResume uses that mark
 * to run the rate-dialog counter. Each dialog has a showing flag, set after show() and cleared by
 * its dismiss listener, and each flag blocks the other dialog.
 */
package lordavia.com.quicktoucher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.lordavia.core.service.InterstitialAdService;

import java.util.List;

import lordavia.com.quicktoucher.service.InterstitialAdController;
import lordavia.com.quicktoucher.view.DefaultDialog;

public class BaseActivity extends AppCompatActivity {
    public static final int MIN_LAUNCHES = 3;
    public static final int SERVICE_REQUEST_CODE_A = 10;
    public static final int SERVICE_REQUEST_CODE_B = 11;
    public static final int BUY_PRO_REQUEST_CODE = 20;
    public static final int PERMISSION_REQUEST_CODE = 30;
    /**
     * Delay in ms between deciding to show the rate dialog and showing it, posted on the main
     * looper.
     */
    private final int delayMillis = 1000;
    /**
     * Set before super.onDestroy, so the delayed rate runnable and the ad-close path see it and
     * skip building a dialog on a finished activity.
     */
    public boolean destroyed = false;
    private PermissionCallback permissionCallback;
    /**
     * True from onCreate until the first onResume that finds the application active; while true,
     * showRateDialogIfNeeded returns before touching its counter.
     */
    private boolean firstResume = true;
    /**
     * The same instance is passed to loadAdWithListener in onCreate and to showAdWithListener in
     * onDestroy; only onAdClosed acts.
     */
    private InterstitialAdService.Listener lifecycleListener = new InterstitialAdService.Listener() {
        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdClosed() {
            // Offer pro only when no rate dialog is up, and only from MainActivity, so the two
            // prompts never stack.
            if(!isDialogShowing()){
                if(BaseActivity.this instanceof MainActivity){
                    showBuyProDialogIfNeeded(BaseActivity.this);
                }
            }
        }

        @Override
        public void onAdLoaded(boolean success) {

        }
    };
    private SharedPreferences sharedPreferences;

    /**
     * Public and static, so a change here moves the rate threshold for every activity at once.
     */
    public static int RATE_SHOW_THRESHOLD = 3;
    /**
     * Set after the rate dialog is shown and cleared by its dismiss listener; read by onAdClosed
     * and showRateDialogIfNeeded.
     */
    public boolean dialogShowing;
    protected boolean buyProDialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass hook runs after super.onCreate but before sharedPreferences is assigned, so
        // overrides get null from getSharedPreferencesField; the splash screen skips it.
        if(!(this instanceof SplashActivity)){
            onPreCreate();
        }
        firstResume = true;

        sharedPreferences = getSharedPreferences(PrefKeys.PREF_NAME_DEFAULT, MODE_PRIVATE);
        if(!(this instanceof SplashActivity)){
            // Splash skips the preload but still registers lifecycleListener on the next line.
            InterstitialAdController.getInstance().preloadAd(this);
        }
        InterstitialAdController.getInstance().loadAdWithListener(this, lifecycleListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity but still falls through, so the returned value comes from
        // super.
        if(id == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    protected SharedPreferences getSharedPreferencesField(){
        return sharedPreferences;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag set here is what the next onResume consumes to decide whether to run the rate
        // check.
        if (isAppInBackground()) {
            ((MyApplication) getApplication()).activate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this instanceof SplashActivity) return;
        MyApplication myApplication = (MyApplication)getApplication();
        // Only runs after a background trip flagged in onStop; deactivate clears the flag so later
        // resumes skip this block.
        if(myApplication.isActive()){
            showRateDialogIfNeeded();
            // Cleared after the rate check, so the first active resume after onCreate never shows
            // the dialog and later ones may.
            if(firstResume || MyApplication.isPlainEdition()){
                firstResume = false;
            }
            myApplication.deactivate();
        }
    }


    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // Runs with destroyed already true; if this ad later closes, onAdClosed still advances the
        // pro counter, but showBuyProDialog returns early on the destroyed activity.
        InterstitialAdController.getInstance().showAdWithListener(BaseActivity.this, lifecycleListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the callback's answer, or false when no callback was set; onRequestPermissionsResult
     * forwards here without calling super.
     */
    public boolean dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        if(null != permissionCallback){
            return permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
        }
        return false;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * 判断应用是否在后台。无法获取任务列表时，按计数器每隔若干次返回一次true
     */
    private boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = null;
        try {
            // Asks only for the top task; a SecurityException leaves the list null and switches to
            // the counter fallback below.
            appProcesses = activityManager.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (appProcesses != null) {
            // An empty list counts as foreground; otherwise the app is in the background when the
            // top task's activity belongs to another package.
            return !appProcesses.isEmpty() && !appProcesses.get(0).topActivity.getPackageName().equals(
                    getPackageName());
        } else {
            // count is static on MyApplication and shared by every activity: each fallback call
            // adds one and returns false until count reaches limit, then it resets to 0 and
            // returns true, e.g. with limit 2 the results run false, false, true.
            if (MyApplication.count >= MyApplication.limit) {
                MyApplication.count = 0;
                return true;
            } else {
                MyApplication.count += 1;
                return false;
            }
        }
    }

    private void showRateDialogIfNeeded() {
        // The guards are ordered so that a dialog already showing, the plain edition, the first
        // resume, an existing rating or a visible pro offer leave the counter unchanged.
        if (dialogShowing) {
            return;
        }
        if(MyApplication.isPlainEdition() || firstResume){
            return;
        }
        if(sharedPreferences.getBoolean(PrefKeys.KEY_COMMENTED, false)){
            return;
        }
        if(isBuyProDialogShowing()){
            //如果买pro的对话框正在显示，不显示评分对话框
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing key defaults to threshold minus one, so with threshold 3 the first eligible
        // call stores 3 and the second shows the dialog; after that the count restarts at 1,
        // giving 2, 3, then a showing on every third call.
        int noCommentCount = sharedPreferences.getInt(PrefKeys.KEY_NO_COMMENT_COUNT, RATE_SHOW_THRESHOLD - 1);
        if (noCommentCount >= RATE_SHOW_THRESHOLD){
            // The reset is written before the delayed post, so the turn is spent even if the
            // activity is destroyed or a rating is recorded before the runnable fires.
            editor.putInt(PrefKeys.KEY_NO_COMMENT_COUNT, 1).apply();

            final Runnable showRateRunnable = new Runnable() {
                @Override
                public void run() {
                    showRateDialog(BaseActivity.this);
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(showRateRunnable, delayMillis);
        } else {
            editor.putInt(PrefKeys.KEY_NO_COMMENT_COUNT, noCommentCount + 1).apply();
        }
    }

    private void showRateDialog(Activity activity) {
        // Checked again because the dialog is built a second after scheduling; the activity may be
        // gone or the rating recorded by then.
        if(destroyed) return;
        // 如果已评分，不显示了
        if(sharedPreferences.getBoolean(PrefKeys.KEY_COMMENTED, false)){
            return;
        }
        final Activity theActivity = activity;
        DefaultDialog dlg = new DefaultDialog(activity);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(true);
        dlg.showFiveStar();
        dlg.setTitle(R.string.dlg_rate_notification);
        dlg.setOkButton(R.string.goto_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.lordavia.common.util.MarketUtils.openRatePage(theActivity);
            }
        });
        dlg.setCancelButton(R.string.no_thanks, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        dlg.show();
        // Set only after show() returns; only the dismiss listener clears it.
        dialogShowing = true;
    }

    private void showBuyProDialogIfNeeded(final BaseActivity activity){
        if(MyApplication.isPlainEdition()){
            return;
        }
        if(buyProDialogShowing){
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        int rate = 3;
        // Same counter scheme as the rate dialog with a fixed rate of 3: the default of 2 means
        // the first eligible ad close stores 3, the second shows the offer and resets to 1, and
        // then every third close shows it.
        int showBuyProRate = sharedPreferences.getInt(PrefKeys.KEY_SHOW_BUY_PRO_DIALOG_RATE, rate - 1);
        if (showBuyProRate >= rate){//默认概率是1/3
            // The counter is reset even when showBuyProDialog returns early for a destroyed
            // activity.
            showBuyProDialog(activity);
            editor.putInt(PrefKeys.KEY_SHOW_BUY_PRO_DIALOG_RATE, 1).apply();
        } else {
            editor.putInt(PrefKeys.KEY_SHOW_BUY_PRO_DIALOG_RATE, showBuyProRate + 1).apply();
        }
    }

    private boolean isBuyProDialogShowing(){
        return buyProDialogShowing;
    }

    protected void showBuyProDialog(final BaseActivity activity){
        // Checks the passed activity's flag; on the ad-close path that is this same instance.
        if(activity.destroyed) return;
        DefaultDialog dlg = new DefaultDialog(activity);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setTitle(R.string.go_buy_pro_tip);
        dlg.setOkButton(R.string.menu_goto_no_ads, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.lordavia.common.util.MarketUtils.openMarketPage(activity, AppBuildInfo.PACKAGE_PRO);
            }
        });
        dlg.setCancelButton(R.string.no_thanks, null);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buyProDialogShowing = false;
            }
        });
        dlg.show();
        // Blocks the rate dialog until the dismiss listener clears it.
        buyProDialogShowing = true;
    }

    /**
     * Empty hook for subclasses, called from onCreate for every activity except the splash screen.
     */
    protected void onPreCreate(){

    }

    /**
     * Holds one callback only; a later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setPermissionCallback(PermissionCallback callback){
        this.permissionCallback = callback;
    }

    public interface PermissionCallback{
        /**
         * The boolean returned here is passed straight back by dispatchPermissionResult.
         */
        public boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
