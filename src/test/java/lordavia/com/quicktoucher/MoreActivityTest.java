/*
 * Tests the more screen: two of its entries are hidden, and the rating entry starts an ACTION_VIEW
 * intent for this app's market page.
 */
package lordavia.com.quicktoucher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The more screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Test
    public void rateEntryOpensThisAppsStorePageAndTheOthersAreHidden() {
        Application app = RuntimeEnvironment.getApplication();
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.GONE, more.findViewById(R.id.hide_pro).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.tv_moreapp).getVisibility());
        more.findViewById(R.id.tv_comment).performClick();
        // The started intent is read from the shadow application's queue, which removes it.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
