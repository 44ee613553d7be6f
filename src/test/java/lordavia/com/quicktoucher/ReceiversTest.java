/*
 * Tests of the app's receivers. One test checks that a destroyed service is started again only
 * while MainActivity's switch is on. One checks that a boot broadcast starts the service only when
 * the boot setting is saved. One checks that BroadcastHelper registers, sends and unregisters
 * in-process actions. Each broadcast or destroy is followed by main-thread idling so the receivers
 * run before their results are read from the shadow application's started-service queue.
 */
package lordavia.com.quicktoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.service.QuickToucherService;

/** Restart, boot start and the in-process broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void destroyAService() {
        // Builds a separate service instance, takes it through create and one start command, and
        // destroys it. The idle lets whatever the destroy posts on the main thread run.
        Robolectric.buildService(QuickToucherService.class).create().startCommand(0, 1).destroy();
        Ui.idle(100);
    }

    private String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void destroyedServiceStartsAgainWhileMainHasTheSwitchOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        destroyAService();
        // Before the switch is tapped on, a destroyed service is not restarted.
        assertNull(startedService());

        Ui.tap(main.findViewById(R.id.toogleButton));
        assertTrue(Ui.until(() -> shadowOf(app).peekNextStartedService() != null));
        // Removes the start caused by the tap from the queue, so the next read can only be the
        // restart.
        startedService();
        destroyAService();
        assertEquals(QuickToucherService.class.getName(), startedService());
    }

    @Test
    public void bootStartsTheServiceOnlyWithTheBootSetting() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ui.idle(100);
        // With no boot setting saved, the boot broadcast starts nothing.
        assertNull(startedService());

        app.getSharedPreferences(SettingKeys.SETTING_GROUP, Context.MODE_PRIVATE).edit()
                .putBoolean(SettingKeys.SETTING_BOOT_START, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ui.idle(100);
        assertEquals(QuickToucherService.class.getName(), startedService());
    }

    @Test
    public void broadcastHelperDeliversInProcess() {
        final List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        BroadcastHelper.registerCommented(receiver);
        BroadcastHelper.registerRemoveAd(receiver);
        BroadcastHelper.sendCommented();
        BroadcastHelper.sendRemoveAd();
        BroadcastHelper.sendDeleteVideo();
        Ui.idle(100);
        // Only the two registered actions arrive, in send order. The delete-video action has no
        // receiver here, so it adds nothing.
        assertEquals("[" + app.getPackageName() + ".COMMENTED, " + app.getPackageName() + ".ACTION_REMOVE_AD]", received.toString());
        BroadcastHelper.unregisterReceiver(receiver);
        BroadcastHelper.sendCommented();
        Ui.idle(100);
        // After unregistering, a further send leaves the count at two.
        assertEquals(2, received.size());
    }
}
