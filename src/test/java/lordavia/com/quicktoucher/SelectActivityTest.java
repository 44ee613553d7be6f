/*
 * Tests of the shortcut picker. installApps puts nine apps on the device, and open builds the
 * activity, waits for its list adapter and lays the list out. The helpers find rows by label, so
 * picks and checkbox reads follow the adapter's order. Picks are written to their
 * SharedPreferences group only when the activity stops: a count plus one key per index, each
 * holding a package name in pick order. Tests also seed that group before opening, to check that
 * saved picks are read back.
 */
package lordavia.com.quicktoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.model.AppItem;

/** The shortcut picker. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same group the service reads its shortcut picks from.
     */
    private final SharedPreferences picks = app.getSharedPreferences(SettingKeys.PREF_APP_SELECTED, Context.MODE_PRIVATE);
    private ActivityController<SelectActivity> controller;
    private ListView list;

    @Before
    public void installApps() {
        // Nine apps besides this one, installed out of label order.
        for (char c : "IHGFEDCBA".toCharArray()) Ui.install("app." + c, "App " + c);
    }

    private void open() {
        controller = Robolectric.buildActivity(SelectActivity.class).setup();
        list = (ListView) controller.get().findViewById(R.id.select_list);
        // The adapter is set some time after setup, so it is polled for.
        assertTrue(Ui.until(() -> list.getAdapter() != null));
        list.measure(0, 0);
        // A tall layout gives every row of the list a laid-out view for the item clicks.
        list.layout(0, 0, 320, 4000);
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(((AppItem) list.getAdapter().getItem(i)).getLabel());
        return labels;
    }

    private void pick(String label) {
        // Clicks the row at the label's position in the adapter, so a pick follows the sorted
        // order and not the install order.
        shadowOf(list).performItemClick(labels().indexOf(label));
    }

    private boolean checked(String label) {
        // A new row view is built for the label's position, so the checkbox shows the adapter's
        // state rather than an old on-screen row.
        return ((CheckBox) list.getAdapter().getView(labels().indexOf(label), null, list).findViewById(R.id.cb_isadd)).isChecked();
    }

    @Test
    public void picksAreListedSortedAndSavedByIndexOnStop() {
        open();
        // Rows are sorted by label, and this app's own entry comes last.
        assertEquals("[App A, App B, App C, App D, App E, App F, App G, App H, App I, QuickToucher]", labels().toString());
        pick("App C");
        pick("App A");
        assertTrue(checked("App C"));
        assertFalse(checked("App B"));
        // Nothing is saved until stop. The indices follow the pick order, so C is at 0 and A is at
        // 1.
        controller.pause().stop();
        assertEquals(2, picks.getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0));
        assertEquals("app.C", picks.getString(SettingKeys.PREF_APP_SELECTED + 0, null));
        assertEquals("app.A", picks.getString(SettingKeys.PREF_APP_SELECTED + 1, null));
        assertTrue(picks.getBoolean(SettingKeys.PREF_APP_SELECT_CHANGED, false));
    }

    @Test
    public void aNinthPickIsRefusedWithAToast() {
        open();
        // The split gives eight one-letter strings, A to H, which fills the eight allowed picks.
        for (String label : "ABCDEFGH".split("")) pick("App " + label);
        pick("App I");
        assertEquals(app.getString(R.string.try_again_beyond), ShadowToast.getTextOfLatestToast());
        assertFalse(checked("App I"));
        // At the cap a pick can still be taken back.
        pick("App D");
        assertFalse(checked("App D"));
        controller.pause().stop();
        // Eight picks minus D leaves A, B, C, E, F, G and H. That gives a count of 7, and E moves
        // up to index 3.
        assertEquals(7, picks.getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0));
        assertEquals("app.E", picks.getString(SettingKeys.PREF_APP_SELECTED + 3, null));
    }

    @Test
    public void savedPicksAreReadBackByIndex() {
        // Two saved picks are seeded as they would be after a stop: B at 0 and F at 1.
        picks.edit().putInt(SettingKeys.PREF_APP_SELECT_COUNT, 2)
                .putString(SettingKeys.PREF_APP_SELECTED + 0, "app.B").putString(SettingKeys.PREF_APP_SELECTED + 1, "app.F").commit();
        open();
        assertTrue(checked("App B"));
        assertTrue(checked("App F"));
        assertFalse(checked("App A"));
        pick("App B");
        controller.pause().stop();
        // Unpicking B leaves only F, which is saved again from index 0.
        assertEquals(1, picks.getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0));
        assertEquals("app.F", picks.getString(SettingKeys.PREF_APP_SELECTED + 0, null));
    }

    @Test
    public void aStyledLabelIsListedAndATapOnTheAdRowPicksNothing() {
        // A label given as a SpannableString must still be listed as its text.
        Ui.install("app.S", new SpannableString("App S"));
        open();
        assertTrue(labels().contains("App S"));
        ((SelectActivity.SelectAdapter) list.getAdapter()).prependItem(new LinearLayout(app));
        shadowOf(list).performItemClick(0);
        controller.pause().stop();
        assertEquals(0, picks.getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0));
    }

    @Test
    public void backOrUpWithNothingPickedStaysWithAToast() {
        open();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.try_again_none), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        ShadowToast.reset();
        // The up button in the action bar is refused the same way as back while nothing is picked.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertEquals(app.getString(R.string.try_again_none), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());

        pick("App A");
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }
}
