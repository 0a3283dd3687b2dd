package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** Job 10: Video_Record_old records a clip (REC/STOP or Back) into tbl_file and follows the device's orientation. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /** The device's part: a back camera with a QVGA camcorder profile; the caller's intent extras. */
    private static Video_Record_old open(Application app, String formId) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_QVGA, 2, 2, 690000, 30, 320, 240, 3, 96000, 44100, 1));
        String vName = "VID_" + formId + ".mp4";
        File clip = new File(app.getExternalFilesDir("RMSR/rmsr_test/"), vName);
        Intent intent = new Intent(app, Video_Record_old.class).putExtra("videoName", clip.getPath())
                .putExtra("v_name", vName).putExtra("form_id", formId).putExtra("dbname", "rmsr_test");
        return Robolectric.buildActivity(Video_Record_old.class, intent).setup().get();
    }

    /** REC, and the device's recorder writing the clip while it records. */
    private static File record(Video_Record_old video) throws Exception {
        Button button = video.findViewById(R.id.mybutton);
        assertEquals("REC", button.getText().toString());
        button.performClick();
        assertEquals("STOP", button.getText().toString());
        assertTrue(video.isRecording);
        File clip = new File(video.videoPath);
        Files.write(clip.toPath(), CLIP);
        ((EditText) video.findViewById(R.id.video_desc)).setText("Crack beside pothole " + video.formId);
        return clip;
    }

    private static void assertStored(Application app, String formId, File clip) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(ExternalDatabase.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT file_name, file_note, file_b FROM tbl_file WHERE file_type='Video' AND form_id=?", new String[]{formId})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("VID_" + formId + ".mp4", row.getString(0));
            assertEquals("Crack beside pothole " + formId, row.getString(1));
            assertArrayEquals(CLIP, row.getBlob(2));
        }
        assertFalse(clip.exists());
        assertEquals("Record Saved Successfully!!!", Host.toast());
    }

    @Test
    public void recStopStoresTheClipAsAVideoRowAndCloses() throws Exception {
        Application app = Host.prepare();
        Video_Record_old video = open(app, "F10");
        File clip = record(video);
        video.findViewById(R.id.mybutton).performClick();

        assertStored(app, "F10", clip);
        assertTrue(video.isFinishing());
        assertEquals("VID_F10.mp4", new ExternalDatabase(app).getFileFromFormId("Video", "F10").get(0).file_name);
    }

    @Test
    public void backWhileRecordingStillStoresTheClip() throws Exception {
        Application app = Host.prepare();
        Video_Record_old video = open(app, "F11");
        File clip = record(video);
        video.onBackPressed();

        assertStored(app, "F11", clip);
        assertFalse(video.isRecording);
        assertTrue(video.isFinishing());
    }

    @Test
    public void turningTheDeviceRotatesTheRecordingAndIsReportedOnlyOnChange() throws Exception {
        Application app = Host.prepare();
        Video_Record_old video = open(app, "F12");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        video.orientationManager.onOrientationChanged(270);
        assertEquals(0, video.displayDegrees);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

        List<OrientationManager.ScreenOrientation> told = new ArrayList<>();
        OrientationManager manager = new OrientationManager(app, 3, told::add);
        for (int reading : new int[]{270, 250, OrientationManager.ORIENTATION_UNKNOWN, 100, 120, 350, 10}) {
            manager.onOrientationChanged(reading);
        }
        assertEquals(List.of(OrientationManager.ScreenOrientation.LANDSCAPE, OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE,
                OrientationManager.ScreenOrientation.PORTRAIT), told);
    }
}
