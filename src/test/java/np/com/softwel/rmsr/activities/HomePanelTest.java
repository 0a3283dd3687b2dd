/*
 * Robolectric tests of HomeActivity covering four behaviours: the Utility card expanding and
 * collapsing, Back collapsing the panel before it asks to exit, the fiscal-year menu dialog, and
 * the update icon in the toolbar menu. Each test first calls Host.prepare, then gets a running
 * activity from home(). Dialogs are read back through Host.dialog(), and drawables through the
 * shadow's resource id. Timed view changes only show after the main looper's clock is moved on
 * with idleFor.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;

import java.time.LocalDate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the Home screen's Utility panel, Back (collapse or exit) and its menu (fiscal years, update item). */
@RunWith(RobolectricTestRunner.class)
public class HomePanelTest {

    /**
     * setup() takes the activity through create, start, resume and visible. Idling the main looper
     * then runs anything posted during startup, so assertions see the settled views.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Index 0 of the compound drawables is the left one. getCreatedFromResId gives the resource it
     * was inflated from, which is what lets the test compare it with android.R.drawable ids.
     */
    private static int leftArrow(HomeActivity home) {
        return shadowOf(home.tvUtility.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void utilityCardSlidesInBackCollapsesThenAsksToExit() throws Exception {
        Host.prepare();
        HomeActivity home = home();
        View panel = home.findViewById(R.id.ll_utility);
        assertEquals(View.GONE, panel.getVisibility());

        home.findViewById(R.id.cv_utility).performClick();
        // The click alone does not finish the change; moving the clock on by one second lets the
        // delayed work run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isUtilityExpanded);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(android.R.drawable.arrow_down_float, leftArrow(home));

        // With the panel open, Back collapses it instead of asking to exit. The flag and arrow
        // change at once, but the panel stays visible until the clock moves on.
        home.onBackPressed();
        assertFalse(home.isUtilityExpanded);
        assertEquals(android.R.drawable.arrow_up_float, leftArrow(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        // No dialog may have been shown yet in this test, so a null result passes as well as a
        // hidden one; either way Back did not ask to exit.
        assertTrue(Host.dialog() == null || !Host.dialog().isShowing());

        // Collapsed: Back asks; No only closes the question, Yes sends the app to the background.
        home.onBackPressed();
        AlertDialog exit = Host.dialog();
        assertTrue(exit.isShowing());
        assertEquals("Are you sure you want to Exit?", shadowOf(exit).getMessage().toString());
        // The negative button is No. Its click is handed on through the looper, hence the idle
        // before the dialog state is checked.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(shadowOf(home).isTaskMovedToBack());

        home.onBackPressed();
        exit = Host.dialog();
        // Yes must move the task to the background without finishing the activity, which is why
        // isFinishing is expected false afterwards.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void fiscalYearMenuListsFourYearsEndingWithTheCurrentOne() throws Exception {
        Host.prepare();
        HomeActivity home = home();
        // A true result means the activity reported the menu click as handled; the years dialog is
        // then read from Host.dialog().
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_set_dyear));
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter years = Host.dialog().getListView().getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < years.getCount(); i++) {
            shown.add(years.getItem(i).toString());
        }

        LocalDate today = LocalDate.now();
        // The last listed year starts in the current year up to July and in the next year from
        // August. For example, in month 7 of year Y, last is Y; in month 8 it is Y+1.
        int last = today.getMonthValue() <= 7 ? today.getYear() : today.getYear() + 1;
        List<String> expected = new ArrayList<>();
        // Four labels from last-3 up to last, oldest first. Each label is the start year, a slash,
        // and the end year's last two digits: start 2023 gives "2023/" plus "24".
        for (int start = last - 3; start <= last; start++) {
            expected.add(start + "/" + String.valueOf(start + 1).substring(2));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void updateItemAtIndexOneShowsWhetherANewVersionIsKnown() throws Exception {
        Host.prepare();
        HomeActivity home = home();
        // The menu is read from AppCompat's action-bar Toolbar. Index 1 must be the update item
        // showing the plain update icon.
        Menu menu = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertEquals(R.id.action_update, menu.getItem(1).getItemId());
        assertEquals(R.drawable.ic_update, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());

        // A stored version one above currentAppVersion marks an update as known. commit() writes
        // synchronously, so the menu rebuilt by invalidateOptionsMenu and the idle already sees
        // it.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("app_version", home.currentAppVersion + 1).commit();
        home.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is fetched again after the rebuild rather than reusing the earlier reference.
        menu = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertEquals(R.drawable.ic_available_update, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
    }
}
