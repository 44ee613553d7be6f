/*
 * Main screen that switches QuickToucherService on and off and also hosts a banner ad, an options
 * menu with ad items, and entry points to settings, more content, help and an exit dialog. Turning
 * the toggle on first checks an app-op permission through one of four manufacturer-specific paths.
 * When the check passes, startQuickToucher animates the big image, starts the service after a
 * delay and registers a RestartReceiver. When it fails, a dialog leads to the matching system
 * settings screen and the toggle is reset. Turning the toggle off unregisters the receiver and
 * stops the service; running state is read back from the system through isServiceRunning rather
 * than kept in a field.
 */
package lordavia.com.quicktoucher;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.service.AdConfig;
import com.lordavia.core.service.ILordaViaBannerAdView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lordavia.com.quicktoucher.broadcast.RestartReceiver;
import lordavia.com.quicktoucher.service.BannerAdManager;
import lordavia.com.quicktoucher.service.InterstitialAdController;
import lordavia.com.quicktoucher.service.MenuAdManager;
import lordavia.com.quicktoucher.service.QuickToucherService;
import lordavia.com.quicktoucher.util.DisplayUtil;
import lordavia.com.quicktoucher.util.StringResources;
import lordavia.com.quicktoucher.view.DefaultDialog;
import lordavia.com.quicktoucher.view.MySettingButton;

public class MainActivity extends BaseActivity {
    public static int launchCount;
    /**
     * Static and refreshed from the installed package in every onStart through loadAppVersionCode.
     */
    public static int appVersionCode;

    /**
     * Static pixel heights computed in onCreate and readable by other classes; they stay 0 until a
     * MainActivity has been created, and actionBarHeight keeps its old value if the theme lacks
     * actionBarSize.
     */
    public static int actionBarHeight;
    public static int statusBarHeight;
    private static final int KEY_BACK = KeyEvent.KEYCODE_BACK;
    private final String backgroundFlagKey = "isRunningBackGround";
    private TextView serviceStatusText;   // 显示服务运行状态文本框
    private ImageView toggleImage;
    /**
     * Registered by startQuickToucher only while null; unregistered and set back to null when the
     * toggle closes or the activity is destroyed, which keeps each register paired with one
     * unregister.
     */
    private RestartReceiver restartReceiver;
    private boolean finishing = false;
    private boolean paused = false;
    private ILordaViaBannerAdView bannerAd;
    private LinearLayout adContainer;
    private PopupWindow popupWindow;

    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs first, so preferences and interstitial loading are set up
        // before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
        {
            // Converts the theme's dimension to pixels using the current display metrics.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        statusBarHeight = DisplayUtil.getStatusBarHeight(this);

        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        serviceStatusText = (TextView) findViewById(R.id.tv_float_ball);

        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
        // On that build, the banner size is given an explicit width and height from dimension
        // resources before the ad is requested.
        if(MyApplication.isXiaomi()){
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        // Load banner ad
        bannerAd = BannerAdManager.getInstance().loadBannerAd(this,
                adSize,
                "BANNER_AD_UNIT_ID");

        // A null ad means none is available: nothing is added and the container keeps its layout
        // visibility.
        if(bannerAd != null){
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
        }

        if("lordavia.com.quicktoucher.cn".equals("lordavia.com.quicktoucher.pro")){
            adContainer.setVisibility(View.GONE);
        }

        toggleImage = (ImageView) findViewById(R.id.mainactivity_bigbutton);
        // Declared final because the toggle listener below both reads it and resets its state.
        final MySettingButton toggleButton = (MySettingButton) findViewById(R.id.toogleButton);
        final LinearLayout moreSettingLayout = (LinearLayout) findViewById(R.id.more_setting);
        final LinearLayout getMoreLayout = (LinearLayout) findViewById(R.id.get_more);
        final LinearLayout getHelpLayout = (LinearLayout) findViewById(R.id.get_help);
        toggleButton.setSlideBackgroundResource(R.drawable.slide_button_background);
        toggleButton.setSwitchBackgroundResource(R.drawable.switch_background);

        // 设置默认开关的状态
        toggleButton.setToogleState(isServiceRunning() ? MySettingButton.ToggleState.Open : MySettingButton.ToggleState.Close);
        // The label names the action the toggle will perform next: the close text while the
        // service runs, the start text otherwise.
        serviceStatusText.setText(StringResources.getString(isServiceRunning() ? R.string.main_close_service : R.string.main_start_service));

        // 设置开关动作
        toggleButton.setOnToggleStateChangeListener(new MySettingButton.ToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(MySettingButton.ToggleState state) {

                // Each manufacturer branch checks app-op 24 with a different helper: the first
                // uses hasXiaomiPermission, the next two use checkOwnAppOp, which treats an
                // impossible check as allowed, and the default uses checkAppOp, which treats it as
                // denied.
                if (state == MySettingButton.ToggleState.Open) {
                    if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {

                        if (hasXiaomiPermission(MainActivity.this)) {
                            startQuickToucher();
                            toggleButton.setEnabled(true);
                            // The post goes through MyApplication's main handler, so the 2000 ms
                            // disable still runs if this activity is destroyed in the meantime.
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleButton.setEnabled(false);
                                }
                            }, 2000);
                        } else {
                            AlertDialog.Builder xiaomiBuilder = new AlertDialog.Builder(MainActivity.this);
                            xiaomiBuilder.setTitle(R.string.main_dialog_help);
                            xiaomiBuilder.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int xiaomiWhich) {
                                    openMiuiPermissionSettings(MainActivity.this);
                                }
                            });
                            xiaomiBuilder.show();
                            // Denied: the switch goes back to Close as soon as the dialog is
                            // shown, so it matches the service, which was not started.
                            toggleButton.setToogleState(MySettingButton.ToggleState.Close);

                        }
                    } else if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) {
                        // checkOwnAppOp returns true before KitKat and when the reflective call
                        // fails, so this branch starts the service in those cases.
                        if (checkOwnAppOp(24)) {
                            startQuickToucher();
                            toggleButton.setEnabled(true);
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleButton.setEnabled(false);
                                }
                            }, 2000);
                        } else {
                            AlertDialog.Builder huaweiBuilder = new AlertDialog.Builder(MainActivity.this);
                            huaweiBuilder.setTitle(R.string.main_dialog_help);
                            huaweiBuilder.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int huaWeiWhich) {
                                    openHuaweiNotificationSettings();
                                }
                            });
                            huaweiBuilder.show();
                            toggleButton.setToogleState(MySettingButton.ToggleState.Close);
                        }
                    } else if ("Meizu".equals(android.os.Build.BRAND)) {
                        if (checkOwnAppOp(24)) {
                            startQuickToucher();
                            toggleButton.setEnabled(true);
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleButton.setEnabled(false);
                                }
                            }, 2000);
                        } else {
                            AlertDialog.Builder meizuBuilder = new AlertDialog.Builder(MainActivity.this);
                            meizuBuilder.setTitle(R.string.main_dialog_help);
                            meizuBuilder.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int meizuWhich) {
                                    openMeizuSecurity(MyApplication.getAppContext());
                                }
                            });
                            meizuBuilder.show();
                            toggleButton.setToogleState(MySettingButton.ToggleState.Close);
                        }
                    } else {
                        // checkAppOp returns false before KitKat and on any reflection failure, so
                        // on those devices this default path always shows the settings dialog.
                        if (!checkAppOp(MainActivity.this, 24)) {
                            AlertDialog.Builder otherBuilder = new AlertDialog.Builder(MainActivity.this);
                            otherBuilder.setTitle(R.string.main_dialog_help);
                            otherBuilder.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int otherWhich) {
                                    openAppDetails(MyApplication.getAppContext());
                                }
                            });
                            otherBuilder.show();
                            toggleButton.setToogleState(MySettingButton.ToggleState.Close);
                        } else {
                            startQuickToucher();
                            toggleButton.setEnabled(true);
                            MyApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toggleButton.setEnabled(false);
                                }
                            }, 2000);
                        }
                    }
                } else {
                    // Null the field after unregistering so that the next start registers a fresh
                    // receiver and onDestroy does not unregister it a second time, which would
                    // throw.
                    if (restartReceiver != null) {
                        unregisterReceiver(restartReceiver);
                        restartReceiver = null;
                    }
                    stopQuickToucher();
                }
            }

        });

        moreSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MoreSettingActivity.class);
                startActivity(intent);

            }
        });
        getMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this,MoreActivity.class);
                startActivity(intent);
            }
        });

        getHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
    }

    /**
     * Cancelable by back but not by an outside touch; OK routes to the same settings helpers as
     * the toggle, and cancel only shows a reminder toast.
     */
    private void showHelpDialog() {
        DefaultDialog dlg = new DefaultDialog(this);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(R.string.main_dialog_help);
        dlg.setOkButton(R.string.goto_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are exact, case-sensitive matches on Build.MANUFACTURER; any other value
                // ends on the standard app details screen.
                if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
                    openMiuiPermissionSettings(MainActivity.this);
                    return;
                }
                if ("MEIZU".equals(android.os.Build.MANUFACTURER)) {
                    openMeizuSecurity(MainActivity.this);

                    return;
                }
                if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) {
                    openHuaweiNotificationSettings();
                } else {
                    openAppDetails(MainActivity.this);
                }
            }
        });
        dlg.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, R.string.main_help_later, Toast.LENGTH_LONG).show();
            }
        });
        dlg.show();
    }

    private void startQuickToucher() {
        // Makes repeat calls no-ops, skipping the animation, the service start and the receiver
        // registration.
        if (isServiceRunning()) {
            return;
        }

        serviceStatusText.setText(StringResources.getString(R.string.main_close_service));

        // Scaling 1 to 0 to 1 over 1500 ms on both axes gives a shrink-and-grow pulse; the service
        // start below fires at 800 ms, mid-animation.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(toggleImage, "scaleX", 1, 0, 1);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setDuration(1500);
        scaleX.start();

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(toggleImage, "scaleY", 1, 0, 1);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setDuration(1500);
        scaleY.start();

        // 动画进行中延迟启动服务
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread; the timer is a daemon, so
                // it does not keep the process alive.
                Intent intent = new Intent(MainActivity.this, QuickToucherService.class);
                startService(intent);
            }
        }, 800);
        // The null check stops a second receiver from being registered while one is held.
        if (restartReceiver == null) {
            restartReceiver = new RestartReceiver();
            IntentFilter filter = new IntentFilter();
            // The receiver is registered only for the action string RestartReceiver.CLASS_NAME.
            filter.addAction(RestartReceiver.CLASS_NAME);
            registerReceiver(restartReceiver, filter);
        }
    }

    /**
     * Opens the manufacturer's permission editor for this package through an explicit component;
     * if that activity does not exist, ActivityNotFoundException falls back to the standard app
     * details screen.
     */
    public void openMiuiPermissionSettings(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            mIntent.setData(uri);
            startActivity(mIntent);
        }

    }

    /**
     * True when at least one activity handles the intent under MATCH_DEFAULT_ONLY; a null
     * PackageManager gives false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
    }

    /**
     * Returns the four-letter string "null", not a null reference, for other manufacturers or when
     * reflection fails; otherwise returns the property read through the hidden
     * SystemProperties.get(key, default) with a null default.
     */
    public static String getMiuiVersionName() {
        //先判断手机厂商
        String aui = "null";
        if (!"Xiaomi".equals(android.os.Build.MANUFACTURER)) {
            return aui;
        }
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class, String.class);
            aui = (String) method.invoke(spClz, "ro.miui.ui.version.name", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aui;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasXiaomiPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(context, 24);
        } else {
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> spClz = Class.forName(manager.getClass().getName());
                Method method = spClz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Sends an intent whose action is this package's name to an explicit component in the
     * manufacturer's system manager; any failure is printed and swallowed, with no fallback
     * screen.
     */
    private void openHuaweiNotificationSettings() {
        try {
            Intent mIntent = new Intent(this.getPackageName());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            mIntent.setComponent(comp);
            this.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same reflective check as checkAppOp, made against this activity, except that a
     * reflection failure or a pre-KitKat device counts as allowed.
     */
    private boolean checkOwnAppOp(int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
            try {
                Class spClz = Class.forName(manager.getClass().getName());
                Method method = spClz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), this.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * From Gingerbread on, opens the standard app details screen for this package; at Froyo and
     * below, it uses the legacy InstalledAppDetails activity with the package passed as an extra.
     * The two conditions cover every SDK level, so the intent always has an action.
     */
    private void openAppDetails(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Opens the manufacturer's security screen with packageName set to AppBuildInfo.PACKAGE_CN
     * rather than getPackageName(); any exception falls back to openAppDetails.
     */
    private void openMeizuSecurity(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", AppBuildInfo.PACKAGE_CN);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetails(context);
        }
    }

    private void loadAppVersionCode() {
        appVersionCode = DisplayUtil.getVersionCode(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, so BaseActivity's rate-dialog check happens before the banner
        // resumes.
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * 停止悬浮服务
     */
    public void stopQuickToucher() {
        // Acts only while the service is running; otherwise the label and the grow-back animation
        // are left as they are.
        if (isServiceRunning()) {
            final Intent intent = new Intent(this, QuickToucherService.class);
            stopService(intent);

            serviceStatusText.setText(StringResources.getString(R.string.main_start_service));

            // Scales from 0 to 1 over 800 ms on both axes, regrowing the image.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(toggleImage, "scaleX", 0, 1);
            scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleX.setDuration(800);
            scaleX.start();

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(toggleImage, "scaleY", 0, 1);
            scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleY.setDuration(800);
            scaleY.start();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so BaseActivity has set destroyed and requested the
        // interstitial before the banner is destroyed.
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // This guard skips the unregister when closing the toggle has already removed the
        // receiver.
        if (restartReceiver != null) {
            unregisterReceiver(restartReceiver);
            restartReceiver = null;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Attaches a menu ad to the floatAd item right after inflation, before
        // onPrepareOptionsMenu hides any items.
        MenuAdManager.getInstance().attachMenuSplashAd(menu.findItem(R.id.floatAd), this, null);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The ad item is hidden and disabled for the plain and isGooglePlayPro editions; the play
        // item is hidden only for the plain edition.
        if (MyApplication.isPlainEdition() || MyApplication.isGooglePlayPro()) {
            menu.findItem(R.id.action_ad).setIcon(null);
            menu.findItem(R.id.action_ad).setVisible(false);
            menu.findItem(R.id.action_ad).setEnabled(false);
        }
        if(MyApplication.isPlainEdition()){
            menu.findItem(R.id.action_play).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumes only the ad item; every other item, home included, goes to BaseActivity.
        if(id == R.id.action_ad){
            InterstitialAdController.getInstance().showAdIfAllowed(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and based on the application context, so any class can call it without an activity;
     * the match is on the exact fully qualified class name string, so moving or renaming
     * QuickToucherService also means changing this string.
     */
    public static boolean isServiceRunning() {
        ActivityManager activityManager = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        //通过循环检测服务的类名来判断该服务是否启动
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (serviceName.getClassName().equals("lordavia.com.quicktoucher.service.QuickToucherService")) {
                return true;
            }
        }
        return false;
    }

    public void onStart() {
        super.onStart();
        // Refreshed on every start, before the main screen page view is tracked.
        loadAppVersionCode();
        com.lordavia.core.service.analytics.Tracker.getInstance().trackPage(UiLabels.MAIN_SCREEN);
    }

    public void onStop() {
        // Only calls super, so BaseActivity's background check runs unchanged.
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KEY_BACK:
                // Only the first back event opens the exit dialog and is consumed; repeat events
                // from a held key go to super, which handles back as usual.
                if (event.getRepeatCount() == 0) {
                    showExitDialog();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private void showExitDialog() {
        ExitDialogFragment dialogFragment = new ExitDialogFragment();
        // The tag lets the fragment manager identify this dialog instance.
        dialogFragment.show(getFragmentManager(),"BottomExitDialogFragment");
    }


    @Override
    public void finish() {
        super.finish();
        finishing = true;
    }
}
