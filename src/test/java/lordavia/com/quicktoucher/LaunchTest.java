/*
 * Tests of the app's start, beginning from whatever activity the manifest declares as the
 * launcher. launch resolves that activity through the package manager and builds it with
 * Robolectric; answerPermissions needs the splash it stores, so every test calls launch first. The
 * tests then answer the splash's permission request with one result for all permissions, or press
 * skip, and look for MainActivity among the started activities. arrivesAtMain polls for it and
 * keeps the intent it finds.
 */
package lordavia.com.quicktoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The launch, and the app's start: the manifest's launcher activity, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity splash;
    private Intent main;

    private Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity resolved for this package; this fails with an index
        // error if the manifest declares none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() runs the activity through create, start and resume, as a launch would.
        splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        return splash;
    }

    private String[] answerPermissions(int result) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // Granting in the shadow application as well makes later permission checks see the grant;
        // a denial leaves them ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked);
        // The request code 1024 is handed back to the activity as its own answer.
        splash.onRequestPermissionsResult(1024, asked, results);
        return asked;
    }

    private boolean arrivesAtMain() {
        return Ui.until(() -> (main = Ui.started(MainActivity.class)) != null);
    }

    @Test
    public void launcherAsksPermissionsThenReachesMain() throws Exception {
        launch();
        String[] asked = answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION"), Arrays.asList(asked));
        assertTrue(arrivesAtMain());
        assertTrue(splash.isFinishing());
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.toogleButton).isShown());
    }

    @Test
    public void deniedPermissionsStillGoOnWithTheToast() throws Exception {
        launch();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
        assertTrue(arrivesAtMain());
    }

    @Test
    public void splashWaitsForThePermissionAnswer() throws Exception {
        launch();
        // Real time and five seconds of main-thread time pass with no answer given, and
        // MainActivity must not have been started in that time.
        Ui.realWait(500);
        Ui.idle(5000);
        assertNull(Ui.started(MainActivity.class));
    }

    @Test
    public void skipButtonGoesToMainAtOnce() throws Exception {
        launch();
        splash.findViewById(R.id.tv_skip).performClick();
        assertNotNull(Ui.started(MainActivity.class));
    }
}
