/*
 * Two Robolectric tests drive HomeActivity through its Edit Monitoring dialog using ReportForm
 * helpers and Host setup. The first edits one of two reports, leaves a form once without saving,
 * then saves changed notes and a responsible party and checks the row on disk and the other
 * report's notes. The second deletes an observation and a whole report by long press, then checks
 * that Edit with nothing selected shows a message and starts no activity. edit and
 * firstObservation chain the dialog and list into the next activity.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Edit Monitoring card -> report list -> Edit -> Observation_List -> form -> Save writes the report back. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    @Test
    public void editCardOpensAReportsObservationAndSaveWritesItBack() throws Exception {
        // Runs before HomeActivity is created so permissions and the database path are ready.
        Host.prepare();
        Host.installCamera();
        HomeActivity home = ReportForm.home();
        String first = ReportForm.make(home, "first");
        String second = ReportForm.make(home, "second");

        Observation_List observations = edit(home, first);
        // Each made report holds one observation, whose form id starts with the report name and an
        // underscore.
        assertEquals(1, observations.observationList.getCount());
        assertTrue(observations.observations.get(0).getForm_id().startsWith(first + "_"));
        NewConstructionObservation form = firstObservation(observations);
        // a photo, then leave without saving: the photo's clean-up leaves the edited report in place
        ReportForm.photo(form, 27.7173);
        // One second of looper time lets the photo's pending work finish before the back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.onBackPressed();
        ReportForm.press(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ReportForm.db(home, first).exists());

        form = firstObservation(edit(home, first));
        // Reopening keeps the folder name and notes, so the discarded session did not change them.
        assertEquals(first + "|first", form.folderName + "|" + form.notesField.getText());
        form.notesField.setText("first, edited");
        form.responsibleSpinner.setSelection(4);
        // Idling lets the spinner's selection take effect before otherField is filled; the saved
        // row shows Others for position 4.
        shadowOf(Looper.getMainLooper()).idle();
        form.otherField.setText("Ward office");
        ReportForm.save(form);
        // The row keeps latitude 27.7172, not the 27.7173 of the discarded photo.
        assertEquals(Collections.singletonList("Pothole|Pothole Identified|2.5|1.2|3.00|1|0|Others|first, edited|27.7172|85.324|1337.5|crew1@example.com"),
                ReportForm.rows(ReportForm.db(home, first), ReportForm.OBSERVATIONS));
        assertEquals("Ward office", firstObservation(edit(home, first)).otherField.getText().toString());
        assertEquals(Collections.singletonList("second"), ReportForm.rows(ReportForm.db(home, second), "SELECT observation_notes FROM tbl_construction_observation_details"));
    }

    @Test
    public void longPressDeletesAnObservationOrAReportAndEditNeedsASelection() throws Exception {
        Host.prepare();
        HomeActivity home = ReportForm.home();
        String kept = ReportForm.make(home, "kept");
        String gone = ReportForm.make(home, "gone");

        Observation_List observations = edit(home, kept);
        // Idling lays out the list so getChildAt(0) returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = observations.observationList;
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        ReportForm.press(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows.getCount());
        // The report's database is empty too, since deletion exports it.
        assertEquals(Collections.emptyList(), ReportForm.rows(ReportForm.db(home, kept), ReportForm.OBSERVATIONS));

        home.findViewById(R.id.cv_edit_monitoring).performClick();
        AlertDialog list = Host.dialog();
        ListView reports = home.notUploadedList;
        View row = ReportForm.row(reports, gone);
        reports.getOnItemLongClickListener().onItemLongClick(reports, row, reports.getPositionForView(row), 0);
        String[] parts = gone.split("_");
        // The message rebuilds the report name's underscore parts as name, date and time, with two
        // spaces before the time.
        assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("Are you sure you want to delete the report " + parts[0] + " created on " + parts[1] + "  " + parts[2] + "?"));
        // The negative button confirms here: the list dialog closes and only that report's folder
        // goes.
        ReportForm.press(Host.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(list.isShowing());
        assertFalse(new File(home.getExternalFilesDir("RMSR"), gone).exists());
        assertTrue(ReportForm.db(home, kept).exists());

        home.findViewById(R.id.cv_edit_monitoring).performClick();
        list = Host.dialog();
        assertEquals(Collections.singletonList(kept), ReportForm.names(home.notUploadedList));
        // Drains activities started earlier so the final assertNull sees only what the Edit press
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        ReportForm.press(list, AlertDialog.BUTTON_POSITIVE);
        assertEquals("No report selected. Please select a report.", shadowOf(Host.dialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Taps the list's first observation: the form it opens. */
    private static NewConstructionObservation firstObservation(Observation_List observations) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = observations.observationList;
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The form is built from the intent the list started.
        NewConstructionObservation form = Robolectric.buildActivity(NewConstructionObservation.class, shadowOf(observations).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Edit Monitoring card, the report's row, Edit: the Observation_List it opens. */
    private static Observation_List edit(HomeActivity home, String report) throws Exception {
        home.findViewById(R.id.cv_edit_monitoring).performClick();
        AlertDialog list = Host.dialog();
        // A row is selected before Edit is pressed, which opens Observation_List.
        ReportForm.tap(home.notUploadedList, report);
        ReportForm.press(list, AlertDialog.BUTTON_POSITIVE);
        return Robolectric.buildActivity(Observation_List.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
