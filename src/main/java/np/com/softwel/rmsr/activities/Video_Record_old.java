/*
 * Records one video for a form. The activity shows a live camera preview and starts MediaRecorder
 * on the first button press; on a later stop it passes the recorded file through convert, stores
 * the bytes with the typed description as a tbl_file row in ExternalDatabase, and deletes the file
 * when the insert returns true. The same stop-and-save sequence also runs from onPause, Back and
 * the settings menu item, each guarded by isRecording and stopRecorder. The camera and recorder
 * are shared fields that onCreate, the record click and onPause open, release and reopen in turn.
 * OrientationManager callbacks keep displayDegrees current for the preview and for the orientation
 * hint of the next recording.
 */
package np.com.softwel.rmsr.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.ExternalDatabase;

public class Video_Record_old extends CommonActivity implements MediaRecorder.OnInfoListener, OrientationManager.OrientationListener {

    /**
     * Name stored as file_name in the saved row; onCreate reads it from the intent extra keyed
     * v_name.
     */
    public String videoName;
    /**
     * File the recorder writes to and convert reads back from; it comes from the intent extra
     * keyed videoName.
     */
    public String videoPath;
    /**
     * Read from the dbname extra; it is used only in the getFile lookup when STOP finds no
     * recorded data.
     */
    public String dbName;
    /**
     * Read from the form_id extra and stored unchanged in the form_id column.
     */
    public String formId;

    private final static String EXTERNAL_DATABASE_NAME = "bridge_site_db.db";
    private final static String INTERNAL_DATABASE_NAME = "bridge_site_internal.db";
    /**
     * Its holder surface serves as the camera preview and is also handed to the recorder as
     * preview display in prepareMediaRecorder.
     */
    private MyCameraSurfaceView myCameraSurfaceView;

    public ExternalDatabase externalDatabase;

    /**
     * Non-null only between prepareMediaRecorder and releaseMediaRecorder; release sets it back to
     * null.
     */
    private MediaRecorder mediaRecorder;

    public Button recordButton;

    /**
     * Set true only after mediaRecorder.start returns. It decides whether a click starts or stops,
     * and whether pause, Back or the settings item must save first.
     */
    public boolean isRecording;

    public EditText descriptionInput;
    /**
     * Preview camera, and after prepareMediaRecorder the instance unlocked for recording; null
     * after releaseCamera or a failed open.
     */
    private Camera myCamera;

    /**
     * Rotation used for both the preview and the recording hint. The starting 90 matches the
     * portrait lock set in onCreate, and onOrientationChange later sets 0, 90, 180 or 270.
     */
    public int displayDegrees = 90;
    public OrientationManager orientationManager;


    /**
     * The whole setup runs inside one try, so any failure is logged and toasted, and the activity
     * stays open with whatever was set up before the throw.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);

        try {
            Intent intent = getIntent();
            // The keys are crossed: videoPath comes from the extra named videoName and videoName
            // from v_name. A missing extra leaves its field null.
            videoPath = intent.getStringExtra("videoName");
            videoName = intent.getStringExtra("v_name");
            formId = intent.getStringExtra("form_id");
            dbName = intent.getStringExtra("dbname");

            isRecording = false;
            setContentView(R.layout.activity_video_record);
            // Starts locked to portrait, matching the initial displayDegrees of 90; sensor
            // callbacks later change the lock and the degrees together.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Reports sensor-based orientation changes back to this activity through
            // onOrientationChange at the normal sensor rate.
            orientationManager = new OrientationManager(getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL, this);
        /*
         * To check whether the phone supports changing the orientation of
         * the screen automatically.
         */
            if (orientationManager.canDetectOrientation()) {
                orientationManager.enable();
            }
            else{
                orientationManager.disable();
            }

            // When the camera is null the surface view is still created; surfaceCreated then
            // catches the failure and shows no preview.
            myCamera = getCameraInstance();
            if (myCamera == null) {
                Toast.makeText(Video_Record_old.this, "Fail to get Camera", Toast.LENGTH_LONG).show();
            }
            myCameraSurfaceView = new MyCameraSurfaceView(this, myCamera);
            FrameLayout myCameraPreview = findViewById(R.id.videoview);
            myCameraPreview.addView(myCameraSurfaceView);
            recordButton = findViewById(R.id.mybutton);
            recordButton.setOnClickListener(recordClickListener);
            descriptionInput = findViewById(R.id.video_desc);

        }catch (Exception e){
            Log.e("Video 104:", e.toString());
            Toast.makeText(Video_Record_old.this,"Video 104:"  + e.toString(),Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Opens the camera and applies displayDegrees. Any exception, such as Camera.open failing
     * because the camera is busy, is toasted and yields null, which each caller has to handle.
     */
    private Camera getCameraInstance() {
        Camera camera = null;
        try {
            // Without an id this opens the first back-facing camera and returns null if there is
            // none; the next line then throws and the catch returns null.
            camera = Camera.open();
            Log.i("OrientationgetInstance", "or2 : " + getWindowManager().getDefaultDisplay().getRotation());
            camera.setDisplayOrientation(displayDegrees);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Video_Record_old.this, "Video 227:" + e, Toast.LENGTH_SHORT).show();
        }
        return camera;
    }

    /**
     * Preview surface that registers itself as its own holder callback and drives the camera
     * preview through surface creation and size changes.
     */
    public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder mHolder;
        /**
         * Keeps the instance passed at construction; later assignments to myCamera, as in
         * prepareMediaRecorder, do not reach this field.
         */
        private Camera mCamera;

        public MyCameraSurfaceView(Context context, Camera camera) {
            super(context);
            mCamera = camera;
            mHolder = getHolder();
            mHolder.addCallback(this);
            // Needed on old platform versions for camera preview surfaces; newer versions set the
            // type themselves and ignore this call.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                // The preview can only be attached once the surface exists, which is why this
                // happens here and not in the constructor.
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.setDisplayOrientation(displayDegrees);
                mCamera.startPreview();
            } catch (Exception e) {
                // A camera that could not be opened, or that onPause released, has no preview.
                e.printStackTrace();
            }

        }

        /**
         * Left empty: the camera is released by onPause and by the REC path, not when the surface
         * is torn down.
         */
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {


        }

        /**
         * On a size or format change the preview is stopped, attached again to the holder and
         * restarted.
         */
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            // Without a surface there is nothing to attach the preview to yet.
            if (mHolder.getSurface() == null) {
                return;
            }
            // Any failure here, for example a null camera or one that is not previewing, is
            // ignored so that the restart below is still tried.
            try {
                mCamera.stopPreview();

            } catch (Exception ignored) {

            }
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("VideoRecordException", e.toString());
                Toast.makeText(Video_Record_old.this, "Video 416:" + e, Toast.LENGTH_SHORT).show();
            }
        }


    }

    /*
         * This click listener is used on the single button for two separate
         * functionalities. The first one starts recording in case it's not already recording.
         * The next one stops recording and saves the video in case it's already recording.
         */

    public final View.OnClickListener recordClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try{
                // STOP branch: stop the recorder, then save the row. The else branch releases the
                // preview camera, prepares a new recorder and starts it.
                if (isRecording) {
                    /*
                     * If the recording was going on, this releases the MediaRecorder.
                     */
                    try {
                        // Throws when no valid data was recorded, for example when STOP follows
                        // REC almost at once.
                        mediaRecorder.stop();
                    } catch (Exception e) {
                        // Returns to a state where REC can be pressed again: the recorder is
                        // released, and the next REC reopens the camera inside
                        // prepareMediaRecorder.
                        isRecording = false;
                        releaseMediaRecorder();
                        recordButton.setText("REC");
                        File file = getFile(dbName + "/", videoName);
                        if (file.exists()) {
                            file.delete();
                        }
                        e.printStackTrace();
                        Log.e("Exception","Exception caught at mediaRecorder.stop(): "+e.toString());
                        return;
                    }

                    //get the data from the form
                    String description = descriptionInput.getText().toString();

                    externalDatabase = new ExternalDatabase(getApplicationContext());
                    // Row for tbl_file: name, the fixed type Video, the form id, the note and,
                    // once the read below succeeds, the file contents as file_b.
                    ContentValues values = new ContentValues();
                    values.put("file_name", videoName);
                    values.put("file_type", "Video");
                    values.put("form_id", formId);
                    values.put("file_note", description);

                    // If reading the file fails, no row is inserted and the recording stays on disk.
                    try {
                        byte[] videoBytes = convert(videoPath);
                        values.put("file_b", videoBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // insert data in the external database
                    boolean inserted = values.containsKey("file_b") && externalDatabase.insertDataInTable(values, "tbl_file");

                    // After a successful insert the video bytes live in the row, so the file on
                    // disk is deleted; when the insert fails the file is kept.
                    if (inserted) {
                        File videoFile = new File(videoPath);
                        if (videoFile.exists()) {
                            //Delete the video
                            videoFile.delete();
                        }
                        Toast.makeText(Video_Record_old.this, "Record Saved Successfully!!!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Video_Record_old.this, "Could not record!!!", Toast.LENGTH_LONG).show();
                    }
                    // The camera is not released here. finish leads to onPause, where isRecording
                    // is already false and the else branch releases the camera.
                    releaseMediaRecorder();
                    isRecording = false;
                    // Stops sensor callbacks so that no orientation change reaches the activity
                    // while it finishes.
                    orientationManager.disable();
                    finish();
                } else {
                /*
                Release Camera before MediaRecorder start
                 */
                    releaseCamera();

                    // finish() does not return, so the click ends here when prepare fails.
                    if (!prepareMediaRecorder()) {
                        Toast.makeText(Video_Record_old.this, "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }

                    // isRecording is set only after start returns, so a start that throws leaves
                    // the button in REC mode and ends in the outer catch.
                    mediaRecorder.start();
                    isRecording = true;
                    // From here on, onInfo receives the max-duration and max-size events of this
                    // recording.
                    mediaRecorder.setOnInfoListener(Video_Record_old.this);
                    // The button text follows isRecording: STOP while recording, REC otherwise.
                    recordButton.setText("STOP");
                }
            }catch (Exception e){
                // Any other exception from either branch ends here as a toast; state changed
                // before the throw is kept.
                Toast.makeText(Video_Record_old.this,"Video 184:" + e.toString(),Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Reopens the camera and configures a new recorder that writes QVGA video to videoPath;
     * returns true only if prepare succeeds. The order of the setters matters: sources first, then
     * the profile, which sets the output format and encoders, then bit rate, output file and
     * limits, and prepare last.
     */
    private boolean prepareMediaRecorder() {

        try{
            // The REC branch released the preview camera just before this call, so a fresh
            // instance is opened here with the current displayDegrees.
            myCamera = getCameraInstance();
            mediaRecorder = new MediaRecorder();

            // The camera must be unlocked before setCamera can hand it to the recorder. A null
            // camera throws NullPointerException here, which neither catch below handles, so it
            // reaches the click listener's outer catch.
            myCamera.unlock();


            mediaRecorder.setCamera(myCamera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            Log.i("Orientation", "or2 : " + getWindowManager().getDefaultDisplay().getRotation());
            Log.i("Orientation", "degrees : " + displayDegrees);
            // The hint is fixed from the orientation at the moment REC is pressed. Example: after
            // a turn to landscape, displayDegrees is 0, so the file plays back unrotated; turning
            // the device during recording does not change it.
            mediaRecorder.setOrientationHint(displayDegrees);
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA));
            // Overrides the bit rate set by the QVGA profile with 690000 bits per second.
            mediaRecorder.setVideoEncodingBitRate(690000);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setMaxDuration(100000); // Set max duration 100 sec.
            // 2000000 bytes. Reaching this or the 100-second limit stops the recording and is
            // reported through onInfo.
            mediaRecorder.setMaxFileSize(2000000); // Set max FileSize

            // Uses the preview's own surface, so the camera image stays visible while recording.
            mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());
            mediaRecorder.prepare();



            return true;
        } catch (IllegalStateException e) {
            // Releasing here sets mediaRecorder back to null; the camera opened above stays in
            // myCamera until releaseCamera runs.
            releaseMediaRecorder();
            Toast.makeText(Video_Record_old.this,"Video 266:" + e, Toast.LENGTH_SHORT).show();

            return false;
        } catch (IOException e) {
            releaseMediaRecorder();
            Toast.makeText(Video_Record_old.this,"Video 270:" + e, Toast.LENGTH_SHORT).show();


            return false;
        }

    }

    /**
     * Stops a running recording for onPause, Back and the settings item. stop throws
     * RuntimeException if no valid data was recorded yet: then, as on STOP, the recorder is
     * released, the partial file is dropped and false tells the caller that nothing is saved.
     */
    private boolean stopRecorder() {
        try {
            mediaRecorder.stop();
            return true;
        } catch (RuntimeException e) {
            isRecording = false;
            releaseMediaRecorder();
            recordButton.setText("REC");
            new File(videoPath).delete();
            return false;
        }
    }

    /**
     * Releasing MediaRecorder
     */
    private void releaseMediaRecorder() {
        // The null check makes repeated calls harmless; pause and stop paths can both release
        // without checking first.
        if (mediaRecorder != null) {
        /*
         * clear recorder configuration
         */
            mediaRecorder.reset();
        /*
         * release the recorder object
         */
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Releasing Camera
     */
    private void releaseCamera() {
        // Null-checked like the recorder release, so onPause can call it after the REC branch has
        // already released the camera.
        if (myCamera != null) {
            /*
             * Release Camera for other applications
             */
            myCamera.release();
            myCamera = null;
        }
    }



    /**
     * Saves a running recording before releasing the camera and recorder, so neither stays held
     * while the activity is paused.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Disabled on every pause, so orientation callbacks stop arriving while the activity is
        // not in front.
        orientationManager.disable();
        /*
         * Release all the resources on screen
         */
        if (isRecording && stopRecorder()) {
            //get the data from the form
            String description = descriptionInput.getText().toString();

            externalDatabase = new ExternalDatabase(getApplicationContext());
            ContentValues values = new ContentValues();
            values.put("file_name", videoName);
            values.put("file_type", "Video");
            values.put("form_id", formId);
            values.put("file_note", description);

            // Same save sequence as the STOP button: the insert runs only if convert returned
            // bytes, and the file is deleted only after a successful insert.
            try {
                byte[] videoBytes = convert(videoPath);
                values.put("file_b", videoBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // insert data in the external database
            boolean inserted = values.containsKey("file_b") && externalDatabase.insertDataInTable(values, "tbl_file");

            if (inserted) {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    //Delete the video
                    videoFile.delete();
                }
                Toast.makeText(Video_Record_old.this, "Record Saved Successfully!!!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Video_Record_old.this, "Could not record!!!", Toast.LENGTH_LONG).show();
            }
            releaseMediaRecorder();
            releaseCamera();
            // The activity closes after a save from pause, so returning to the app does not show
            // this recording screen again.
            finish();

        } else {
            // Reached when nothing was recording or when stopRecorder already discarded an empty
            // recording; both release calls are null-checked, so repeating them is harmless.
            releaseMediaRecorder();
            releaseCamera();
        }
    }


    /**
     * Saves a running recording, then finishes. super.onBackPressed is not called, so the final
     * finish is what closes the activity.
     */
    @Override
    public void onBackPressed() {

        // If stopRecorder returns false, the recording was already discarded and control goes
        // straight to finish.
        if (isRecording && stopRecorder()) {
            orientationManager.disable();
            //get the data from the form
            String description = descriptionInput.getText().toString();

            externalDatabase = new ExternalDatabase(getApplicationContext());
            ContentValues values = new ContentValues();
            values.put("file_name", videoName);
            values.put("file_type", "Video");
            values.put("form_id", formId);
            values.put("file_note", description);

            // Unlike onPause, this path also toasts a failed read before the Could not record
            // message.
            try {
                byte[] videoBytes = convert(videoPath);
                values.put("file_b", videoBytes);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(Video_Record_old.this, "Video 520:" + e, Toast.LENGTH_SHORT).show();
            }

            // insert data in the external database
            boolean inserted = values.containsKey("file_b") && externalDatabase.insertDataInTable(values, "tbl_file");

            if (inserted) {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    //Delete the video
                    videoFile.delete();
                }
                Toast.makeText(Video_Record_old.this, "Record Saved Successfully!!!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Video_Record_old.this, "Could not record!!!", Toast.LENGTH_LONG).show();
            }
            // The camera stays open here; onPause releases it after finish.
            releaseMediaRecorder();
            isRecording = false;
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * This override method informs whether the maximum recording duration or maximum recording size has been reached.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only informs the user. isRecording stays true, so the next button press takes the STOP
        // branch and saves what was recorded up to the limit.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Toast.makeText(getApplicationContext(), "Maximum Duration Reached.\n" +
                    "Press Stop to save the video", Toast.LENGTH_LONG).show();
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            Toast.makeText(getApplicationContext(), "Maximum File Size Reached.\n" +
                    "Press Stop to save the video", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item saves and closes: like Back, it stops and stores a running recording,
        // then finishes and returns true to mark the item handled.
        if (id == R.id.action_settings) {
            if (isRecording && stopRecorder()) {
                orientationManager.disable();
                //get the data from the form
                String description = descriptionInput.getText().toString();

                externalDatabase = new ExternalDatabase(getApplicationContext());
                ContentValues values = new ContentValues();
                values.put("file_name", videoName);
                values.put("file_type", "Video");
                values.put("form_id", formId);
                values.put("file_note", description);

                try {
                    byte[] videoBytes = convert(videoPath);
                    values.put("file_b", videoBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Video_Record_old.this, "Video 477:" + e, Toast.LENGTH_SHORT).show();
                }

                // insert data in the external database
                boolean inserted = values.containsKey("file_b") && externalDatabase.insertDataInTable(values, "tbl_file");

                if (inserted) {
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        //Delete the video
                        videoFile.delete();
                    }
                    Toast.makeText(Video_Record_old.this, "Record Saved Successfully!!!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Video_Record_old.this, "Could not record!!!", Toast.LENGTH_LONG).show();
                }
                releaseMediaRecorder();
                isRecording = false;
            }
            finish();
            return true;
        }

        // Every other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called whenever the screen orientation changes.
     * It updates the recording angle, the requested screen orientation and the camera display orientation.
     *
     * @param orientation {@link OrientationManager.ScreenOrientation}
     */
    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation orientation) {
        Log.i("OrientationChange", orientation.toString());
        // Each case sets displayDegrees and locks the screen to match, and also rotates the camera
        // when one is open. Example: PORTRAIT gives 90, so a REC pressed now records with hint 90.
        switch (orientation) {
            case PORTRAIT:
                displayDegrees = 90;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if(myCamera != null){
                    myCamera.setDisplayOrientation(displayDegrees);
                }
                break;
            case LANDSCAPE:
                displayDegrees = 0;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if(myCamera != null){
                    myCamera.setDisplayOrientation(displayDegrees);
                }
                break;
            // Reversed portrait maps to 270 and reversed landscape to 180.
            case REVERSED_PORTRAIT:
                displayDegrees = 270;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                if(myCamera != null) {
                    myCamera.setDisplayOrientation(displayDegrees);
                }
                break;
            case REVERSED_LANDSCAPE:
                displayDegrees = 180;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                if(myCamera != null){
                    myCamera.setDisplayOrientation(displayDegrees);
                }
                break;
        }
    }
}
