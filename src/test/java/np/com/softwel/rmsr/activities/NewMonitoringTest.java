/*
 * Drives NewConstructionObservation through the ReportForm helpers. The first test fills the form,
 * adds two photos that each wait for their own fix, and sets GPS under a decimal-comma locale. It
 * then saves and reads the exported SQLite report back, including a pixel check for the date
 * stamp. The second test shows that a user without an account cannot open the form, that Save is
 * refused without date or coordinates, and that leaving through the Back dialog writes nothing.
 * NATIVE graphics mode gives bitmaps real pixels, so JPEG compression, decoding and getPixel
 * behave as on a device.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.ExternalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** New Monitoring card -> form with GPS fix and stamped photo -> Save exports the report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMonitoringTest {

    @Test
    public void newCardFormWithGpsAndPhotoSavesTheReport() throws Exception {
        Host.prepare();
        Host.installCamera();
        HomeActivity home = ReportForm.home();
        NewConstructionObservation form = ReportForm.open(home);
        // The folder name is rmsrPI_ followed by the date and time to the second, in the form
        // rmsrPI_YYYY-MM-DD_HH-MM-SS.
        assertTrue(form.folderName, form.folderName.matches("rmsrPI_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
        ReportForm.fill(form, "near the bridge");
        // The area is length times width, 2.5 × 1.2 = 3.0, shown with two decimals as "3.00".
        assertEquals("3.00", form.areaField.getText().toString());
        // fill() already checked shallow. Checking deep clears shallow and checking shallow clears
        // deep, so the form ends shallow only, stored as 1|0.
        form.deepCheckBox.performClick();
        assertFalse(form.shallowCheckBox.isChecked());
        form.shallowCheckBox.performClick();
        assertFalse(form.deepCheckBox.isChecked());
        // the camera before the GPS button: the photo dialog gets its own fix; a second photo adds one thumbnail
        ReportForm.photo(form, 27.7173);
        // The first thumbnail arrives asynchronously and is waited for; the second photo is
        // counted straight after.
        Host.waitFor(() -> form.imageGrid.getCount() == 1);
        ReportForm.photo(form, 27.7174);
        assertEquals(2, form.imageGrid.getCount());
        // a device that writes numbers with a decimal comma; a second GPS dialog keeps one listener
        Locale locale = Locale.getDefault();
        // Under the German locale, numbers would print with a decimal comma. The fields are still
        // expected in dot form, and the finally block restores the default locale so other tests
        // are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ReportForm.gps(form, true);
            ReportForm.gps(form, true);
        } finally {
            Locale.setDefault(locale);
        }
        // Opening the GPS dialog twice must still leave exactly one registered location listener.
        assertEquals(1, shadowOf(form.locationManager).getRequestLocationUpdateListeners().size());
        // The coordinates come from the GPS dialog's fix, not from the photo fixes at 27.7173 and
        // 27.7174.
        assertEquals("27.7172|85.324|1337.5", form.latitudeField.getText() + "|" + form.longitudeField.getText() + "|" + form.elevationField.getText());
        // The date field holds the date, a tab, then hours and minutes.
        assertTrue(form.dateField.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d\t\\d\\d:\\d\\d"));

        String folder = ReportForm.save(form);
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, new ExternalDatabase(form).getImagesOfObservation(form.formId).size());

        File db = ReportForm.db(form, folder);
        // One exported row, with columns in the order of ReportForm.OBSERVATIONS: shallow 1, deep
        // 0, responsible Contractor, and the GPS dialog's coordinates.
        assertEquals(Collections.singletonList("Pothole|Pothole Identified|2.5|1.2|3.00|1|0|Contractor|near the bridge|27.7172|85.324|1337.5|crew1@example.com"),
                ReportForm.rows(db, ReportForm.OBSERVATIONS));
        // Both photos are exported. rows() prints any blob column as "blob", so each row reads
        // formId|Image|blob.
        assertEquals(Collections.nCopies(2, form.formId + "|Image|blob"), ReportForm.rows(db, "SELECT form_id, file_type, file_b FROM tbl_file"));
        Bitmap kept;
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("SELECT file_b FROM tbl_file", null)) {
            c.moveToFirst();
            kept = BitmapFactory.decodeByteArray(c.getBlob(0), 0, c.getBlob(0).length);
        }
        // plain is the red channel at the image centre, where the blue photo carries no text.
        // stamp is the largest red difference in the 30 × 16 block from (10,10) to (39,25). A
        // difference above 8 counts as drawn text.
        int plain = Color.red(kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2)), stamp = 0;
        for (int x = 10; x < 40; x++) {
            for (int y = 10; y < 26; y++) {
                stamp = Math.max(stamp, Math.abs(Color.red(kept.getPixel(x, y)) - plain));
            }
        }
        assertTrue("the date line is stamped at the top left", stamp > 8);

        // make() waits for a new second before opening the form, so the second report gets its own
        // folder. It adds no photo, so its tbl_file is empty.
        String second = ReportForm.make(home, "second pothole");
        assertFalse(second.equals(folder));
        assertEquals(Collections.singletonList("second pothole"), ReportForm.rows(ReportForm.db(home, second), "SELECT observation_notes FROM tbl_construction_observation_details"));
        assertEquals(Collections.emptyList(), ReportForm.rows(ReportForm.db(home, second), "SELECT form_id FROM tbl_file"));
    }

    @Test
    public void nothingIsRecordedWithoutAnAccountOrCoordinatesAndLeavingAsksFirst() throws Exception {
        Host.prepare();
        HomeActivity stranger = Robolectric.buildActivity(HomeActivity.class).setup().get();
        stranger.findViewById(R.id.cv_new_monitoring).performClick();
        // An activity without a stored user only shows the "Account Not Set" message and starts
        // nothing.
        assertEquals("Account Not Set", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(stranger).getNextStartedActivity());

        NewConstructionObservation form = ReportForm.open(ReportForm.home());
        ReportForm.fill(form, "no fix");
        // The first Save, before any GPS dialog, is refused for the missing date. After Set
        // without a fix, the date is filled but the coordinates are not, giving the second
        // refusal.
        form.saveButton.performClick();
        assertTrue(Host.toast(), Host.toast().contains("Date was not set"));
        ReportForm.gps(form, false);
        form.saveButton.performClick();
        assertTrue(Host.toast(), Host.toast().contains("Coordinates cannot be empty."));
        assertFalse(form.isFinishing());
        // Neither refused Save may write a row to the local observation table.
        assertEquals(0, new ExternalDatabase(form).getRowCount(ExternalDatabase.TABLE_CONSTRUCTION_OBSERVATION));

        // Confirming the leave dialog must finish the form, remove every location listener and
        // return to Home. No report database may exist for its folder.
        form.onBackPressed();
        assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("Are you sure you want to leave this page?"));
        ReportForm.press(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertTrue(shadowOf(form.locationManager).getRequestLocationUpdateListeners().isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ReportForm.db(form, form.folderName).exists());
    }
}
