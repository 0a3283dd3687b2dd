/*
 * Robolectric tests open Video_Record_old from a NewConstructionObservation form's video icon and
 * check that a recorded clip ends up as one blob row in the ExternalDatabase's tbl_file, whether
 * recording ends by STOP, by Back or by pausing the activity. open first registers a back camera
 * and a QVGA camcorder profile with Robolectric's shadows, then follows the icon's intent; record
 * presses REC and writes the CLIP bytes to the video path as the recorder's output. assertStored
 * checks the row, the removed file and the saved toast, and the last test covers orientation, both
 * in the recorder and in a separately built OrientationManager.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.ExternalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** the form's video icon starts Video_Record_old, which records a clip (REC/STOP or Back) into tbl_file and follows the device's orientation. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The exact bytes later compared with the stored blob.
     */
    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /** The device's part: a back camera with a QVGA camcorder profile; then New Monitoring card -> form -> its video icon. */
    private static ActivityController<Video_Record_old> open(NewConstructionObservation form) throws Exception {
        // Camera 0 is registered as back-facing before the recorder opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The profile is registered for camera 0 at QVGA quality.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_QVGA, 2, 2, 690000, 30, 320, 240, 3, 96000, 44100, 1));
        form.findViewById(R.id.iv_video).performClick();
        // The recorder is built from the intent the icon started, so its formId and dbName come
        // from the form.
        ActivityController<Video_Record_old> recorder = Robolectric.buildActivity(Video_Record_old.class, shadowOf(form).getNextStartedActivity()).setup();
        Video_Record_old video = recorder.get();
        assertEquals(form.formId + "|" + form.folderName, video.formId + "|" + video.dbName);
        // The name is the folder name, an underscore, eight digits, an underscore, six digits and
        // .mp4; a folder R1 would give, for example, R1_12345678_123456.mp4.
        assertTrue(video.videoName, video.videoName.matches(form.folderName + "_\\d{8}_\\d{6}\\.mp4"));
        // The clip is placed in the same folder as the report's database.
        assertEquals(new File(ReportForm.db(form, form.folderName).getParentFile(), video.videoName).getPath(), video.videoPath);
        return recorder;
    }

    /** REC, and the device's recorder writing the clip while it records. */
    private static File record(Video_Record_old video) throws Exception {
        Button button = video.findViewById(R.id.mybutton);
        assertEquals("REC", button.getText().toString());
        button.performClick();
        assertEquals("STOP", button.getText().toString());
        assertTrue(video.isRecording);
        File clip = new File(video.videoPath);
        // The file is written after REC and before STOP, so it exists when the recording is
        // stored.
        Files.write(clip.toPath(), CLIP);
        ((EditText) video.findViewById(R.id.video_desc)).setText("Crack beside pothole " + video.formId);
        return clip;
    }

    private static void assertStored(Application app, Video_Record_old video, File clip) {
        // The app's external database is opened read-only, and exactly one Video row is expected
        // for this formId.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(ExternalDatabase.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT file_name, file_note, file_b FROM tbl_file WHERE file_type='Video' AND form_id=?", new String[]{video.formId})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(video.videoName, row.getString(0));
            assertEquals("Crack beside pothole " + video.formId, row.getString(1));
            assertArrayEquals(CLIP, row.getBlob(2));
        }
        // The clip file is deleted once its bytes are in the table.
        assertFalse(clip.exists());
        assertEquals("Record Saved Successfully!!!", Host.toast());
    }

    @Test
    public void formsVideoIconRecordsAClipThatSaveExportsWithTheReport() throws Exception {
        Application app = Host.prepare();
        NewConstructionObservation form = ReportForm.open(ReportForm.home());
        Video_Record_old video = open(form).get();
        File clip = record(video);
        // The second press of the same button is STOP.
        video.findViewById(R.id.mybutton).performClick();

        assertStored(app, video, clip);
        assertTrue(video.isFinishing());
        // The form is then filled, given a GPS fix and saved, and the saved report's tbl_file must
        // carry the clip row, with file_b expected to read as blob in the rows output.
        ReportForm.fill(form, "with a clip");
        ReportForm.gps(form, true);
        String folder = ReportForm.save(form);
        assertEquals(List.of(form.formId + "|Video|" + video.videoName + "|blob"),
                ReportForm.rows(ReportForm.db(form, folder), "SELECT form_id, file_type, file_name, file_b FROM tbl_file"));
    }

    @Test
    public void backWhileRecordingStillStoresTheClip() throws Exception {
        Application app = Host.prepare();
        Video_Record_old video = open(ReportForm.open(ReportForm.home())).get();
        File clip = record(video);
        // Back while recording must stop and store the clip just as STOP does.
        video.onBackPressed();

        assertStored(app, video, clip);
        assertFalse(video.isRecording);
        assertTrue(video.isFinishing());
    }

    @Test
    public void leavingTheScreenWhileRecordingStoresTheClipAndFreesTheCamera() throws Exception {
        Application app = Host.prepare();
        ActivityController<Video_Record_old> recorder = open(ReportForm.open(ReportForm.home()));
        Video_Record_old video = recorder.get();
        File clip = record(video);
        // The camera is read by reflection before pausing, so its release can be checked
        // afterwards.
        Camera camera = ReflectionHelpers.getField(video, "myCamera");
        // Pausing alone must store the clip, finish the activity and release the camera.
        recorder.pause();

        assertStored(app, video, clip);
        assertTrue(video.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aClipThatCannotBeReadIsNotSaved() throws Exception {
        Application app = Host.prepare();
        Video_Record_old video = open(ReportForm.open(ReportForm.home())).get();
        Button button = video.findViewById(R.id.mybutton);
        button.performClick();
        button.performClick();  // STOP, with nothing written by the recorder

        // No row is written for the form when the clip could not be read.
        assertEquals("Could not record!!!", Host.toast());
        assertEquals(0, new ExternalDatabase(app).getFileFromFormId("Video", video.formId).size());
    }

    @Test
    public void turningTheDeviceRotatesTheRecordingAndIsReportedOnlyOnChange() throws Exception {
        Application app = Host.prepare();
        Video_Record_old video = open(ReportForm.open(ReportForm.home())).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        // A reading of 270 leaves displayDegrees at 0 and switches the requested orientation to
        // landscape.
        video.orientationManager.onOrientationChanged(270);
        assertEquals(0, video.displayDegrees);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

        List<OrientationManager.ScreenOrientation> told = new ArrayList<>();
        // A separate manager collects each orientation it reports into told.
        OrientationManager manager = new OrientationManager(app, 3, told::add);
        // Traced against the expected list: 270 reports LANDSCAPE, 250 repeats it and is not
        // reported, the unknown reading is ignored, 100 reports REVERSED_LANDSCAPE, 120 repeats
        // it, 350 reports PORTRAIT and 10 repeats it.
        for (int reading : new int[]{270, 250, OrientationManager.ORIENTATION_UNKNOWN, 100, 120, 350, 10}) {
            manager.onOrientationChanged(reading);
        }
        assertEquals(List.of(OrientationManager.ScreenOrientation.LANDSCAPE, OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE,
                OrientationManager.ScreenOrientation.PORTRAIT), told);
    }
}
