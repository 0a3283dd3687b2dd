/*
 * Robolectric tests drive HomeActivity's Upload card over reports built with ReportForm in the
 * app's RMSR external folder. upload opens the card's list dialog and taps one report in
 * notUploadedList; the list's positive button then runs the checks, a confirmation and the post to
 * the Host.OfficeServer. A successful upload must leave a copy under the server's uploads folder
 * for the user, rename the local folder and file with a U_ prefix, add a tbl_upload_log row and
 * move the report to uploadedList. A failure offers Retry, Skip or Cancel all, and message reads
 * the text of the latest showing dialog whatever its class.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Upload card -> pick reports -> checks -> confirm -> FileUploader posts to SyncApi -> logged, renamed U_, listed as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void uploadCardSendsAReportWhichIsThenListedAsUploaded() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            HomeActivity home = ReportForm.home();
            String sent = ReportForm.make(home, "sent");
            String stays = ReportForm.make(home, "stays");

            // Only the report named sent is tapped, so only it is uploaded.
            AlertDialog list = upload(home, sent);
            ReportForm.press(list, AlertDialog.BUTTON_POSITIVE);
            // Confirmation is asked after the list's positive button and before anything is
            // posted.
            assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("Are you sure you want to upload the project to the server?"));
            ReportForm.press(Host.dialog(), AlertDialog.BUTTON_POSITIVE);
            // The result appears as a dialog message rather than a toast, so the wait reads it
            // through message().
            Host.waitFor(() -> message().equals("File uploaded"));

            Path copy = server.dataDir.resolve("uploads/crew1@example.com/" + sent + ".db");
            // The server's copy holds the report's single observation note, which shows it is this
            // report's own database.
            assertEquals(Collections.singletonList("sent"), ReportForm.rows(copy.toFile(), "SELECT observation_notes FROM tbl_construction_observation_details"));
            File root = home.getExternalFilesDir("RMSR");
            assertFalse(new File(root, sent).exists());
            assertTrue(new File(root, "U_" + sent + "/U_" + sent + ".db").exists());
            // Each log entry starts with the report name followed by _uploaded_; the rest varies
            // per run, so only the prefix is compared.
            String log = ReportForm.rows(home.getDatabasePath("rmsr_csm_in.db"), "SELECT file_name FROM tbl_upload_log").toString();
            assertTrue(log, log.startsWith("[" + sent + "_uploaded_"));

            // The list is opened again just to inspect it; tapping stays selects it, but nothing
            // is pressed.
            upload(home, stays);
            assertEquals(Collections.singletonList(stays), ReportForm.names(home.notUploadedList));
            // The uploaded list is read after switching to the report tab host's second tab.
            home.reportTabHost.setCurrentTab(1);
            assertEquals(Collections.singletonList("U_" + sent), ReportForm.names(home.uploadedList));
        }
    }

    @Test
    public void severalReportsGoOneAfterAnotherAndAFailedOneCanBeSkipped() throws Exception {
        Host.prepare();
        HomeActivity home = ReportForm.home();
        String skipped = ReportForm.make(home, "skipped");
        String second = ReportForm.make(home, "second");
        String third = ReportForm.make(home, "third");
        // A server opened and closed at once leaves the app pointed at a port where nothing
        // listens, so the first upload fails.
        try (Host.OfficeServer down = new Host.OfficeServer()) {
            Host.pointAt(down);
        }
        AlertDialog list = upload(home, skipped);
        // Further taps add reports to the selection; they are sent one after another, beginning
        // with skipped.
        ReportForm.tap(home.notUploadedList, second);
        ReportForm.tap(home.notUploadedList, third);
        ReportForm.press(list, AlertDialog.BUTTON_POSITIVE);
        // The wait needs the dialog both showing and titled "Upload failed", since other dialogs
        // come and go before it.
        Host.waitFor(() -> Host.dialog().isShowing() && "Upload failed".equals(shadowOf(Host.dialog()).getTitle().toString()));
        AlertDialog failed = Host.dialog();
        assertEquals("Retry|Skip|Cancel all", failed.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "|"
                + failed.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + "|" + failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // A live server is started and pointed at before Skip, so the two remaining reports
        // succeed.
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            ReportForm.press(failed, AlertDialog.BUTTON_NEUTRAL);
            Host.waitFor(() -> "All uploads completed".equals(Host.toast()));
            File[] uploads = server.dataDir.resolve("uploads/crew1@example.com").toFile().listFiles();
            // listFiles returns names in no set order, so they are sorted before comparing.
            Arrays.sort(uploads);
            assertEquals("[" + second + ".db, " + third + ".db]", Arrays.toString(Arrays.stream(uploads).map(File::getName).toArray()));
        }
        File root = home.getExternalFilesDir("RMSR");
        // The skipped report keeps its original name and folder.
        assertTrue(new File(root, skipped + "/" + skipped + ".db").exists());
        assertTrue(new File(root, "U_" + second + "/U_" + second + ".db").exists());
        assertTrue(new File(root, "U_" + third + "/U_" + third + ".db").exists());
        // Only the two sent reports are logged.
        assertEquals(2, ReportForm.rows(home.getDatabasePath("rmsr_csm_in.db"), "SELECT file_name FROM tbl_upload_log").size());
    }

    @Test
    public void aReportWithAnEmptyOrNoObservationIsRefused() throws Exception {
        Host.prepare();
        HomeActivity home = ReportForm.home();
        String report = ReportForm.make(home, "complete");
        // The report's database is opened directly to add an observation whose category is empty.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ReportForm.db(home, report).getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO tbl_construction_observation_details (form_id, observation_category) VALUES ('" + report + "_1', '')");
        }
        ReportForm.press(upload(home, report), AlertDialog.BUTTON_POSITIVE);
        // The incomplete observation is refused at the checks, before any confirmation.
        assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("Some observations of this file have not been completed."));

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ReportForm.db(home, report).getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Deleting every observation gives the no-observation case.
            db.execSQL("DELETE FROM tbl_construction_observation_details");
        }
        ReportForm.press(upload(home, report), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("No observation is taken."));
        // A refused report's database stays where it was.
        assertTrue(ReportForm.db(home, report).exists());
    }

    /** Upload card, then a tap on the report in its list: the list dialog. */
    private static AlertDialog upload(HomeActivity home, String report) {
        // Host.dialog() read straight after the click is taken to be the list dialog.
        home.findViewById(R.id.cv_upload).performClick();
        AlertDialog list = Host.dialog();
        ReportForm.tap(home.notUploadedList, report);
        return list;
    }

    /** The message of the latest dialog shown, whichever AlertDialog kind it is. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dismissed one, gives an empty string, so equals checks inside waits
        // never meet null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
