/*
 * Tests of MainActivity. setUp gives each test a freshly set-up activity with its switch and
 * status text. Switch taps go through Ui, and service starts and stops are read from the shadow
 * application's queues. setServiceRunning sets what ActivityManager reports as running;
 * MoreSettingActivityTest uses it too. denyAppOps makes the overlay permission check fail. The
 * exit sheet is reached through a back key, then by running pending fragment transactions and
 * finding the dialog fragment by its tag.
 */
package lordavia.com.quicktoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;

import lordavia.com.quicktoucher.broadcast.RestartReceiver;
import lordavia.com.quicktoucher.service.QuickToucherService;

/** The main screen's switch, help row and exit sheet. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private View toggle;
    private TextView status;

    /** What the device reports as running, as ActivityManager tells it. */
    public static void setServiceRunning(boolean running) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, QuickToucherService.class);
        // Replaces the whole running-service list with either one entry naming QuickToucherService
        // or an empty list.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        toggle = main.findViewById(R.id.toogleButton);
        status = (TextView) main.findViewById(R.id.tv_float_ball);
    }

    private boolean restartReceiverRegistered() {
        // The switch-on path is detected by any registered receiver whose filter has the
        // RestartReceiver.CLASS_NAME action.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(RestartReceiver.CLASS_NAME)) return true;
        }
        return false;
    }

    /** The device's app-op service answers "ignored" for every op, the draw-over-apps op 24 among them. */
    private void denyAppOps() throws Exception {
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // The internal binder field of the AppOpsManager is kept as it is, so calls that the proxy
        // does not intercept still reach it.
        final Object service = ReflectionHelpers.getField(appOps, "mService");
        Class<?> type = Class.forName("com.android.internal.app.IAppOpsService");
        // The hidden service interface is looked up by name. Any method whose name starts with
        // checkOperation answers MODE_IGNORED, and every other call is forwarded to the kept
        // service.
        ReflectionHelpers.setField(appOps, "mService", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().startsWith("checkOperation") ? AppOpsManager.MODE_IGNORED : method.invoke(service, args)));
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so repeated calls walk the started activities
        // and give null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        open();
    }

    @Test
    public void switchOnStartsTheService() {
        Ui.tap(toggle);
        assertEquals(app.getString(R.string.main_close_service), status.getText().toString());
        // The service is started after the tap returns, so the queue is polled rather than read at
        // once.
        assertTrue(Ui.until(() -> shadowOf(app).peekNextStartedService() != null));
        assertEquals(QuickToucherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(restartReceiverRegistered());
    }

    @Test
    public void switchOffStopsTheServiceLaterAfterAnOpen() {
        Ui.tap(toggle);
        assertTrue(Ui.until(() -> shadowOf(app).peekNextStartedService() != null));
        // With the service reported running and three seconds of main-thread time passed, the next
        // tap has a running service to stop.
        setServiceRunning(true);
        Ui.idle(3000);
        Ui.tap(toggle);
        assertEquals(QuickToucherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.main_start_service), status.getText().toString());
        assertFalse(restartReceiverRegistered());
    }

    @Test
    public void deniedOverlayOpShowsHelpAndSwitchesBackToClose() throws Exception {
        denyAppOps();
        Ui.tap(toggle);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.main_dialog_help), shadowOf(help).getTitle().toString());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle(100);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app, as a package: URI of its own name.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(app.getString(R.string.main_start_service), status.getText().toString());
        // Back at Close, the next tap asks to open again.
        Ui.tap(toggle);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != help);
        // Real time passes so that any delayed start would show; the refused open must have
        // started nothing.
        Ui.realWait(900);
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void helpRowGoesToTheAppSettingsOrShowsTheLaterToast() {
        main.findViewById(R.id.get_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.main_dialog_help), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.butOK).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // The OK button both opens the settings and dismisses the dialog.
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.get_help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butCancel).performClick();
        assertEquals(app.getString(R.string.main_help_later), ShadowToast.getTextOfLatestToast());
        // The cancel button only shows the toast; no activity is queued.
        assertNull(nextStarted());
    }

    private Dialog backToExitSheet() {
        // True means the activity consumed the back key instead of finishing.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The dialog fragment is added in a transaction, so it cannot be found by tag until
        // pending transactions run.
        main.getFragmentManager().executePendingTransactions();
        Ui.idle(100);
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag("BottomExitDialogFragment")).getDialog();
    }

    @Test
    public void backKeyOpensTheExitSheetWhoseConfirmFinishes() {
        // A stored KEY_COMMENTED of true is the state in which the rating prompt and its button
        // are hidden.
        app.getSharedPreferences(PrefKeys.PREF_NAME_DEFAULT, Context.MODE_PRIVATE).edit().putBoolean(PrefKeys.KEY_COMMENTED, true).commit();
        Dialog sheet = backToExitSheet();
        // In this sheet the exit confirmation is the btn_cancel view, identified by its
        // sure_exit_app text.
        Button confirm = (Button) sheet.findViewById(R.id.btn_cancel);
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_sure).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals(app.getString(R.string.sure_exit_app), confirm.getText().toString());
        confirm.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitSheetBeforeRatingOffersTheStorePage() {
        Dialog sheet = backToExitSheet();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rate_prompt_layout).getVisibility());
        sheet.findViewById(R.id.btn_sure).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        // Opening the store page leaves the activity running, so the sheet can be opened again and
        // confirmed.
        assertFalse(main.isFinishing());

        backToExitSheet().findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }
}
