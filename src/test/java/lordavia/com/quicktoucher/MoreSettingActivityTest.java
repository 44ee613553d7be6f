/*
 * Tests of the settings screen. Each test opens it after writing to the same SharedPreferences
 * group the screen reads, then taps switches through Ui and reads back what was saved and which
 * toast was shown. The notification switch is checked with ActivityManager's report of a running
 * service set on and off through MainActivityTest.setServiceRunning.
 */
package lordavia.com.quicktoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.service.QuickToucherService;

/** The settings screen's five switches and its shortcut row. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences(SettingKeys.SETTING_GROUP, Context.MODE_PRIVATE);

    private Activity open() {
        return Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
    }

    @Test
    public void eachSwitchStartsFromItsSettingAndSavesTheFlip() {
        // Only two keys are seeded; the other three switches start from whatever the screen uses
        // when a key is absent.
        settings.edit().putBoolean(SettingKeys.SETTING_BOOT_START, true).putBoolean(SettingKeys.SETTING_LONG, false).commit();
        Activity screen = open();
        int[] switches = {R.id.btn_boot_start, R.id.btn_notification, R.id.btn_vibration, R.id.btn_adsorption, R.id.btn_set_long};
        String[] keys = {SettingKeys.SETTING_BOOT_START, SettingKeys.SETTING_NOTIFICATION, SettingKeys.SETTING_VIBRATION,
                SettingKeys.SETTING_ADSORPTION, SettingKeys.SETTING_LONG};
        // The expected starting value of each switch, in the order of switches and keys. Each tap
        // must store the opposite, so reading with the starting value as default only passes if
        // the flip was saved.
        boolean[] seeded = {true, true, false, true, false};
        for (int i = 0; i < switches.length; i++) {
            // Clearing toasts first makes the check below see the toast from this tap alone.
            ShadowToast.reset();
            Ui.tap(screen.findViewById(switches[i]));
            assertEquals(keys[i], !seeded[i], settings.getBoolean(keys[i], seeded[i]));
            assertEquals(app.getString(R.string.set_cuccess), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void notificationSwitchStopsARunningService() {
        Activity screen = open();
        Ui.tap(screen.findViewById(R.id.btn_notification));
        // With no running service reported, flipping the notification switch stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());
        MainActivityTest.setServiceRunning(true);
        Ui.tap(screen.findViewById(R.id.btn_notification));
        assertEquals(QuickToucherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void selectActionRowOpensThePicker() {
        open().findViewById(R.id.selectAction).performClick();
        assertNotNull(Ui.started(SelectActivity.class));
    }
}
