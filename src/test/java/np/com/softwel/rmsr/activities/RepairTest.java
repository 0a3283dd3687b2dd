/*
 * Tests RepairPothole. Only groups 1 and 4 with an account may open it. After a sync it maps the
 * potholes, Find nearby keeps those within 25 m of the fix, and a marker leads through a details
 * dialog to a repair report. home() stores a user for a group before building HomeActivity, and
 * openRepair() taps the card and builds the map from the intent Home tried to start. markers()
 * counts visible child views described as "Pothole Identified". Repairs are saved by
 * NewConstructionObservation into an rmsrPR_ folder whose database shares the folder's name.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repair pothole: Repair card -> map of synced potholes -> Find nearby -> marker -> Repair -> rmsrPR_ report. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    /**
     * The UUID of pothole #1. It is expected first among the nearby markers and in the saved
     * repair row.
     */
    static final String UUID1 = "3f2b8c1e-0a41-4d6e-9b1a-6c0e1f2a7d01";

    @Test
    public void repairCardFindsNearbyPotholesAndSavesRepairReport() throws Exception {
        // The Application is passed to home() so preferences are written before each HomeActivity
        // is built.
        Application app = Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            HomeActivity home = home(app, "1", 1);
            home.findViewById(R.id.cv_sync).performClick();
            Host.waitFor(() -> "Pothole Details fetched".equals(Host.toast()));

            // Clearing toasts means the wait below ends on the map's own sync, not on the Home
            // sync toast still showing.
            ShadowToast.reset();
            RepairPothole map = openRepair(home);
            Host.waitFor(() -> "Pothole Details fetched".equals(Host.toast())); // the card's own sync, 1 s later
            assertEquals(4, markers(map).size());

            Host.gpsFix(27.71720, 85.32400); // at pothole #1; #2 is 19.4 m away, #3 and #4 over 500 m
            idle();
            map.findViewById(R.id.cv_findPothole).performClick();
            List<View> near = markers(map);
            // From the fix at #1, only #1 and #2 (19.4 m apart) stay visible after Find.
            assertEquals(2, near.size());

            near.get(0).performClick();
            AlertDialog details = Host.dialog();
            assertEquals("Pothole Identified", shadowOf(details).getTitle().toString());
            // The details dialog's view is a TextView. Its text holds the UUID and a clickable
            // "View Photo" span.
            TextView message = (TextView) shadowOf(details).getView();
            assertTrue(message.getText().toString(), message.getText().toString().contains("UUID: " + UUID1));

            Spanned text = (Spanned) message.getText(); // "View Photo" link
            // The link is followed by calling onClick of the first ClickableSpan directly with the
            // message view.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
            AlertDialog photo = Host.dialog();
            ImageView image = (ImageView) shadowOf(photo).getView();
            // Polling continues until a bitmap wider than 24 px is set, so any BitmapDrawable 24
            // px wide or narrower does not end the wait.
            Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 24);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals(3 * bitmap.getWidth(), 4 * bitmap.getHeight()); // the 64x48 photo, not the square error icon
            photo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(!photo.isShowing() && details.isShowing());

            // The details dialog's positive button starts the repair: a "Repair Initiated" toast
            // and an intent carrying the pothole's uuid extra.
            details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("Repair Initiated", Host.toast());
            Intent repair = shadowOf(map).getNextStartedActivity();
            assertEquals(UUID1, repair.getStringExtra("uuid"));
            // The form is built from that intent and must open with category Pothole and item
            // Pothole Identified already selected.
            NewConstructionObservation form = Robolectric.buildActivity(NewConstructionObservation.class, repair).setup().get();
            idle();
            assertEquals("Pothole", ((Spinner) form.findViewById(R.id.obs_category)).getSelectedItem());
            assertEquals("Pothole Identified", ((Spinner) form.findViewById(R.id.construction_type)).getSelectedItem());

            ((EditText) form.findViewById(R.id.etLength)).setText("1.5");
            ((EditText) form.findViewById(R.id.etWidth)).setText("0.8");
            ((CheckBox) form.findViewById(R.id.cbShallow)).setChecked(true);
            ((Spinner) form.findViewById(R.id.responsible)).setSelection(1);
            // The latlong button opens the GPS dialog. The fix is sent, then Set is pressed once
            // the looper has run.
            form.findViewById(R.id.latlong).performClick();
            Host.gpsFix(27.71721, 85.32401);
            idle();
            Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            form.findViewById(R.id.save).performClick();
            // Save finishes the form directly here, so no wait is needed before looking for the
            // report.
            assertTrue(form.isFinishing());

            // Exactly one rmsrPR_ folder is expected; its database file has the folder's name plus
            // ".db".
            File[] reports = form.getExternalFilesDir("RMSR").listFiles((dir, name) -> name.startsWith("rmsrPR_"));
            assertEquals(1, reports.length);
            File db = new File(reports[0], reports[0].getName() + ".db");
            try (SQLiteDatabase report = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor row = report.rawQuery("SELECT uuid, observation_item, area, latitude FROM tbl_construction_observation_details", null)) {
                assertEquals(1, row.getCount());
                row.moveToFirst();
                assertEquals(UUID1, row.getString(0));
                assertEquals("Pothole Identified", row.getString(1));
                // The area is 1.5 × 0.8 = 1.2, stored with two decimals as "1.20".
                assertEquals("1.20", row.getString(2));
                // The stored latitude is the form's own fix, 27.71721, not the pothole's 27.71720.
                assertEquals(27.71721, row.getDouble(3), 1e-6);
            }
        }
    }

    @Test
    public void repairCardIsOnlyForGroups1And4WithAnAccount() throws Exception {
        Application app = Host.prepare();
        // Group "2" is refused access, and group "1" with user_flag 0 is told the account is not
        // set. Neither case starts an activity.
        HomeActivity home = home(app, "2", 1);
        home.findViewById(R.id.cv_repair_pothole).performClick();
        assertEquals("You don't have access to Repair Pothole", alert());
        assertNull(shadowOf(home).getNextStartedActivity());

        home = home(app, "1", 0);
        home.findViewById(R.id.cv_repair_pothole).performClick();
        assertEquals("Account Not Set", alert());
        assertNull(shadowOf(home).getNextStartedActivity());

        home = home(app, "4", 1);
        home.findViewById(R.id.cv_repair_pothole).performClick();
        assertEquals(RepairPothole.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before any sync: no fix yet, then the card's own sync lands and Find keeps to 25 m of the fix; reopened far away, nothing. */
    @Test
    public void findNeedsAFixAndKeepsTo25Metres() throws Exception {
        Application app = Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            HomeActivity home = home(app, "1", 1);
            RepairPothole map = openRepair(home);
            // Before any fix, Find only shows a toast.
            map.findViewById(R.id.cv_findPothole).performClick();
            assertEquals("User location not available yet.", Host.toast());

            Host.gpsFix(27.71699, 85.32400); // 23 m south of #1, 40 m from #2
            // The map's own sync lands after the fix. Find then keeps #1 at 23 m and drops #2 at
            // 40 m, beyond 25 m.
            Host.waitFor(() -> "Pothole Details fetched".equals(Host.toast()));
            map.findViewById(R.id.cv_findPothole).performClick();
            List<View> near = markers(map);
            assertEquals(1, near.size());
            near.get(0).performClick();
            assertTrue(((TextView) shadowOf(Host.dialog()).getView()).getText().toString().contains(UUID1));

            Host.gpsFix(27.70000, 85.30000);
            // After a fix far from every pothole, a reopened map shows all four markers until Find
            // hides them all and shows "No nearby potholes found."
            map = openRepair(home);
            assertEquals(4, markers(map).size());
            map.findViewById(R.id.cv_findPothole).performClick();
            assertEquals("No nearby potholes found.", Host.toast());
            assertEquals(0, markers(map).size());
        }
    }

    /** The message of the latest dialog (CommonActivity.alertMessage builds an AppCompat one). */
    static String alert() {
        // The message is read from the latest dialog's android.R.id.message view, whichever dialog
        // class built it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static HomeActivity home(Application app, String group, int flag) {
        // The username is derived from the group: "4" gives repair4, and any other value gives
        // "crew" plus the group, for example crew1 for "1". The password is "secret" plus the
        // group.
        String user = group.equals("4") ? "repair4" : "crew" + group;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user + "@example.com")
                .putString("password", "secret" + group).putString("uGroup", group).putInt("user_flag", flag).commit();
        // The preferences are committed synchronously before the build, so the new HomeActivity
        // reads this user during setup.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static RepairPothole openRepair(HomeActivity home) {
        home.findViewById(R.id.cv_repair_pothole).performClick();
        // The map is built from the intent Home tried to start. Idling afterwards runs work posted
        // during startup.
        RepairPothole map = Robolectric.buildActivity(RepairPothole.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return map;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible pothole marker views of the stand-in map (the user's marker is untitled). */
    static List<View> markers(RepairPothole activity) {
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View marker = map.getChildAt(i);
            // Hidden markers are skipped, so after Find the list holds only the nearby potholes.
            if (marker.getVisibility() == View.VISIBLE && "Pothole Identified".contentEquals(marker.getContentDescription())) {
                views.add(marker);
            }
        }
        return views;
    }
}
