package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4, 6, 7: a user already set, and reports made through the real New Monitoring form. */
final class ReportForm {

    static final String OBSERVATIONS = "SELECT observation_category, observation_item, length, width, area, shallow, deep,"
            + " responsible, observation_notes, latitude, longitude, altitude, username FROM tbl_construction_observation_details";

    private ReportForm() {
    }

    /** Home with crew1 set as the app keeps a set user. */
    static HomeActivity home() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "crew1@example.com").putString("password", "secret1")
                .putString("uGroup", "1").putInt("user_flag", 1).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the New Monitoring card in a new second (report folders are named to the second) and opens the form. */
    static NewConstructionObservation open(HomeActivity home) throws Exception {
        // Two forms opened in the same second would get the same folder name. This waits up to
        // about one second for the clock to move on.
        String second = new SimpleDateFormat("HH-mm-ss").format(new Date());
        Host.waitFor(() -> !second.equals(new SimpleDateFormat("HH-mm-ss").format(new Date())));
        home.findViewById(R.id.cv_new_monitoring).performClick();
        return Robolectric.buildActivity(NewConstructionObservation.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Pothole Identified 2.5 x 1.2, shallow, Contractor and the notes. */
    static void fill(NewConstructionObservation form, String notes) throws Exception {
        // Index 1 is the Pothole category, as the exported row shows.
        form.categorySpinner.setSelection(1);
        // The item spinner is refilled after the category changes, so its four entries are awaited
        // before index 1 is picked.
        Host.waitFor(() -> form.constructionTypeSpinner.getCount() == 4);
        form.constructionTypeSpinner.setSelection(1);
        form.lengthField.setText("2.5");
        form.widthField.setText("1.2");
        form.shallowCheckBox.performClick();
        // Index 1 is Contractor in the exported row.
        form.responsibleSpinner.setSelection(1);
        form.notesField.setText(notes);
    }

    /** The GPS button's dialog, Set once a fix at 27.7172, 85.324 shows (or at once, without a fix). */
    static void gps(NewConstructionObservation form, boolean fix) throws Exception {
        form.latLongButton.performClick();
        AlertDialog gps = Host.dialog();
        if (fix) {
            Host.gpsFix(27.7172, 85.324);
            // Set is pressed only once the dialog's field shows the fix.
            Host.waitFor(() -> ((TextView) gps.findViewById(R.id.editText4)).length() > 0);
        }
        press(gps, AlertDialog.BUTTON_POSITIVE);
    }

    /** The photo icon: Take Photo is refused until the dialog shows a fix, then the camera app answers with a blue JPEG. */
    static void photo(NewConstructionObservation form, double latitude) throws Exception {
        form.photoView.performClick();
        // Tapping the icon before any fix gives this toast and opens the photo dialog.
        assertEquals("Please wait until GPS is fixed", Host.toast());
        AlertDialog photo = Host.dialog();
        photo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Take Photo pressed without a fix keeps the dialog open and shows its warning.
        assertTrue(photo.isShowing() && photo.findViewById(R.id.tv_warning).isShown());
        Host.gpsFix(latitude, 85.3241);
        // The dialog fills from the fix, and only then does Take Photo go on to the camera.
        Host.waitFor(() -> ((TextView) photo.findViewById(R.id.editText)).length() > 0);
        press(photo, AlertDialog.BUTTON_POSITIVE);
        // A solid 640x480 blue image has near-zero red everywhere, so any red in the stored photo
        // comes from the stamp.
        Bitmap blue = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Host.takePhoto(form, jpeg.toByteArray());
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling the looper, the click's effects would not have happened yet when press
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the form and gives its report folder's name. */
    static String save(NewConstructionObservation form) throws Exception {
        form.saveButton.performClick();
        // Saving may finish the form asynchronously, so the form is awaited before the folder name
        // is read.
        Host.waitFor(form::isFinishing);
        return form.folderName;
    }

    static String make(HomeActivity home, String notes) throws Exception {
        NewConstructionObservation form = open(home);
        fill(form, notes);
        gps(form, true);
        return save(form);
    }

    /** The report names a report list (Not Uploaded or Uploaded tab) shows. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.backup_report_name)).getText().toString());
        }
        return names;
    }

    /** The row of a report in a report list, scrolled into view. */
    static View row(ListView list, String report) {
        int i = names(list).indexOf(report);
        if (i < 0) {
            throw new AssertionError(report + " not listed");
        }
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView holds views only for visible rows, so the child index is taken relative to the
        // first visible position.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Taps the report's row. */
    static void tap(ListView list, String report) {
        View row = row(list, report);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** The report's exported database, RMSR/<folder>/<folder>.db. */
    static File db(Activity activity, String folder) {
        return new File(activity.getExternalFilesDir("RMSR"), folder + "/" + folder + ".db");
    }

    /** The rows of a query on a database file, each row's columns joined by '|'. */
    static List<String> rows(File db, String sql) {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Blob columns read as the word "blob" so rows compare as plain strings. A
                    // NULL column appends as "null".
                    row.append(i > 0 ? "|" : "").append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "blob" : c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
