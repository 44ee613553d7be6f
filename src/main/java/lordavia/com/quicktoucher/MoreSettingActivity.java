/*
 * Settings screen with five on/off switches (boot start, notification, vibration, edge snapping,
 * long-press restore/hide), each stored as a boolean in one private SharedPreferences group, plus
 * an entry that opens SelectActivity. onCreate loads the stored flags into fields. setupButtons
 * then uses them for each switch's starting state and attaches a listener that writes the new
 * value back with apply and shows a toast. Toggling the notification switch also stops
 * QuickToucherService when MainActivity reports it running. The banner is handled as in
 * MoreActivity, and onPause advances a counter shared with MainActivity that decides when an
 * interstitial ad is shown.
 */
package lordavia.com.quicktoucher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordavia.core.service.AdSpec;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.core.service.tracking.PageTracker;

import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.service.BannerAdManager;
import lordavia.com.quicktoucher.service.InterstitialAdController;
import lordavia.com.quicktoucher.service.MenuAdManager;
import lordavia.com.quicktoucher.service.QuickToucherService;
import lordavia.com.quicktoucher.util.StringResources;
import lordavia.com.quicktoucher.view.MySettingButton;

public class MoreSettingActivity extends BaseActivity {

    private MySettingButton adsorpButton;
    private MySettingButton longButton;
    /**
     * Set once by loadSettings and used by every switch listener to save changes, so it must be
     * assigned before any toggle can fire.
     */
    private SharedPreferences prefs;

    /**
     * The five if... flags are read once in loadSettings and serve only as starting states;
     * listeners update the preferences, never these fields.
     */
    private boolean ifBootStart;
    private boolean ifNotification;
    private boolean ifLongSet;
    private boolean ifAdsorp;
    private boolean ifVibrate;
    private MySettingButton bootStartButton;
    private MySettingButton notificationButton;
    private MySettingButton vibrationButton;
    private RelativeLayout adContainer;
    private ILordaViaBannerAdView bannerAd;

    /**
     * 加载数据
     */
    private void loadSettings() {
        // MODE_PRIVATE keeps the group readable only by this app; the notification flag defaults
        // to true when its key is absent, like long press and edge snapping.
        prefs = getSharedPreferences(SettingKeys.SETTING_GROUP, MODE_PRIVATE);
        ifBootStart = prefs.getBoolean(SettingKeys.SETTING_BOOT_START, false);//默认不开机启动
        ifNotification = prefs.getBoolean(SettingKeys.SETTING_NOTIFICATION, true);
        ifLongSet = prefs.getBoolean(SettingKeys.SETTING_LONG, true);//默认开启长按复原、隐藏
        ifAdsorp = prefs.getBoolean(SettingKeys.SETTING_ADSORPTION, true);//默认开启吸附边缘
        ifVibrate = prefs.getBoolean(SettingKeys.SETTING_VIBRATION, false);//关闭震动
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the same page label as MoreActivity.
        PageTracker.getInstance().trackPage(UiLabels.SETTINGS_SCREEN);
    }

    /*
   *Activity生命周期
   */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. Prefs must be loaded before setupButtons reads the flags.
        // showBanner must also assign adContainer before the pro check below uses it.
        setContentView(R.layout.activity_more_setting);
        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        setupActionBar();
        //加载数据
        loadSettings();
        // 初始化view
        setupButtons();
        showBanner();
        //Pro版不显示广告
        if ("lordavia.com.quicktoucher.cn".equals("lordavia.com.quicktoucher.pro")) {
            adContainer.setVisibility(View.GONE);
        }

    }

    //显示banner
    private void showBanner() {
        // The container is assigned before the ad is requested, so adContainer is non-null even
        // when no ad comes back, which the pro check in onCreate relies on.
        adContainer = (RelativeLayout) findViewById(R.id.setting_more_lvAds);
        AdSpec.Size batSize = AdSpec.Size.BANNER;
        // Only these two editions replace the banner size with the app's dimension resources in
        // pixels.
        if (MyApplication.isXiaomi() || MyApplication.is360Free()) {
            batSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            batSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        bannerAd = BannerAdManager.getInstance().loadBannerAd(this, batSize, "YOUR_BANNER_AD_UNIT_ID");
        // The container becomes visible and receives the ad only when one was created.
        if (bannerAd != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
        }
    }

    /**
     * 设置Action Bar
     */
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 创建 actionBar 菜单选项
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.actionbar_menu, menu);
        //显示ActionBar悬浮广告
        final  MenuItem item = menu.findItem(R.id.floatAd);
        // Attaches a random ad from MenuAdManager to the floatAd item; returning true shows the
        // menu.
        MenuAdManager.getInstance().attachMenuRandomAd(item,this,null);
        return true;
    }

    /**
     * 动作栏
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 动作栏
        if (item.getItemId() == android.R.id.home) {
            // Finishes the screen on the up arrow and still passes the item to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Runs on every pause of this screen, including when SelectActivity is opened on top of
        // it, so each such pause advances or resets the shared counter.
        super.onPause();
        //展示广告
        if (MainActivity.launchCount > 2) {
            //展示广告
            InterstitialAdController.getInstance().showAdIfAllowed(this);
            // Example: with MainActivity.launchCount at 0, three pauses raise it to 1, 2 and 3;
            // the fourth sees 3 > 2, asks InterstitialAdController to show an ad if allowed, and
            // resets the counter to 0.
            MainActivity.launchCount = 0;
        } else {
            MainActivity.launchCount++;
        }

        // 必须要显式地调用父类的 onPause()
        if (bannerAd != null) {
            // Pauses the banner alongside the activity; onResume resumes it.
            bannerAd.pause();
        }
    }

    /**
     * 五个按钮的定义
     */
    private void setupButtons() {
//        定义控件
        LinearLayout actionButton = (LinearLayout) findViewById(R.id.selectAction);
        // Each cast assumes the layout declares this id as a MySettingButton; any other view type
        // throws ClassCastException during onCreate.
        bootStartButton = (MySettingButton) findViewById(R.id.btn_boot_start);
        notificationButton = (MySettingButton) findViewById(R.id.btn_notification);
        longButton = (MySettingButton) findViewById(R.id.btn_set_long);
        adsorpButton = (MySettingButton) findViewById(R.id.btn_adsorption);
        vibrationButton = (MySettingButton) findViewById(R.id.btn_vibration);
//      展示动作选择列表
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // Opens SelectActivity on top of this one; this screen stays on the back stack.
                it.setClass(MoreSettingActivity.this, SelectActivity.class);
                startActivity(it);
            }
        });
//        开机启动
        bootStartButton.setSlideBackgroundResource(R.drawable.slide_button_background);
        bootStartButton.setSwitchBackgroundResource(R.drawable.switch_background);
        // The starting state is set before the listener is attached, so this setup step cannot
        // trigger the listener's save and toast.
        if (ifBootStart) {
            bootStartButton.setToogleState(MySettingButton.ToggleState.Open);
        } else {
            bootStartButton.setToogleState(MySettingButton.ToggleState.Close);
        }
        bootStartButton.setOnToggleStateChangeListener(new MySettingButton.ToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(MySettingButton.ToggleState state) {
                if (state == MySettingButton.ToggleState.Close) {
                    // apply saves in the background; readers of the same preferences group see the
                    // new value right away in memory.
                    prefs.edit().putBoolean(SettingKeys.SETTING_BOOT_START, false).apply();
                } else {
                    prefs.edit().putBoolean(SettingKeys.SETTING_BOOT_START, true).apply();
                }
                // The toast appears after every change, whether the switch was opened or closed.
                Toast.makeText(MyApplication.getAppContext(), StringResources.getString(R.string.set_cuccess),
                        Toast.LENGTH_SHORT).show();
            }
        });
//        通知栏
        notificationButton.setSlideBackgroundResource(R.drawable.slide_button_background);
        notificationButton.setSwitchBackgroundResource(R.drawable.switch_background);
        if (ifNotification) {
            // Open when the stored flag is true, which is also the default when nothing has been
            // saved.
            notificationButton.setToogleState(MySettingButton.ToggleState.Open);
        } else {
            notificationButton.setToogleState(MySettingButton.ToggleState.Close);
        }
        notificationButton.setOnToggleStateChangeListener(new MySettingButton.ToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(MySettingButton.ToggleState state) {
                if (state == MySettingButton.ToggleState.Close) {
                    // After saving, QuickToucherService is stopped for both Open and Close, but
                    // only when MainActivity.isServiceRunning() returns true. Nothing here
                    // starts it again.
                    prefs.edit().putBoolean(SettingKeys.SETTING_NOTIFICATION, false).apply();
                } else {
                    prefs.edit().putBoolean(SettingKeys.SETTING_NOTIFICATION, true).apply();
                }
                //停止悬浮球服务
                stopQuickToucherService(MainActivity.isServiceRunning());
                // The same success toast follows the save and the service stop.
                Toast.makeText(MyApplication.getAppContext(), StringResources.getString(R.string.set_cuccess),
                        Toast.LENGTH_SHORT).show();
            }
        });
//        震动设置
        vibrationButton.setSlideBackgroundResource(R.drawable.slide_button_background);
        vibrationButton.setSwitchBackgroundResource(R.drawable.switch_background);
        if (ifVibrate) {
            // Vibration starts closed unless it was saved as true, since its default is false.
            vibrationButton.setToogleState(MySettingButton.ToggleState.Open);
        } else {
            vibrationButton.setToogleState(MySettingButton.ToggleState.Close);
        }
        vibrationButton.setOnToggleStateChangeListener(new MySettingButton.ToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(MySettingButton.ToggleState state) {
                if (state == MySettingButton.ToggleState.Close) {
                    // Writes false under SETTING_VIBRATION; the Open branch writes true, with no
                    // other side effect.
                    prefs.edit().putBoolean(SettingKeys.SETTING_VIBRATION, false).apply();
                } else {
                    prefs.edit().putBoolean(SettingKeys.SETTING_VIBRATION, true).apply();
                }
                Toast.makeText(MyApplication.getAppContext(), StringResources.getString(R.string.set_cuccess),
                        Toast.LENGTH_SHORT).show();
            }
        });
//        吸附边缘
        adsorpButton.setSlideBackgroundResource(R.drawable.slide_button_background);
        adsorpButton.setSwitchBackgroundResource(R.drawable.switch_background);
        if (ifAdsorp) {
            // Edge snapping starts open unless it was saved as false.
            adsorpButton.setToogleState(MySettingButton.ToggleState.Open);
        } else {
            adsorpButton.setToogleState(MySettingButton.ToggleState.Close);
        }
        adsorpButton.setOnToggleStateChangeListener(new MySettingButton.ToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(MySettingButton.ToggleState state) {
                if (state == MySettingButton.ToggleState.Close) {
                    // Saves false under SETTING_ADSORPTION; the toast below follows either branch.
                    prefs.edit().putBoolean(SettingKeys.SETTING_ADSORPTION, false).apply();
                } else {
                    prefs.edit().putBoolean(SettingKeys.SETTING_ADSORPTION, true).apply();
                }
                Toast.makeText(MyApplication.getAppContext(), StringResources.getString(R.string.set_cuccess),
                        Toast.LENGTH_SHORT).show();
            }
        });
//        长按复原、隐藏
        longButton.setSlideBackgroundResource(R.drawable.slide_button_background);
        longButton.setSwitchBackgroundResource(R.drawable.switch_background);
        if (ifLongSet) {
            // Long-press restore/hide starts open unless it was saved as false.
            longButton.setToogleState(MySettingButton.ToggleState.Open);
        } else {
            longButton.setToogleState(MySettingButton.ToggleState.Close);
        }
        longButton.setOnToggleStateChangeListener(new MySettingButton.ToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(MySettingButton.ToggleState state) {
                if (state == MySettingButton.ToggleState.Close) {
                    // Saves false under SETTING_LONG; the Open branch saves true.
                    prefs.edit().putBoolean(SettingKeys.SETTING_LONG, false).apply();
                } else {
                    prefs.edit().putBoolean(SettingKeys.SETTING_LONG, true).apply();
                }
                Toast.makeText(MyApplication.getAppContext(), StringResources.getString(R.string.set_cuccess),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

//    停止悬浮球服务
    private void stopQuickToucherService(boolean isActive) {
        // Does nothing when passed false; the only caller passes MainActivity.isServiceRunning(),
        // so stopService is only sent when that reports the service running.
        if (isActive) {
            Intent it = new Intent(this, QuickToucherService.class);
            stopService(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner after teardown; the null check covers the case where no ad was
        // created.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 必须要显式地调用父类的 onResume()
        if (bannerAd != null) {
            // Resumes the banner that onPause paused.
            bannerAd.resume();
        }
    }
}
