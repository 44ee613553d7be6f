/*
 * Tests of the floating button service. Each test starts QuickToucherService through Robolectric
 * and works its package-visible views, plus its private shortcut panel, directly. Results are read
 * from shadows: started activities, toasts, the resource ids behind drawables, the window
 * manager's views and the state of system services. The service moves the button, changes icons
 * and closes the menu after delays, so checks either poll with Ui.until or let real time pass with
 * Ui.realWait. Settings and shortcut picks are written to the SharedPreferences groups the service
 * reads, either before a start or before refreshShortcutIcons.
 */
package lordavia.com.quicktoucher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import lordavia.com.quicktoucher.MainActivity;
import lordavia.com.quicktoucher.R;
import lordavia.com.quicktoucher.SelectActivity;
import lordavia.com.quicktoucher.Ui;
import lordavia.com.quicktoucher.config.SettingKeys;

/** The floating button, the quick menu and the shortcut panel. */
@RunWith(RobolectricTestRunner.class)
public class QuickToucherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences(SettingKeys.SETTING_GROUP, Context.MODE_PRIVATE);
    private final SharedPreferences picks = app.getSharedPreferences(SettingKeys.PREF_APP_SELECTED, Context.MODE_PRIVATE);
    private QuickToucherService service;

    @Before
    public void setUp() {
        // The device answers the mobile-data question for its default data SIM.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Whatever manager the service gets for the default data subscription is this same
        // shadowed one, so setDataEnabled and setSimState below reach it.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
    }

    private void start() {
        // One create and one onStartCommand, with flags 0 and start id 1.
        service = Robolectric.buildService(QuickToucherService.class).create().startCommand(0, 1).get();
    }

    /** A tap with no move at all. */
    private void openMenu() {
        // Down and up at the same point, with no move event, is a plain tap.
        Ui.touch(service.floatButton, MotionEvent.ACTION_DOWN, 5, 5);
        Ui.touch(service.floatButton, MotionEvent.ACTION_UP, 5, 5);
        Ui.idle(100);
        assertEquals(View.VISIBLE, service.menuView.getVisibility());
    }

    private boolean menuClosed() {
        // Closing happens after a delay. It is done once the menu is gone and the floating window
        // is visible again.
        return Ui.until(() -> service.menuView.getVisibility() == View.GONE && service.floatWindowView.getVisibility() == View.VISIBLE);
    }

    private static int resId(Drawable drawable) {
        // Returns 0 when there is no drawable, otherwise the resource id the drawable was created
        // from; icons are compared by this id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** A finger put down away from the release point, moved there and let go. */
    private void dragTo(int x, int y) {
        // The finger goes down 60 px away from the release point, to its right when x < 160 and to
        // its left otherwise. The move is then well past the touch slop and counts as a drag.
        Ui.touch(service.floatButton, MotionEvent.ACTION_DOWN, x < 160 ? x + 60 : x - 60, y);
        Ui.touch(service.floatButton, MotionEvent.ACTION_MOVE, x, y);
        Ui.touch(service.floatButton, MotionEvent.ACTION_UP, x, y);
        // Leaves main-thread time for the slide to the edge to finish.
        Ui.idle(600);
    }

    @Test
    public void notificationFollowsTheSettingAndOpensMain() {
        start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's tap intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        settings.edit().putBoolean(SettingKeys.SETTING_NOTIFICATION, false).commit();
        start();
        // With the notification setting off, a new start posts no foreground notification.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void dragMovesTheButtonAndReleaseSlidesItToTheNearerEdge() {
        start();
        assertTrue(service.floatWindowView.isAttachedToWindow());
        // Real and main-thread time pass before the drag, so the service's timed work runs first.
        Ui.realWait(1200);
        Ui.touch(service.floatButton, MotionEvent.ACTION_DOWN, 100, 100);
        Ui.touch(service.floatButton, MotionEvent.ACTION_MOVE, 150, 200);
        // While dragging, the window's x is the finger's x minus half the button's width. A width
        // of 40 would give 130.
        assertEquals(150 - service.floatButton.getMeasuredWidth() / 2, service.floatParams.x);
        Ui.touch(service.floatButton, MotionEvent.ACTION_UP, 150, 200);
        Ui.idle(600);
        // A release at (150, 200) is closest to the left edge, so the button settles at x 0.
        assertEquals(0, service.floatParams.x);
        openMenu();
    }

    @Test
    public void aSecondStartAddsNoWindowsAndDestroyRemovesThemAndStopsThePolls() throws InterruptedException {
        ServiceController<QuickToucherService> controller = Robolectric.buildService(QuickToucherService.class).create().startCommand(0, 1);
        service = controller.startCommand(0, 2).get();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Two start commands on one instance leave three views in the window manager, the same
        // count one start makes.
        assertEquals(3, windows.getViews().size());
        controller.destroy();
        assertEquals(0, windows.getViews().size());
        Ui.realWait(400);
        Thread.sleep(700);
        // Even after the wait, messages 7 and 8 are no longer queued on the service's handler.
        assertFalse(service.handler.hasMessages(7) || service.handler.hasMessages(8));
    }

    @Test
    public void releaseGoesToTheNearerEdgeOfItsQuadrant() {
        start();
        Ui.realWait(1200);
        // The screen size these releases and edges are worked out for.
        int width = 320, height = 470;
        int[][] releases = {{40, 150}, {150, 40}, {40, 400}, {150, 440}, {300, 100}, {200, 40}, {300, 400}, {200, 450}};
        // Which edge each release goes to: x for a side edge, y for the top or bottom.
        int[][] edges = {{0, -1}, {-1, 0}, {0, -1}, {-1, height}, {width, -1}, {-1, 0}, {width, -1}, {-1, height}};
        for (int i = 0; i < releases.length; i++) {
            dragTo(releases[i][0], releases[i][1]);
            if (edges[i][0] >= 0) assertEquals("release " + i, edges[i][0], service.floatParams.x);
            else assertEquals("release " + i, edges[i][1], service.floatParams.y);
        }
        // With adsorption off, a release leaves the button where the drag put it.
        settings.edit().putBoolean(SettingKeys.SETTING_ADSORPTION, false).commit();
        dragTo(150, 200);
        assertEquals(150 - service.floatButton.getMeasuredWidth() / 2, service.floatParams.x);
    }

    @Test
    public void tapOpensTheMenuAndVibratesWhileVibrationIsOn() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        start();
        openMenu();
        assertEquals(View.GONE, service.floatWindowView.getVisibility());
        // With the vibration setting unset, opening the menu does not vibrate.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // A click on the menu view itself, outside its buttons, closes the menu.
        assertTrue(menuClosedAfter(() -> service.menuView.performClick()));

        settings.edit().putBoolean(SettingKeys.SETTING_VIBRATION, true).commit();
        openMenu();
        // Once the vibration setting is on, opening the menu vibrates for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    private boolean menuClosedAfter(Runnable action) {
        action.run();
        return menuClosed();
    }

    @Test
    public void menuOpensHomeCameraMessagesAndDialerThenCloses() {
        start();
        openMenu();
        service.homeButton.performClick();
        // The home button starts a HOME-category intent and then closes the menu.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menuClosed());
        service.cameraButton.performClick();
        assertEquals("android.media.action.IMAGE_CAPTURE", nextStarted().getAction());
        service.messageButton.performClick();
        // The messages button starts an intent typed for the SMS and MMS list, not one with a data
        // URI.
        assertEquals("vnd.android-dir/mms-sms", nextStarted().getType());
        service.callButton.performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
    }

    @Test
    public void wifiTogglesItsIconFollowsAndLongPressOpensItsSettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        start();
        openMenu();
        // Icons are updated after a delay, so the expected resource is polled for.
        assertTrue(Ui.until(() -> resId(service.wifiButton.getBackground()) == R.drawable.ic_wifi_open));
        service.wifiButton.performClick();
        // A click on wifi while it is on turns it off at once, and the icon follows later.
        assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
        assertTrue(Ui.until(() -> resId(service.wifiButton.getBackground()) == R.drawable.ic_wifi_close));
        service.wifiButton.performClick();
        assertTrue(wifi.isWifiEnabled());
        service.wifiButton.performLongClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void mobileDataNeedsAReadySim() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDataEnabled(true);
        start();
        openMenu();
        assertTrue(Ui.until(() -> resId(service.connectivityButton.getBackground()) == R.drawable.ic_network_open));
        service.connectivityButton.performClick();
        // With a ready SIM, a click toggles mobile data, starts no activity and closes the menu.
        assertNull(nextStarted());
        assertTrue(menuClosed());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        service.connectivityButton.performClick();
        // With no SIM, the same click shows the sim_error toast, opens the system settings and
        // shows the closed icon.
        assertEquals(app.getString(R.string.sim_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        assertTrue(Ui.until(() -> resId(service.connectivityButton.getBackground()) == R.drawable.ic_network_close));
    }

    @Test
    public void bluetoothTogglesAndItsIconFollows() {
        start();
        openMenu();
        // The starting state is whatever the adapter reports, so the test holds either way.
        boolean on = service.bluetoothAdapter.isEnabled();
        service.bluetoothButton.performClick();
        assertEquals(!on, service.bluetoothAdapter.isEnabled());
        assertTrue(Ui.until(() -> resId(service.bluetoothButton.getBackground()) == (on ? R.drawable.ic_bluetooth_close : R.drawable.ic_bluetooth_open)));
    }

    @Test
    public void ringerCyclesSilentNormalVibrateWithItsIconAndTheMenuStaysOpen() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        start();
        openMenu();
        assertTrue(Ui.until(() -> resId(service.ringButton.getBackground()) == R.drawable.ic_bell_close));
        // From silent, clicks cycle normal, vibrate, then back to silent, each with its own icon.
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        int[] icons = {R.drawable.ic_bell, R.drawable.ic_vibrate, R.drawable.ic_bell_close};
        for (int i = 0; i < modes.length; i++) {
            service.ringButton.performClick();
            assertEquals(modes[i], audio.getRingerMode());
            final int icon = icons[i];
            assertTrue(Ui.until(() -> resId(service.ringButton.getBackground()) == icon));
        }
        // Ringer clicks leave the menu open, unlike the buttons that launch something.
        assertEquals(View.VISIBLE, service.menuView.getVisibility());

        // Without do-not-disturb access the change is refused with a toast.
        service.audioManager = new AudioManager(app) {
            @Override
            public void setRingerMode(int ringerMode) {
                throw new SecurityException("Not allowed to change Do Not Disturb state");
            }
        };
        // The SecurityException does not escape the click; it ends as the service_unsupport toast.
        service.ringButton.performClick();
        assertEquals(app.getString(R.string.service_unsupport), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOrATapOutsideClosesTheMenu() {
        start();
        openMenu();
        // Real time passes before the back key is sent to the menu view.
        Ui.realWait(600);
        service.menuView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menuClosed());
        openMenu();
        assertTrue(menuClosedAfter(() -> service.menuView.performClick()));
    }

    private View panel() {
        // The panel is a private field, so it is read by reflection.
        return ReflectionHelpers.getField(service, "actionMenuLayout");
    }

    /** The panel's nine slots, 1 to 9; slot 5 is the way back. */
    private ImageButton slot(int n) {
        return (ImageButton) panel().findViewById(new int[]{R.id.left_action1, R.id.left_action2, R.id.left_action3,
                R.id.left_action4, R.id.left_action5, R.id.left_action6, R.id.left_action7, R.id.left_action8, R.id.left_action9}[n - 1]);
    }

    private void save(String... packages) {
        // Writes the count and one key per index, the same layout the picker saves on stop.
        SharedPreferences.Editor editor = picks.edit().putInt(SettingKeys.PREF_APP_SELECT_COUNT, packages.length);
        for (int i = 0; i < packages.length; i++) editor.putString(SettingKeys.PREF_APP_SELECTED + i, packages[i]);
        editor.commit();
    }

    @Test
    public void withNoneSavedSearchFirstOpensThePickerThenTheEmptyPanel() {
        start();
        openMenu();
        service.searchButton.performClick();
        assertEquals(app.getString(R.string.try_again_none), ShadowToast.getTextOfLatestToast());
        assertNotNull(Ui.started(SelectActivity.class));
        // With no picks saved, the first search shows a toast, opens the picker and closes the
        // menu.
        assertTrue(menuClosed());

        openMenu();
        service.searchButton.performClick();
        // The second search opens the panel even though it is still empty.
        assertEquals(View.VISIBLE, panel().getVisibility());
        slot(1).performClick();
        // With none saved, slot 1 is the add slot and opens the picker.
        assertNotNull(Ui.started(SelectActivity.class));
    }

    @Test
    public void savedShortcutsFillThePanelLaunchAndTheNextSlotAdds() {
        for (String name : new String[]{"a", "b", "c"}) Ui.install("app." + name, name);
        save("app.a", "app.b", "app.c");
        start();
        openMenu();
        service.searchButton.performClick();
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertEquals(View.GONE, service.menuView.getVisibility());
        slot(2).performClick();
        // Slot 2 launches the second saved package.
        assertEquals("app.b", nextStarted().getComponent().getPackageName());
        slot(4).performClick();
        // With three saved, slot 4 is the add slot.
        assertNotNull(Ui.started(SelectActivity.class));
        slot(5).performClick();
        // Slot 5 hides the panel and shows the menu again.
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(View.VISIBLE, service.menuView.getVisibility());

        service.searchButton.performLongClick();
        // With the long-press setting left unset, a long press on search opens MainActivity.
        assertNotNull(Ui.started(MainActivity.class));
    }

    @Test
    public void slotsFillForNoneSomeAndEightShortcuts() {
        start();
        String[][] saved = {{}, {"app.a", "app.b", "app.c"}, {"app.a", "app.b", "app.c", "app.d", "app.e", "app.f", "app.g", "app.h"}};
        // Per slot 1 to 9 (5 is the way back): an app icon, the add icon, or nothing.
        String[] expected = {"+---x----", "aaa+x----", "aaaaxaaaa"};
        for (char c = 'a'; c <= 'h'; c++) Ui.install("app." + c, String.valueOf(c));
        for (int i = 0; i < saved.length; i++) {
            save(saved[i]);
            // Rereads the saved picks and redraws the slots without restarting the service.
            service.refreshShortcutIcons();
            StringBuilder shown = new StringBuilder();
            for (int n = 1; n <= 9; n++) {
                Drawable icon = slot(n).getDrawable();
                shown.append(n == 5 ? 'x' : icon == null ? '-' : resId(icon) == R.drawable.ic_addapp ? '+' : 'a');
            }
            assertEquals(expected[i], shown.toString());
        }
        // With eight, the last slot launches its app instead of adding.
        slot(9).performClick();
        assertEquals("app.h", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void longPressOnSearchFollowsTheLongPressSetting() {
        settings.edit().putBoolean(SettingKeys.SETTING_LONG, false).commit();
        start();
        openMenu();
        service.searchButton.performLongClick();
        // With the long-press setting off, a long press on search opens nothing.
        assertNull(Ui.started(MainActivity.class));
    }
}
