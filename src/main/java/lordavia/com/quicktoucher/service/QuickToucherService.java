/*
 * Four daemon timers read Wi-Fi, mobile data, Bluetooth and ringer state every 300 ms and send
 * numeric codes to a main-thread handler. The handler swaps button icons and also shows or hides
 * the three overlay windows. One click listener dispatches on view id. Most actions start an
 * activity or flip a system setting, then call toggleMenu with a value other than 1 to fold the
 * open panel back into the floating button. Shortcut packages and their count come from a shared
 * preferences group and are reloaded into maps when the app panel first opens after a start
 * command, or after the changed flag is set. The touch listener, a Scroller and delayed handler
 * messages drive dragging, edge snapping and the button's delayed dimming.
 */
package lordavia.com.quicktoucher.service;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lordavia.com.quicktoucher.MainActivity;
import lordavia.com.quicktoucher.MyApplication;
import lordavia.com.quicktoucher.R;
import lordavia.com.quicktoucher.SelectActivity;
import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.apps.AppLoader;
import lordavia.com.quicktoucher.broadcast.RestartReceiver;
import lordavia.com.quicktoucher.util.DisplayUtil;
import lordavia.com.quicktoucher.util.StringResources;
import lordavia.com.quicktoucher.util.VibrateUtil;
import lordavia.com.quicktoucher.view.InterceptLinearLayout;

/**
 * Foreground service that keeps a draggable floating button in an overlay window. Tapping the
 * button opens a full-screen quick-settings menu, and that menu's search button opens a second
 * full-screen panel of up to eight app shortcuts. All three windows are added by the first start
 * command, and the handler's message codes decide which one is visible.
 */
public class QuickToucherService extends Service implements View.OnClickListener{

    /**
     * Assigned in onStartCommand just before the Wi-Fi poll starts; both that poll and the Wi-Fi
     * button read it.
     */
    WifiManager wifiManager;
    /**
     * Taken from BluetoothAdapter.getDefaultAdapter(), which gives null on a device without
     * Bluetooth. The Bluetooth poll and the Bluetooth button both test for null before use.
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned in startRingerPolling, so the ring button depends on that poll having been started
     * by onStartCommand.
     */
    AudioManager audioManager;

    /**
     * Static, so the notification is shared by every instance of the service. It is built only
     * when the notification setting is on.
     */
    public static Notification foregroundNotification;
    public static int NOTIFICATION_ID = 1;
    WindowManager windowManager;
    /**
     * Layout of the floating button's window. Its gravity is LEFT|TOP, so x and y are pixel
     * offsets from the top-left corner. Dragging, snapping and both menu animations read or write
     * them.
     */
    WindowManager.LayoutParams floatParams;
    WindowManager.LayoutParams menuParams;
    LinearLayout floatWindowView;
    InterceptLinearLayout menuView;
    /**
     * floatButton lives in floatWindowView; the other nine buttons here belong to menuView, the
     * quick-settings panel.
     */
    Button floatButton,
            homeButton,
            wifiButton,
            connectivityButton,
            searchButton,
            bluetoothButton,
            ringButton,
            cameraButton,
            messageButton,
            callButton;

    TimerTask pollTask;
    /**
     * The four state polls, cancelled in onDestroy.
     */
    private final List<Timer> pollTimers = new ArrayList<Timer>();
    /**
     * Screen size in pixels. It is refreshed from InterceptLinearLayout before each touch event
     * and each menu toggle, and is used for centring, snapping and the fold targets.
     */
    private int screenWidth, screenHeight;
    private boolean tapped;
    /**
     * Created while the service is constructed on the main thread, so its messages run there. The
     * timer threads cannot touch views and send these codes instead. Codes 0 to 3 are the
     * WifiManager states, 5 to 11 select icons, 14 to 16 swap which window shows, and 111 dims the
     * floating button.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A code without a case, such as -1 from an unknown ringer mode, passes through the
            // switch with no effect.
            switch (msg.what) {

                case WifiManager.WIFI_STATE_ENABLED:

                    wifiButton.setBackgroundResource(R.drawable.ic_wifi_open);
                    break;

                case WifiManager.WIFI_STATE_DISABLED:

                    wifiButton.setBackgroundResource(R.drawable.ic_wifi_close);
                    break;

                // Both transition states show the closed icon, so the icon turns open only once
                // the radio reports enabled.
                case WifiManager.WIFI_STATE_DISABLING:

                    wifiButton.setBackgroundResource(R.drawable.ic_wifi_close);
                    break;

                case WifiManager.WIFI_STATE_ENABLING:

                    wifiButton.setBackgroundResource(R.drawable.ic_wifi_close);
                    break;

                // Codes 5 and 6 come from updateMobileDataState, and 7 and 8 from
                // updateBluetoothState.
                case 5:

                    connectivityButton.setBackgroundResource(R.drawable.ic_network_open);
                    break;

                case 6:

                    connectivityButton.setBackgroundResource(R.drawable.ic_network_close);
                    break;

                case 7:

                    bluetoothButton.setBackgroundResource(R.drawable.ic_bluetooth_open);
                    break;

                case 8:

                    bluetoothButton.setBackgroundResource(R.drawable.ic_bluetooth_close);
                    break;

                // Codes 9, 10 and 11 stand for silent, normal and vibrate as sent by
                // updateRingerState.
                case 9:

                    ringButton.setBackgroundResource(R.drawable.ic_bell_close);
                    break;

                case 10:

                    ringButton.setBackgroundResource(R.drawable.ic_bell);
                    break;

                case 11:

                    ringButton.setBackgroundResource(R.drawable.ic_vibrate);
                    break;

                // Queued with a delay after touches, after the start-up slide and after each fold;
                // it leaves the idle button at 70 percent opacity.
                case 111:
                    floatButton.setAlpha(0.7f);
                    break;

                // Sent by toggleMenu(1) while the quick menu grows; the button window is hidden as
                // long as a panel is open.
                case 14:
                    menuView.setVisibility(View.VISIBLE);
                    floatWindowView.setVisibility(View.GONE);
                    break;

                // Sent 300 ms after the quick menu starts folding, once its shrink animation has
                // run.
                case 15:
                    floatWindowView.setVisibility(View.VISIBLE);
                    menuView.setVisibility(View.GONE);
                    break;

                // Sent 300 ms after the app panel starts folding. It restores full opacity, which
                // the 111 queued at 600 ms then dims again.
                case 16:

                    floatWindowView.setVisibility(View.VISIBLE);
                    actionMenuLayout.setVisibility(View.GONE);
                    floatButton.setAlpha(1.0f);
                    break;

            }
        }
    };
    /**
     * Largest distance in pixels that a finger may move from its down point and still count as a
     * tap. The value is the system's scaled touch slop for this context.
     */
    private int touchSlop;
    /**
     * Only computes positions over time; scrollRunnable reads them and applies them to
     * floatParams.
     */
    private Scroller scroller;
    /**
     * Holds the app panel's window. onDestroy removes that panel through this reference, not
     * through windowManager.
     */
    private WindowManager menuWindowManager;
    /**
     * Slots 1 to 4 and 6 to 9 carry up to eight shortcuts, in that order. Slot 5 is not a shortcut
     * and returns to the quick menu.
     */
    private ImageButton leftAction1,
            leftAction2,
            leftAction3,
            leftAction4,
            leftAction5,
            leftAction6,
            leftAction7,
            leftAction8,
            leftAction9;

    private InterceptLinearLayout actionMenuLayout;
    /**
     * Set by the first search tap that finds no shortcuts, so only that tap shows the toast and
     * opens the picker. Later taps, still with zero shortcuts, open the panel with only the add
     * icon. Nothing in this class resets it.
     */
    public Boolean noneToastShown = false;
    /**
     * Each shortcut case assigns it before reading it. When the lookup throws, case 1 clears it
     * and the other cases leave the switch, so a package left from an earlier tap is not launched.
     */
    private String selectedPackage, appLabel;
    /**
     * Reset to true by every start command, so the first panel opening after it reloads icons even
     * when the changed flag is false.
     */
    private boolean firstShow = true;
    /**
     * Rebuilt on each icon reload, keyed by shortcut index from 0 to count minus 1.
     */
    private Map<Integer, Drawable> iconDrawables;
    private WindowManager.LayoutParams actionMenuParams;
    /**
     * Index-to-package map exactly as read from preferences. With a count of zero this field holds
     * an empty map, while the value handed to shortcutPackages is null.
     */
    private Map<Integer, String> savedShortcutPackages;
    /**
     * Count as of the last reload. The slot cases compare it with their own index to tell the add
     * slot from an empty one.
     */
    private int shortcutCount;
    /**
     * Null when the last reload found zero shortcuts. The slot cases rely on the resulting
     * NullPointerException to send that tap to the picker or to ignore it.
     */
    private Map<Integer, String> shortcutPackages;
    /**
     * Back presses within 500 ms of the last handled one are not acted on. lastBackPressTime
     * starts at construction, so a press in the service's first 500 ms is skipped as well.
     */
    final int backPressInterval = 500;
    long lastBackPressTime = System.currentTimeMillis();
    /**
     * Holds the notification, long-press, vibration and snapping switches, each read at the moment
     * it is needed.
     */
    private SharedPreferences getSettingsPrefs() {
        return getSharedPreferences(SettingKeys.SETTING_GROUP, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        // screenWidth and screenHeight set here are read again from DisplayUtil in onStartCommand
        // before any window is placed.
        super.onCreate();
        updateScreenSize();
        startForegroundNotification();
    }

    /**
     * With the notification setting off (it defaults to on), startForeground is never called and
     * the service runs as a plain started service. Tapping the notification opens MainActivity.
     */
    private void startForegroundNotification() {
        appLabel = StringResources.getAppName(MyApplication.getAppContext());

        boolean shown = getSettingsPrefs().getBoolean(SettingKeys.SETTING_NOTIFICATION, true);
        if (shown) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder
                    .setContentTitle(StringResources.getString(R.string.run_background))
                    .setSmallIcon(R.drawable.ic_float_button)
                    .setAutoCancel(true)
                    .setLargeIcon(bm)
                    .setContentIntent(pendingIntent)
                    .setContentText(StringResources.getString(R.string.click_into_setting));

            foregroundNotification = builder.build();
            startForeground(NOTIFICATION_ID, foregroundNotification);
        }
    }

    /**
     * Returning null means clients cannot bind; the service is driven only by start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Inflates all three panels and routes their clicks to this class's onClick. The floating
     * button's listener set here is later replaced in onStartCommand, which is why onClick has no
     * case for it.
     */
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        floatWindowView = (LinearLayout) inflater.inflate(R.layout.float_window, null);
        menuView = (InterceptLinearLayout) inflater.inflate(R.layout.float_window_menu, null);
        floatButton = (Button) floatWindowView.findViewById(R.id.floatwindowbutton);
        floatButton.setOnClickListener(this);
        homeButton = (Button) menuView.findViewById(R.id.home_button);
        homeButton.setOnClickListener(this);
        wifiButton = (Button) menuView.findViewById(R.id.wifi_button);
        wifiButton.setOnClickListener(this);
        connectivityButton = (Button) menuView.findViewById(R.id.connectivity_button);
        connectivityButton.setOnClickListener(this);
        searchButton = (Button) menuView.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        bluetoothButton = (Button) menuView.findViewById(R.id.bluetooth_button);
        bluetoothButton.setOnClickListener(this);
        ringButton = (Button) menuView.findViewById(R.id.ring_button);
        ringButton.setOnClickListener(this);
        cameraButton = (Button) menuView.findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(this);
        messageButton = (Button) menuView.findViewById(R.id.message_button);
        messageButton.setOnClickListener(this);
        callButton = (Button) menuView.findViewById(R.id.call_button);
        callButton.setOnClickListener(this);

        // The app panel uses the same InterceptLinearLayout type as the quick menu, so both can
        // hand back-key events to a listener.
        actionMenuLayout = (InterceptLinearLayout) inflater.inflate(R.layout.float_window_menu2, null);
        leftAction1 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action1);
        leftAction2 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action2);
        leftAction3 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action3);
        leftAction4 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action4);
        leftAction5 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action5);
        leftAction6 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action6);
        leftAction7 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action7);
        leftAction8 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action8);
        leftAction9 = (ImageButton) actionMenuLayout.findViewById(R.id.left_action9);
        leftAction1.setOnClickListener(this);
        leftAction2.setOnClickListener(this);
        leftAction3.setOnClickListener(this);
        leftAction4.setOnClickListener(this);
        leftAction5.setOnClickListener(this);
        leftAction6.setOnClickListener(this);
        leftAction7.setOnClickListener(this);
        leftAction8.setOnClickListener(this);
        leftAction9.setOnClickListener(this);
        // When the long-press setting is off this returns false. The press is then not consumed,
        // so the click still fires on release and the search action runs as for a tap.
        searchButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (getSettingsPrefs().getBoolean(SettingKeys.SETTING_LONG, true)) {
                    VibrateUtil.vibrate(QuickToucherService.this, 100);
                    Intent mainIntent = new Intent(QuickToucherService.this, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(mainIntent);
                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids without a case, including the floating button's, leave the switch with no effect.
        switch (v.getId()) {
            // ACTION_MAIN in the home category starts the launcher; the panel then folds.
            case R.id.home_button:

                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.putExtra("GOHOME", "GOHOME");
                homeIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.wifi_button:
                // Only settled states toggle: disabled enables and enabled disables. Disabling and
                // enabling are transitions and are ignored, and anything else shows an error toast.
                switch (wifiManager.getWifiState()) {

                    case WifiManager.WIFI_STATE_DISABLING:

                        break;

                    case WifiManager.WIFI_STATE_DISABLED:
                        wifiManager.setWifiEnabled(true);
                        break;

                    case WifiManager.WIFI_STATE_ENABLING:

                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        wifiManager.setWifiEnabled(false);
                        break;

                    default:

                        Toast.makeText(MyApplication.getAppContext(), StringResources.getString(R.string.wifi_mistake_happen), Toast.LENGTH_SHORT).show();
                        break;
                }
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            // With a ready SIM, the target is the opposite of what isMobileDataEnabled reports,
            // and toggleMobileData applies it by reflection. Without one, a toast shows and system
            // settings open instead.
            case R.id.connectivity_button:

                boolean value = true;
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int simCardState = tm.getSimState();
                if (simCardState == TelephonyManager.SIM_STATE_READY) {
                    if (!isMobileDataEnabled()) {
                        value = true;
                    } else {
                        value = false;
                    }
                    toggleMobileData(getApplicationContext(), value);
                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    DisplayUtil.showToast(getApplicationContext(), StringResources.getString(R.string.sim_error));
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }

                break;
            // The count is read from the same preference group that refreshShortcutIcons uses. A
            // zero here therefore also yields a panel with only the add slot.
            case R.id.search_button:

                SharedPreferences shortcutPrefs = getSharedPreferences(SettingKeys.PREF_APP_SELECTED, Context.MODE_PRIVATE);

                int selectCount = shortcutPrefs.getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0);

                if (0 == selectCount && true != noneToastShown) {
                    noneToastShown = true;
                    Toast.makeText(getApplicationContext(), StringResources.getString(R.string.try_again_none), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The quick menu is hidden at once, without its fold animation, and the app
                    // panel scales in over it. The floating button is already hidden from when the
                    // quick menu opened.
                    menuView.setVisibility(View.GONE);
                    showActionMenu();
                }
                break;
            // ACTION_IMAGE_CAPTURE asks for a camera app. Any failure to start one shows a toast,
            // and the panel folds either way.
            case R.id.camera_button:

                try {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    );
                    startActivity(intent);
                } catch (Exception e) {
                    DisplayUtil.showToast(getApplicationContext(), StringResources.getString(R.string.service_unsupport));
                }
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            // The generic messaging type is tried first, and only ActivityNotFoundException leads
            // to the second try.
            case R.id.message_button:

                Intent actionIntent = new Intent(Intent.ACTION_MAIN);
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    actionIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    actionIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(actionIntent);
                } catch (ActivityNotFoundException ex) {
                    // The second try reuses the same intent with the launcher category and an
                    // explicit component added. Any failure there ends in a toast.
                    try {
                        actionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        actionIntent.setClassName("com.google.android.apps.messaging", "com.google.android.apps.messaging.ui.ConversationListActivity");
                        startActivity(actionIntent);
                    } catch (Exception e2) {
                        DisplayUtil.showToast(getApplicationContext(), StringResources.getString(R.string.service_unsupport));
                    }
                }
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ring_button:

                // Cycles silent → normal → vibrate → silent. Unlike the other buttons the menu
                // stays open, and the icon changes on the next ringer poll.
                // From Android 7 a change into or out of do-not-disturb without that access throws
                // SecurityException; a toast tells of it.
                try {
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (SecurityException e) {
                    DisplayUtil.showToast(getApplicationContext(), StringResources.getString(R.string.service_unsupport));
                }
                break;

            case R.id.bluetooth_button:
                // The icon is not changed here; the 300 ms Bluetooth poll picks up the new state.
                // A device without Bluetooth has no adapter.
                if (bluetoothAdapter == null) {
                    DisplayUtil.showToast(getApplicationContext(), StringResources.getString(R.string.service_unsupport));
                } else if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                } else {
                    bluetoothAdapter.enable();
                }
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            // ACTION_DIAL opens the dialer with no number and places no call, so it needs no call
            // permission. A failure to start it shows a toast.
            case R.id.call_button:

                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    );
                    startActivity(intent);
                } catch (Exception e) {
                    DisplayUtil.showToast(getApplicationContext(), StringResources.getString(R.string.service_unsupport));
                }
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            // Slot 1 holds shortcut index 0. With zero shortcuts the map is null, so the lookup
            // throws and the catch opens the picker; this is how the add icon that
            // refreshShortcutIcons draws here works.
            case R.id.left_action1:
                try {
                    selectedPackage = shortcutPackages.get(0);

                } catch (NullPointerException npe) {
                    // No earlier pick may be launched below.
                    selectedPackage = null;
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Any lookup or launch failure shows the shortcut error toast. This includes a
                // package with no launch intent, for which getLaunchIntentForPackage returns null.
                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();

                        Intent leftActionIntent1 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent1);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 1 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Index 1 follows the slot 1 pattern, except that a null map just ends the click. With
            // exactly one shortcut saved, index 1 has no entry and this slot shows the add icon,
            // so the count test opens the picker. With two or more saved, it launches.
            case R.id.left_action2:
                try {
                    selectedPackage = shortcutPackages.get(1);
                } catch (NullPointerException npe) {
                    break;
                }

                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent2 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent2);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 1 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Index 2 is the add slot when the count is 2. With a count of 1, index 2 is also
            // absent but the count test fails, so the tap does nothing.
            case R.id.left_action3:
                try {
                    selectedPackage = shortcutPackages.get(2);

                } catch (NullPointerException npe) {
                    break;
                }

                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent3 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent3);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 2 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Index 3 is the add slot when the count is 3; a smaller nonzero count leaves the tap
            // without effect.
            case R.id.left_action4:
                try {
                    selectedPackage = shortcutPackages.get(3);

                } catch (NullPointerException npe) {
                    break;
                }

                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent4 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent4);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 3 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Returns to the quick menu without going through toggleMenu. The app panel is hidden
            // at once and the small menu scales in where it already sits, with no move animation.
            case R.id.left_action5:
                actionMenuLayout.setVisibility(View.GONE);
                menuView.setVisibility(View.VISIBLE);

                LinearLayout fold = (LinearLayout)menuView.findViewById(R.id.float_window_menu_smallmenu);
                ObjectAnimator scaleByAnimatorfd = ObjectAnimator.ofFloat(fold,"scaleX",0.0f,1.0f);
                scaleByAnimatorfd.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleByAnimatorfd.setDuration(300);
                scaleByAnimatorfd.start();
                ObjectAnimator scaleByAnimatorfold2 = ObjectAnimator.ofFloat(fold,"scaleY",0.0f,1.0f);
                scaleByAnimatorfold2.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleByAnimatorfold2.setDuration(300);
                scaleByAnimatorfold2.start();

                break;

            // Slot 6 holds index 4 because slot 5 is skipped. It is the add slot when the count is
            // 4.
            case R.id.left_action6:
                try {
                    selectedPackage = shortcutPackages.get(4);

                } catch (NullPointerException npe) {
                    break;
                }

                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent6 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent6);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 4 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Index 5 is the add slot when the count is 5.
            case R.id.left_action7:
                try {
                    selectedPackage = shortcutPackages.get(5);

                } catch (NullPointerException npe) {
                    break;
                }

                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent7 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent7);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 5 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Index 6 is the add slot when the count is 6.
            case R.id.left_action8:
                try {
                    selectedPackage = shortcutPackages.get(6);
                } catch (NullPointerException npe) {
                    break;
                }
                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent8 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent8);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 6 )
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Index 7 is the add slot when the count is 7. With eight shortcuts there is no add
            // slot at all.
            case R.id.left_action9:
                try {
                    selectedPackage = shortcutPackages.get(7);
                } catch (NullPointerException npe) {
                    break;
                }
                if (null != selectedPackage)
                {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent leftActionIntent9 = pm.getLaunchIntentForPackage(selectedPackage);
                        leftActionIntent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(leftActionIntent9);
                        toggleMenu(-1);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.shortcuts_mistake_happen), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                }else if( null == selectedPackage && shortcutCount == 7)
                {
                    Intent intent = new Intent();

                    intent.setClass(this, SelectActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);

                    try {
                        toggleMenu(-1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Reloads the count, the package map and the icons in that order, since loadShortcutIcons
     * reads the map that loadShortcutPackages fills. Icons fill slots in order, the next slot gets
     * the add icon and later slots are cleared. Example for a count of 3: slots 1 to 3 get icons,
     * slot 4 gets the add icon and slots 6 to 9 none. Slot 5 is never touched, and any count
     * outside 1 to 8 is drawn as zero.
     */
    public void refreshShortcutIcons() {
         shortcutCount = getSavedShortcutCount();
        shortcutPackages = loadShortcutPackages(shortcutCount);
        Map<Integer, Drawable> draws = loadShortcutIcons(shortcutCount);
        if (8 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageDrawable(draws.get(2));
            leftAction4.setImageDrawable(draws.get(3));
            leftAction6.setImageDrawable(draws.get(4));
            leftAction7.setImageDrawable(draws.get(5));
            leftAction8.setImageDrawable(draws.get(6));
            leftAction9.setImageDrawable(draws.get(7));
        } else if (7 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageDrawable(draws.get(2));
            leftAction4.setImageDrawable(draws.get(3));
            leftAction6.setImageDrawable(draws.get(4));
            leftAction7.setImageDrawable(draws.get(5));
            leftAction8.setImageDrawable(draws.get(6));
            leftAction9.setImageResource(R.drawable.ic_addapp);
        }else if (6 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageDrawable(draws.get(2));
            leftAction4.setImageDrawable(draws.get(3));
            leftAction6.setImageDrawable(draws.get(4));
            leftAction7.setImageDrawable(draws.get(5));
            leftAction8.setImageResource(R.drawable.ic_addapp);
            leftAction9.setImageDrawable(null);
        }else if (5 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageDrawable(draws.get(2));
            leftAction4.setImageDrawable(draws.get(3));
            leftAction6.setImageDrawable(draws.get(4));
            leftAction7.setImageResource(R.drawable.ic_addapp);
            leftAction8.setImageDrawable(null);
            leftAction9.setImageDrawable(null);
        }else if (4 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageDrawable(draws.get(2));
            leftAction4.setImageDrawable(draws.get(3));
            leftAction6.setImageResource(R.drawable.ic_addapp);
            leftAction7.setImageDrawable(null);
            leftAction8.setImageDrawable(null);
            leftAction9.setImageDrawable(null);
        }else if (3 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageDrawable(draws.get(2));
            leftAction4.setImageResource(R.drawable.ic_addapp);
            leftAction6.setImageDrawable(null);
            leftAction7.setImageDrawable(null);
            leftAction8.setImageDrawable(null);
            leftAction9.setImageDrawable(null);
        }else if (2 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageDrawable(draws.get(1));
            leftAction3.setImageResource(R.drawable.ic_addapp);
            leftAction4.setImageDrawable(null);
            leftAction6.setImageDrawable(null);
            leftAction7.setImageDrawable(null);
            leftAction8.setImageDrawable(null);
            leftAction9.setImageDrawable(null);
        }else if (1 == shortcutCount) {
            leftAction1.setImageDrawable(draws.get(0));
            leftAction2.setImageResource(R.drawable.ic_addapp);
            leftAction3.setImageDrawable(null);
            leftAction4.setImageDrawable(null);
            leftAction6.setImageDrawable(null);
            leftAction7.setImageDrawable(null);
            leftAction8.setImageDrawable(null);
            leftAction9.setImageDrawable(null);
        }else
        {
            leftAction1.setImageResource(R.drawable.ic_addapp);
            leftAction2.setImageDrawable(null);
            leftAction3.setImageDrawable(null);
            leftAction4.setImageDrawable(null);
            leftAction6.setImageDrawable(null);
            leftAction7.setImageDrawable(null);
            leftAction8.setImageDrawable(null);
            leftAction9.setImageDrawable(null);
        }

    }

    /**
     * Reloads icons only on the first opening after a start command or when the changed flag is
     * true, and clears that flag. Other openings reuse the maps and icons already in place. apply
     * updates the in-memory value at once and writes to disk later.
     */
    private void showActionMenu() {

        SharedPreferences shortcutPrefs = getSharedPreferences(SettingKeys.PREF_APP_SELECTED, Context.MODE_PRIVATE);

        boolean changed = shortcutPrefs.getBoolean(SettingKeys.PREF_APP_SELECT_CHANGED, false);
        if (true == firstShow) {
            firstShow = false;

            refreshShortcutIcons();
            showActionMenuAnimated();
            shortcutPrefs.edit().putBoolean(SettingKeys.PREF_APP_SELECT_CHANGED, false).apply();
        } else if (true == changed) {
            shortcutPrefs.edit().putBoolean(SettingKeys.PREF_APP_SELECT_CHANGED, false).apply();
            refreshShortcutIcons();
            showActionMenuAnimated();
        } else {
            showActionMenuAnimated();
        }
    }

    /**
     * Views must be inflated before the polls start, because the handler updates these buttons
     * from the first poll onward. For the same reason wifiManager is fetched before
     * startWifiPolling. Both panels are hidden before being added, so only the floating button
     * shows. firstShow is reset so the shortcut icons reload on the next open. A later start
     * command finds the windows and polls in place and adds none.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        firstShow = true;
        if (floatWindowView != null) return super.onStartCommand(intent, flags, startId);
        screenHeight = DisplayUtil.getScreenHeight(getApplicationContext());
        screenWidth = DisplayUtil.getScreenWidth(getApplicationContext());
        touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
        scroller = new Scroller(getApplicationContext());
        floatParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().
                getSystemService(getApplication().WINDOW_SERVICE);
        initViews();
        menuView.setVisibility(View.GONE);
        actionMenuLayout.setVisibility(View.GONE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        startWifiPolling();
        startMobileDataPolling();
        startBluetoothPolling();
        startRingerPolling();
        addFloatButtonToWindow();
        addMenuToWindow();
        addActionMenuToWindow();

        pollTask = new TimerTask() {
            @Override
            public void run() {
                updateWifiState();
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                updateBluetoothState();
                updateMobileDataState();
                ContentResolver contentResolver = getContentResolver();
                updateAirplaneState(contentResolver);

                audioManager = (AudioManager) getApplication().getSystemService(AUDIO_SERVICE);
                int ringerMode = audioManager.getRingerMode();
                updateRingerState(ringerMode);
            }

        };

        // A tap on the quick menu's backdrop, where no button takes it, folds the menu.
        menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // Back folds the open panel at most once per 500 ms, and auto-repeated events are ignored.
        // If the down and up events of one press both arrive, the interval normally stops the
        // second from toggling again. This listener returns false in every case.
        menuView.setDispatchKeyEventListener( new InterceptLinearLayout.DispatchKeyEventListener(){

            @Override
            public boolean onDispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - lastBackPressTime) > backPressInterval) {
                        lastBackPressTime = currentTime;
                        try {
                            toggleMenu(-1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                  return false;
                }
                return false;
            }
        });
        // Shares lastBackPressTime with the quick menu's listener, so a press that closes one
        // panel also starts the interval for the other.
        actionMenuLayout.setDispatchKeyEventListener(new InterceptLinearLayout.DispatchKeyEventListener(){
            @Override
            public boolean onDispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode()==KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0) {
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - lastBackPressTime) > backPressInterval) {
                        lastBackPressTime = currentTime;
                        try {
                            toggleMenu(-1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Consume repeated back presses within the interval
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        // A tap on the app panel's backdrop passes 2. Any value other than 1 folds, and because
        // the app panel is visible, toggleMenu takes its app-panel branch.
        actionMenuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    toggleMenu(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Replaces the listener that initViews set, since a view keeps only one click listener.
        // The screen size is refreshed first so the opening animation targets the current size.
        floatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                updateScreenSize();
                if (tapped) {

                    try {
                        // Vibration defaults to off, unlike the long-press and snapping switches.
                        if (getSettingsPrefs().getBoolean(SettingKeys.SETTING_VIBRATION, false)) {
                            VibrateUtil.vibrate(QuickToucherService.this, 100);
                        }

                        toggleMenu(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Every event returns false, so the button's click listener still fires after ACTION_UP.
        // That listener acts only when tapped is true. ACTION_DOWN sets tapped; ACTION_MOVE keeps
        // it true while the finger stays within touchSlop of the down point, and false once it
        // leaves, after which the window follows the finger.
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            int downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch event starts a 2 s animation that holds alpha at 1.0 and queues code
                // 111 for 2.1 s later. The button stays opaque while being handled and is dimmed
                // after the last hold ends; earlier queued messages are not removed.
                final ObjectAnimator animatorIn = ObjectAnimator.ofFloat(floatButton,
                        "Alpha", 1.0f, 1.0f);
                animatorIn.setDuration(2000);
                animatorIn.start();
                Message alphaMsg = new Message();
                alphaMsg.what = 111;
                handler.sendMessageDelayed(alphaMsg,2100 );

                new InterceptLinearLayout(getApplicationContext());
                updateScreenSize();
                switch (event.getAction()) {
                    // Records the raw screen point of the press. The move test measures from this
                    // point, not from the previous move.
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        tapped = true;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (Math.abs((int) (event.getRawX() - downX)) > touchSlop
                                || Math.abs((int) (event.getRawY() - downY)) > touchSlop) {
                            tapped = false;
                        } else {
                            tapped = true;
                        }
                        if (tapped != true) {

                            // Centres the button under the finger. Example: a 144 px button
                            // dragged to raw (500, 800) with a 72 px status bar gets x 428 and y
                            // 656.
                            floatParams.x = (int) event.getRawX() -
                                    (floatButton.getMeasuredWidth() / 2);
                            floatParams.y = (int) event.getRawY() -
                                    (floatButton.getMeasuredHeight() / 2) - MainActivity.statusBarHeight;
                            windowManager.updateViewLayout(floatWindowView, floatParams);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // With snapping on (the default), release slides the button to the nearest
                        // of the four edges and keeps its other coordinate. In each quarter of the
                        // screen, the distance to the side edge is compared with the distance to
                        // the top or bottom.
                        if (getSettingsPrefs().getBoolean(SettingKeys.SETTING_ADSORPTION, true)) {

                            int finalx = (int) event.getRawX();
                            int finaly = (int) event.getRawY();
                            int newx = 0, newy = 0;
                            // Example on a 1080 by 1920 screen: a release at (200, 500) is
                            // top-left and 200 is at most 500, so x becomes 0 and y is kept. A
                            // release at (900, 1700) with a 60 px status bar is bottom-right, and
                            // d is 180, more than 1920 - 60 - 1700 = 160, so y becomes 1920.
                            if (finalx <= screenWidth / 2) {

                                if (finaly <= screenHeight / 2) {

                                    if (finalx <= finaly) {
                                        newx = 0;
                                        newy = floatParams.y;
                                    } else {
                                        newx = floatParams.x;
                                        newy = 0;
                                    }
                                } else {
                                    if (finalx <= Math.abs(screenHeight - finaly)) {

                                        newx = 0;
                                        newy = floatParams.y;
                                    } else {
                                        newx = floatParams.x;
                                        newy = screenHeight;
                                    }
                                }
                            } else {
                                // Distance from the release point to the right edge.
                                int d = screenWidth - finalx;
                                if (finaly <= screenHeight / 2) {

                                    if (Math.abs(d) <= finaly) {
                                        newx = screenWidth;
                                        newy = floatParams.y;
                                    } else {
                                        newx = floatParams.x;
                                        newy = 0;
                                    }
                                } else {

                                    // Only this comparison takes the status bar height off the
                                    // bottom distance; the bottom-left one uses the plain
                                    // distance.
                                    if (d <= screenHeight - MainActivity.statusBarHeight - finaly) {
                                        newx = screenWidth;
                                        newy = floatParams.y;
                                    } else {
                                        newx = floatParams.x;
                                        newy = screenHeight;
                                    }
                                }
                            }

                            // The slide starts from the current floatParams, which the last move
                            // already set.
                            smoothScrollTo(newx, newy, scrollDuration);
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // Opens the system Wi-Fi settings and folds the panel. Returning true stops a click from
        // also toggling Wi-Fi on release.
        wifiButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                try {
                    toggleMenu(-1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Index 0 of the returned array is taken as width and index 1 as height.
     */
    private void updateScreenSize() {
        int[] sizes = InterceptLinearLayout.getScrrenParam();
        screenWidth = sizes[0];
        screenHeight = sizes[1];
    }

    /**
     * Called from the main thread on release and from the timer thread in animateFloatButtonIn,
     * hence synchronized. The Scroller restarts from the current window position. The runnable is
     * posted to the view so every layout update runs on the main thread. The scrollDuration
     * parameter shadows the field.
     */
    public synchronized void smoothScrollTo(int newx, int newy, int scrollDuration) {
        int dx = newx - floatParams.x;
        int dy = newy - floatParams.y;
        scroller.startScroll(floatParams.x, floatParams.y, dx, dy, scrollDuration);
        floatWindowView.post(scrollRunnable);
    }
    /**
     * 400 ms, used both for the snap on release and for the slide to the left edge after start-up.
     */
    private int scrollDuration = 400;
    /**
     * Each run moves the Scroller to the current time, places the window there and posts itself
     * again. This repeats until computeScrollOffset reports the scroll finished, when any pending
     * copy is removed.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                setFloatPosition(x, y);
                floatWindowView.post(this);
            } else {
                floatWindowView.removeCallbacks(this);
            }
        }
    };

    private void setFloatPosition(int x, int y) {
        floatParams.x = x;
        floatParams.y = y;
        windowManager.updateViewLayout(floatWindowView, floatParams);
    }

    /**
     * Reaches the connectivity service's internal object through the ConnectivityManager field
     * mService and calls its setMobileDataEnabled(boolean) by reflection. Each failure is only
     * printed, whether the field or method is absent or the call itself throws. Nothing is
     * returned, so the caller learns the outcome only from the next data poll.
     */
    public void toggleMobileData(Context context, Boolean value) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> connectivityManagerClz = Class.forName(connectivityManager.getClass().getName());
            Field iConnectivityManagerField = connectivityManagerClz.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
            Class<?> iConnectivityManagerClz = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClz.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Daemon timer, so its thread does not keep the process alive. It first runs at once and then
     * every 300 ms. Each of the four start methods adds its timer to pollTimers.
     */
    public void startWifiPolling() {

        Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                updateWifiState();
            }
        };
        timer.schedule(task, 0, 300);
        pollTimers.add(timer);
    }

    public void startMobileDataPolling() {
        Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                updateMobileDataState();
            }
        };
        timer.schedule(task, 0, 300);
        pollTimers.add(timer);
    }

    /**
     * The adapter is read once here. With none, the poll sends nothing and the icon keeps its
     * layout default.
     */
    public void startBluetoothPolling() {
        Timer timer = new Timer(true);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                updateBluetoothState();
            }
        };
        timer.schedule(task, 0, 300);
        pollTimers.add(timer);
    }

    /**
     * The AudioManager is fetched before scheduling because the first run happens immediately.
     */
    public void startRingerPolling() {

        audioManager = (AudioManager) getApplication().getSystemService(AUDIO_SERVICE);
        Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int ringerMode = audioManager.getRingerMode();
                updateRingerState(ringerMode);
            }
        };
        timer.schedule(task, 0, 300);
        pollTimers.add(timer);
    }

    /**
     * Reports false when the SIM is not ready. Otherwise it calls ConnectivityManager's
     * getMobileDataEnabled() by reflection. getMethod finds only public methods, the null arrays
     * stand for no arguments, and any failure leaves the result false.
     */
    public boolean isMobileDataEnabled() {
        boolean mobileDataEnabled = false;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simCardState = tm.getSimState();
        if (simCardState != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Class cmClass = cm.getClass();
        Class[] argClasses = null;
        Object[] argObject = null;
        try {
            Method method = cmClass.getMethod("getMobileDataEnabled", argClasses);

            mobileDataEnabled = (Boolean) method.invoke(cm, argObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileDataEnabled;
    }

    /**
     * Runs on a timer thread and only reads and posts the state; the icon change happens in the
     * handler.
     */
    public void updateWifiState() {

        Message message = new Message();
        // The message code equals the state. Anything else becomes WIFI_STATE_UNKNOWN (4), which
        // has no case in the handler and leaves the icon unchanged.
        switch (wifiManager.getWifiState()) {

            case WifiManager.WIFI_STATE_DISABLING:

                message.what = WifiManager.WIFI_STATE_DISABLING;
                break;

            case WifiManager.WIFI_STATE_DISABLED:

                message.what = WifiManager.WIFI_STATE_DISABLED;
                break;

            case WifiManager.WIFI_STATE_ENABLING:

                message.what = WifiManager.WIFI_STATE_ENABLING;
                break;

            case WifiManager.WIFI_STATE_ENABLED:

                message.what = WifiManager.WIFI_STATE_ENABLED;
                break;

            default:

                message.what = WifiManager.WIFI_STATE_UNKNOWN;
                break;
        }

        handler.sendMessage(message);
    }

    /**
     * Makes one reflective call per 300 ms poll. Code 5 means enabled; 6 covers disabled, a SIM
     * that is not ready and a failed lookup.
     */
    public void updateMobileDataState() {
        Message msg = Message.obtain();
        if (isMobileDataEnabled()) {
            msg.what = 5;
        } else {
            msg.what = 6;
        }
        handler.sendMessage(msg);
    }

    /**
     * Sends no message when there is no adapter.
     */
    public void updateBluetoothState() {
        Message msg = Message.obtain();
        if (null != bluetoothAdapter) {
            if (bluetoothAdapter.isEnabled()) {
                msg.what = 7;
            } else {
                msg.what = 8;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Silent maps to 9, normal to 10 and vibrate to 11; any other mode sends -1.
     */
    public void updateRingerState(int ringerMode) {

        Message msg = Message.obtain();

        if (AudioManager.RINGER_MODE_SILENT == ringerMode) {
            msg.what = 9;
        } else if (AudioManager.RINGER_MODE_NORMAL == ringerMode) {
            msg.what = 10;
        } else if (AudioManager.RINGER_MODE_VIBRATE == ringerMode) {
            msg.what = 11;
        } else {
            msg.what = -1;
        }
        handler.sendMessage(msg);
    }

    public void updateAirplaneState(ContentResolver contentResolver) {

        Message msg = Message.obtain();
        String airplaneMode = Settings.System.getString(contentResolver, Settings.Global.AIRPLANE_MODE_ON);
        if (airplaneMode.equals("0")) {
            msg.what = 12;
        } else {
            msg.what = 13;
        }
        handler.sendMessage(msg);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. Example at density 3: 48 dp gives
     * 144.5, which truncates to 144.
     */
    private int dpToPx(int dp) {
        int dpValue = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        return dpValue;
    }

    @SuppressWarnings("unused")
    private int pxToDp(int px) {
        int pxValue = (int) (px / getResources().getDisplayMetrics().density + 0.5f);
        return pxValue;
    }

    /**
     * From Android O overlays must use TYPE_APPLICATION_OVERLAY, and earlier versions use
     * TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key events and the keyboard with the app underneath.
     * The 48 dp button starts centred horizontally, 110 dp plus the action bar height down, less
     * half its size. Example at density 3 on a 1080 px screen: x is 540 - 72 = 468.
     */
    public void addFloatButtonToWindow() {
        String packageName = MyApplication.getAppContext().getPackageName();
        PackageManager pm = MyApplication.getAppContext().getPackageManager();
        pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {

            floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }


        floatParams.format = PixelFormat.TRANSLUCENT;

        floatParams.flags =  WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        floatParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatParams.x = screenWidth/2 - dpToPx(48) / 2;
        floatParams.y = dpToPx(110) + MainActivity.actionBarHeight - dpToPx(48) / 2;
        floatParams.width = dpToPx(48);
        floatParams.height = dpToPx(48);
        animateFloatButtonIn();
        windowManager.addView(floatWindowView, floatParams);
    }

    /**
     * Without FLAG_NOT_FOCUSABLE this full-screen window can take focus, so back-key events can
     * reach menuView's listener.
     */
    public void addMenuToWindow() {
        menuParams = new WindowManager.LayoutParams();
        String packageName = MyApplication.getAppContext().getPackageName();
        PackageManager pm = MyApplication.getAppContext().getPackageManager();
        pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packageName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {

            menuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        menuParams.format = PixelFormat.TRANSLUCENT;
        menuParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        menuParams.gravity = Gravity.CENTER;

        menuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        menuParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.addView(menuView, menuParams);
    }

    /**
     * Uses the same window settings as the quick menu, but is added through its own WindowManager
     * reference, which onDestroy uses to remove it.
     */
    private void addActionMenuToWindow() {
        actionMenuParams = new WindowManager.LayoutParams();
        menuWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        String packageName = MyApplication.getAppContext().getPackageName();
        PackageManager pm = MyApplication.getAppContext().getPackageManager();
        pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            actionMenuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {

            actionMenuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        actionMenuParams.format = PixelFormat.TRANSLUCENT;
        actionMenuParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        actionMenuParams.gravity = Gravity.CENTER;
        actionMenuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        actionMenuParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        menuWindowManager.addView(actionMenuLayout, actionMenuParams);
    }

    private int getSavedShortcutCount() {
        int shortcutCount = getShortcutPrefs().getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0);
        return shortcutCount;
    }

    /**
     * Must run after loadShortcutPackages, whose field map it reads. With a count of 0 the loop
     * does not run and an empty map is returned.
     */
    private Map<Integer, Drawable> loadShortcutIcons(int shortcutCount) {
        iconDrawables = new HashMap<Integer, Drawable>();

        String shortcutPackage;
        Drawable d;

        for ( int c = 0; c < shortcutCount; c++) {
            shortcutPackage = savedShortcutPackages.get(c);
            d = AppLoader.getAppIcon(getApplicationContext(), shortcutPackage);
            iconDrawables.put(c, d);
        }

        return iconDrawables;
    }

    /**
     * Keys are PREF_APP_SELECTED followed by the index, 0 to count minus 1, and a missing key
     * reads as an empty string. A count of 0 returns null, and onClick relies on that null.
     */
    private Map<Integer, String> loadShortcutPackages(int shortcutCount) {
        savedShortcutPackages = new HashMap<Integer, String>();
        if (0 != shortcutCount) {
            StringBuffer sb;
            String shortcutPackage;
            for (int c = 0; c < shortcutCount; c++) {
                sb = new StringBuffer().append(SettingKeys.PREF_APP_SELECTED).append(c);
                shortcutPackage = getShortcutPrefs().getString(sb.toString(), "");
                savedShortcutPackages.put(c, shortcutPackage);
            }
            return savedShortcutPackages;
        } else {
            return null;
        }
    }

    private SharedPreferences getShortcutPrefs() {
        return getSharedPreferences(
                SettingKeys.PREF_APP_SELECTED,
                Context.MODE_PRIVATE);
    }

    /**
     * Scales the panel from nothing to full size over 300 ms about its pivot, which by default is
     * the view's centre.
     */
    private void showActionMenuAnimated() {
        actionMenuLayout.setVisibility(View.VISIBLE);
        ObjectAnimator scaleByAnimatorunfold1 = ObjectAnimator.ofFloat(actionMenuLayout,"scaleX",0.0f,1.0f);
        scaleByAnimatorunfold1.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleByAnimatorunfold1.setDuration(300);
        scaleByAnimatorunfold1.start();
        ObjectAnimator scaleByAnimatorunfold2 = ObjectAnimator.ofFloat(actionMenuLayout,"scaleY",0.0f,1.0f);
        scaleByAnimatorunfold2.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleByAnimatorunfold2.setDuration(300);
        scaleByAnimatorunfold2.start();

    }
    /**
     * Fades and scales the button in over 500 ms. One second later a one-shot daemon timer slides
     * it to the left edge at its current y and queues code 111 for 3.5 s after that.
     */
    private void animateFloatButtonIn() {

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatButton,"alpha",0.0f,1.0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();

        ObjectAnimator scaleByAnimator1 = ObjectAnimator.ofFloat(floatButton,"scaleX",0.0f,1.0f);
           scaleByAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
           scaleByAnimator1.setDuration(500);
           scaleByAnimator1.start();
           ObjectAnimator scaleByAnimator2 = ObjectAnimator.ofFloat(floatButton,"scaleY",0.0f,1.0f);
           scaleByAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
           scaleByAnimator2.setDuration(500);
           scaleByAnimator2.start();

           Timer timer = new Timer(true);
           TimerTask task = new TimerTask() {
               @Override
               public void run() {
                   smoothScrollTo(0, floatParams.y, scrollDuration);
                   Message alphaMsg = new Message();
                   alphaMsg.what = 111;
                   handler.sendMessageDelayed(alphaMsg,3500 );
               }
        };
        timer.schedule(task,1000);

    }
    /**
     * Mode 1 opens the quick menu, and any other value folds whichever panel shows, checking the
     * app panel first. It declares InterruptedException, so every caller wraps it in try/catch.
     * Visibility changes go through handler messages, while animations start at once on the
     * calling thread.
     */
    public void toggleMenu(int mode) throws InterruptedException {
        new InterceptLinearLayout(getApplicationContext());
        updateScreenSize();
        if (mode == 1) {

            Message msg = Message.obtain();
            msg.what = 14;

            handler.sendMessage(msg);
            // Scale and move both run over 300 ms. The 279 dp menu starts centred on the button,
            // 24 dp being half the button. Example at density 3 on a 1080 px screen with the
            // button at x 0: dpToPx(279) is 837, so X goes from 0 - 418 + 72 = -346 to (1080 -
            // 837) / 2 = 121.
            final LinearLayout smallMenu = (LinearLayout)menuView.findViewById(R.id.float_window_menu_smallmenu);
            ObjectAnimator scaleByAnimatorAnim1 = ObjectAnimator.ofFloat(smallMenu,"scaleX",0.0f,1.0f);
            scaleByAnimatorAnim1.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleByAnimatorAnim1.setDuration(300);
            scaleByAnimatorAnim1.start();
            ObjectAnimator scaleByAnimatorAnim2 = ObjectAnimator.ofFloat(smallMenu,"scaleY",0.0f,1.0f);
            scaleByAnimatorAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleByAnimatorAnim2.setDuration(300);
            scaleByAnimatorAnim2.start();
            int[] location = new int[2];
            floatWindowView.getLocationOnScreen(location);
            int locationX = location[0];
            int locationY = location[1];
            ObjectAnimator translateByAnimatorA1 =  ObjectAnimator.ofFloat(smallMenu,"X", (floatParams.x - dpToPx(279)/2 + dpToPx(24)), ((screenWidth - dpToPx(279)) / 2));
            Log.i("wmParamsX", String.valueOf(floatParams.x));
            translateByAnimatorA1.setInterpolator(new AccelerateDecelerateInterpolator());
            translateByAnimatorA1.start();
            translateByAnimatorA1.setDuration(300);
            ObjectAnimator translateByAnimatorA2 =  ObjectAnimator.ofFloat(smallMenu,"Y", (floatParams.y - dpToPx(279)/2 + dpToPx(24)), (screenHeight - dpToPx(279)) / 2);
            Log.i("wmParamsY", String.valueOf(floatParams.y));
            translateByAnimatorA2.setInterpolator(new AccelerateDecelerateInterpolator());
            translateByAnimatorA2.setDuration(300);
            translateByAnimatorA2.start();

            
        } else {

            final LinearLayout fold = (LinearLayout)menuView.findViewById(R.id.float_window_menu_smallmenu);


            // The app panel becomes visible only through showActionMenu, which hides the quick
            // menu, so at most one fold branch has a visible panel to animate.
            if ((actionMenuLayout.getVisibility() == View.VISIBLE) ) {


               ObjectAnimator scaleByAnimatorAction1 = ObjectAnimator.ofFloat(actionMenuLayout,"scaleX",1.0f,0.0f);
               scaleByAnimatorAction1.setInterpolator(new AccelerateDecelerateInterpolator());
               scaleByAnimatorAction1.setDuration(300);
               scaleByAnimatorAction1.start();
               ObjectAnimator scaleByAnimatorAction2 = ObjectAnimator.ofFloat(actionMenuLayout,"scaleY",1.0f,0.0f);
               scaleByAnimatorAction2.setInterpolator(new AccelerateDecelerateInterpolator());
               scaleByAnimatorAction2.setDuration(300);
               scaleByAnimatorAction2.start();

                  // The values 100 to 0 are ignored; only the fraction is used, and lerp turns it
                  // into a layout offset moving from 0 toward the button's position relative to
                  // the screen centre. Example: a button at x 0 on a 1080 px screen gives an end
                  // of -540, so halfway the panel's left edge is at -270 px.
                  ValueAnimator valueAnimator = ValueAnimator.ofInt(100,0);
                  valueAnimator.setDuration(300);
                  valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                      @Override
                      public void onAnimationUpdate(ValueAnimator animation) {
                          float fraction = animation.getAnimatedFraction();
                          float animatedValue = lerp(fraction,0,floatParams.x-screenWidth/2);
                          float animatedValu2 = lerp(fraction,0,floatParams.y-screenHeight/2);

                           actionMenuLayout.layout((int)animatedValue,(int)animatedValu2,(int)animatedValue+actionMenuLayout.getWidth(),actionMenuLayout.getHeight()+(int)animatedValu2);
                      }
                  });

                  valueAnimator.start();
                  // After 300 ms, when both animations have run, code 16 hides the panel and shows
                  // the button, and the timer cancels itself so its thread ends. The 111 queued
                  // for 600 ms dims the button again.
                  Timer timer = new Timer(true);
                   TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message actionMsg = new Message();
                        actionMsg.what = 16;
                        handler.sendMessage(actionMsg);
                        timer.cancel();
                    }
                };
                timer.schedule(task,300);
                Message alphaMsg = new Message();
                alphaMsg.what = 111;
                handler.sendMessageDelayed(alphaMsg,600 );


            } else {


               // Runs the opening animation in reverse, shrinking the small menu back toward the
               // button. The move animators set no duration, so they use the animator default of
               // 300 ms, matching the scale.
               ObjectAnimator scaleByAnimatorfold1 = ObjectAnimator.ofFloat(fold,"scaleX",1.0f,0.0f);
               scaleByAnimatorfold1.setInterpolator(new AccelerateDecelerateInterpolator());
               scaleByAnimatorfold1.setDuration(300);
               scaleByAnimatorfold1.start();
               ObjectAnimator scaleByAnimatorfold2 = ObjectAnimator.ofFloat(fold,"scaleY",1.0f,0.0f);
               scaleByAnimatorfold2.setInterpolator(new AccelerateDecelerateInterpolator());
               scaleByAnimatorfold2.setDuration(300);
               scaleByAnimatorfold2.start();

               ObjectAnimator translateByAnimatorfold1 =  ObjectAnimator.ofFloat(fold,"X", (screenWidth - dpToPx(279)) / 2, (floatParams.x - dpToPx(279)/2 + dpToPx(24)));
               translateByAnimatorfold1.setInterpolator(new AccelerateDecelerateInterpolator());
               translateByAnimatorfold1.start();
               ObjectAnimator translateByAnimatorfold2 =  ObjectAnimator.ofFloat(fold,"Y", (screenHeight - dpToPx(279)) / 2, (floatParams.y - dpToPx(279)/2 + dpToPx(24)));
               translateByAnimatorfold2.setInterpolator(new AccelerateDecelerateInterpolator());
               translateByAnimatorfold2.start();

                // Code 15 after 300 ms brings the button back, and the 111 at 600 ms dims it as in
                // the other branch.
                Timer timer = new Timer(true);
               TimerTask task = new TimerTask() {
                   @Override
                   public void run() {
                       Message msg = new Message();
                   msg.what = 15;
                   handler.sendMessage(msg);
                   timer.cancel();
                   }
               };
               timer.schedule(task,300);
                Message alphaMsg = new Message();
                alphaMsg.what = 111;
                handler.sendMessageDelayed(alphaMsg,600 );

            }
        }
    }

    @Override
    public void onDestroy() {
        // Broadcasts the restart action before teardown. A failure to send is only logged, so view
        // removal still runs. Views are removed only if they exist, since onStartCommand may never
        // have run; the polls stop with them.
        try {
            Intent intent = new Intent();
            intent.setAction(RestartReceiver.CLASS_NAME);
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        if (floatWindowView != null) {
            windowManager.removeView(floatWindowView);
        }
        if (menuView != null) {
            windowManager.removeView(menuView);
        }
        if (actionMenuLayout != null) {
            menuWindowManager.removeView(actionMenuLayout);
        }
        for (Timer timer : pollTimers) {
            timer.cancel();
        }
    }
    /**
     * Linear interpolation from start at fraction 0 to end at fraction 1. Example: lerp(0.25, 0,
     * -540) gives -135.
     */
    private float lerp (float process, int start ,int end)
    {
        return start + process * (end - start);
    }

}
