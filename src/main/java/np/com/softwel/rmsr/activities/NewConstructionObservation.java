/*
 * Records one construction observation (a pothole, electric pole or cabinet) for a form id. It
 * covers the category and type, the pothole size with its computed area, the depth checkboxes, who
 * is responsible, notes, and GPS coordinates taken from a dialog that MyLocationListener fills in.
 * onCreate picks one of three launch modes: resume a stored form, start a blank one, or start one
 * prefilled from intent extras. It restores any stored row before installing the category
 * listener, so that listener's later first firing loads the matching type list and reselects the
 * type. Photos go through forPhoto, then open, then onActivityResult, which stamps the date and
 * coordinates on the image and stores it as JPEG bytes in tbl_file; getImageData and ImageAdapter
 * show those images in a grid. Save runs checkValidation, then updateDetails, which inserts or
 * updates the row for formId, calls exportDB for the folder, and returns to HomeActivity.
 */
package np.com.softwel.rmsr.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.Validation;
import np.com.softwel.rmsr.databases.ExternalDatabase;
import np.com.softwel.rmsr.databases.InternalDatabase;
import np.com.softwel.rmsr.models.Construction_Observation_Model;
import np.com.softwel.rmsr.models.File_Model;

public class NewConstructionObservation extends CommonActivity {

    /**
     * Request code used to start the camera; onActivityResult handles only results that carry this
     * code.
     */
    public final int cameraRequestCode = 1;
    /**
     * Together with the next constant, passed to requestLocationUpdates in locationmanager: a new
     * GPS fix at most every 1000 ms and only after at least 1 m of movement.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    public SharedPreferences preferences;
    /**
     * Alias for this activity, used as the Context inside anonymous listeners and inner classes.
     */
    public final NewConstructionObservation self = this;
    public final ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Coordinate text copied from the photo GPS dialog when Take Photo is accepted, then printed
     * onto the photo in onActivityResult; "0" or empty means no fix yet.
     */
    public String latitudeText = "0", longitudeText = "0", altitudeText = "0";
    public final String originalFileName = "";
    public GridView imageGrid;
    public LocationManager locationManager;
    private MyLocationListener myLocationListener;
    private MediaRecorder myAudioRecorder;
    private MediaPlayer mediaPlayer;
    private Menu optionsMenu;
    /**
     * Views of whichever location dialog was opened last; each forGPS or forPhoto call rebinds
     * them, and MyLocationListener writes every fix into them.
     */
    public TextView gpsLatitudeView, gpsLongitudeView, gpsAccuracyView, gpsAltitudeView, gpsDateView;
    private ProgressDialog pDialog;
    public ExternalDatabase externalDb;
    /**
     * Replaced with a fresh adapter on every getImageData call.
     */
    public ImageAdapter imageAdapter;
    /**
     * Set to getImageData near the end of onCreate and posted after each camera result so the grid
     * shows the new row.
     */
    public Runnable refreshRunnable;
    /**
     * When 1, a camera result whose file no longer exists takes the rename branch in
     * onActivityResult; any camera result, accepted or not, resets it to 0.
     */
    public int retakeMode;

    public EditText widthField, lengthField, areaField, notesField, otherField, latitudeField, longitudeField, elevationField, dateField;
    public EditText captionField;
    public Button latLongButton, saveButton, cancelButton;
    public TextView imageLabel;
    /**
     * For new forms folderName is "rmsrPI_" or "rmsrPR_" followed by a yyyy-MM-dd_HH-mm-ss
     * timestamp, and formId is derived from it; for resumed forms both come from the intent.
     * folderName names the media directory and is passed to exportDB.
     */
    public String formId, folderName;
    public Spinner categorySpinner, constructionTypeSpinner, responsibleSpinner;
    public ImageView photoView;
    public LinearLayout lengthWidthLayout;
    /**
     * observationCategory and constructionType hold the values restored from a stored row, and the
     * category listener reselects constructionType. otherText keeps the stored free text so the
     * responsible listener can put it back when "Others" is chosen.
     */
    public String username, observationCategory = "", constructionType = "", otherText = "";
    private String outputFile;
    public CheckBox shallowCheckBox, deepCheckBox;
    /**
     * Backing list for ImageAdapter, cleared and refilled by each getImageData call.
     */
    public ArrayList<File_Model> imageList = new ArrayList<>();
    public ArrayList<File_Model> list_model2 = new ArrayList<>();

    /**
     * Date and time of the latest fix as "yyyy-MM-dd<TAB>HH:mm", written by the listener and
     * stamped on photos.
     */
    public String dateTime;
    /**
     * FileProvider URI of the photo being captured; open sets it and onActivityResult reads the
     * bitmap back from it.
     */
    public static Uri photoUri;
    /**
     * timeStamp is shared by open and onActivityResult so both build the same file path;
     * imageFileName is the name stored in tbl_file, and the adapter skips any row named
     * "no_image.jpg".
     */
    public String imageFileName = "no_image.jpg", timeStamp;

    /**
     * Number of grid rows, computed in getImageData; for example, 9 images in a 4-column grid give
     * ceil(9 / 4.0) = 3 rows. The image label toggles the grid only above 4 rows.
     */
    public double rowCount = 0;
    public int counter;
    /**
     * Bearing of the latest fix, printed on each photo next to the coordinates.
     */
    public float bearing = 0;

    /**
     * intentUuid comes from the "uuid" extra of a prefilled launch; updateDetails reuses it as
     * observationUuid, or generates a new one when it is empty.
     */
    public String intentUuid = "", observationUuid = "";

    public NewConstructionObservation() {
    }

    /**
     * Order matters: init binds the views that loadCategory and the preselection use, stored
     * values are restored before the category listener exists, and that listener selects the type
     * only once its own list is loaded.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_construction_observation);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored in the username column when a new observation row is inserted; empty if no login
        // value was saved.
        username = preferences.getString("username", "");
        init();
        loadCategory();
        Intent launchIntent = getIntent();
        String passedCategory;
        String passedConstructionType;
        // The "form_id" extra means resume, the "new" extra means a blank form, and any other
        // intent is a prefilled form with uuid, obs_type and cons_type extras.
        if (launchIntent != null && launchIntent.hasExtra("form_id")) {
            // Resume an existing construction observation.
            formId = launchIntent.getStringExtra("form_id");
            folderName = launchIntent.getStringExtra("dbname");
            passedCategory = null;
            passedConstructionType = null;
        } else if (launchIntent != null && launchIntent.hasExtra("new")) {
            // The timestamp gives each new form its own folder name, and the form id is derived
            // from that name.
            folderName = "rmsrPI_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
            formId = createFormId(folderName);
            passedCategory = null;
            passedConstructionType = null;
        } else if (launchIntent != null) {
            // The passed uuid becomes the saved row's uuid, and the passed category and type are
            // preselected below.
            intentUuid = launchIntent.getStringExtra("uuid");
            passedCategory = launchIntent.getStringExtra("obs_type");
            passedConstructionType = launchIntent.getStringExtra("cons_type");
            folderName = "rmsrPR_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
            formId = createFormId(folderName);
        } else {
            // Without an intent, onCreate stops here, before any listener is attached, so the
            // buttons do nothing.
            return;
        }

        // Preselect the category passed in the intent, if any.
        if (passedCategory != null && categorySpinner.getAdapter() != null) {
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) categorySpinner.getAdapter();
            // getPosition returns -1 for a category that is not in the list, so an unknown value
            // leaves "Select Category" selected.
            int pos = adapter.getPosition(passedCategory);
            if (pos >= 0) categorySpinner.setSelection(pos);
        }

        // These depth-box listeners exist while stored values are restored, so the setChecked
        // calls there reach them; afterwards they are replaced by dispatchers with codes 2 and 0.
        shallowCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 1));

        deepCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 3));

        // Responsible options come from the array_responsible string resource; its "Select" and
        // "Others" entries are compared literally below and in checkValidation.
        ArrayAdapter<String> responsibleAdapter = new ArrayAdapter<>(self, R.layout.spinner_bg,
                getResources().getStringArray(R.array.array_responsible));
        responsibleSpinner.setAdapter(responsibleAdapter);

        responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selection = parent.getItemAtPosition(position).toString();
                // otherField is shared by this spinner ("Others") and the construction type
                // spinner ("Other"), so whichever listener fires last decides whether it is
                // visible and what it holds.
                if (selection.equalsIgnoreCase("Others")) {
                    // A reopened form's own text comes back; this listener fires only after the
                    // stored selection is restored below.
                    otherField.setText("");
                    otherField.setVisibility(View.VISIBLE);
                    otherField.setText(otherText);
                } else if (!selection.equals("Select")) {
                    // A real choice hides the free-text field but keeps its text, and
                    // updateDetails still saves it in the other column.
                    otherField.setVisibility(View.GONE);
                } else {
                    // The "Select" placeholder hides and clears the free text and moves focus back
                    // to the spinner.
                    otherField.setVisibility(View.GONE);
                    otherField.setText("");
                    responsibleSpinner.requestFocus();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs after formId is settled, so the grid lists the images stored for this form.
        getImageData();

        // Any edit to length or width recomputes the area, so areaField always follows those two
        // fields.
        TextWatcher areaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                calculateArea();
            }
        };
        lengthField.addTextChangedListener(areaTextWatcher);
        widthField.addTextChangedListener(areaTextWatcher);

        // Restore existing construction observation details when resuming the form.
        ArrayList<Construction_Observation_Model> data = externalDb.getConstructionObs(formId);
        // For a new form getConstructionObs finds no row and nothing is restored; if several rows
        // match, the last one's values remain.
        for (int i = 0; i < data.size(); i++) {
            formId = data.get(i).getForm_id();
            observationCategory = data.get(i).getObservation_category();
            constructionType = data.get(i).getConst_type();
            String length = data.get(i).getLength();
            String width = data.get(i).getWidth();
            String area = data.get(i).getArea();
            int shallow = data.get(i).getShallow();
            int deep = data.get(i).getDeep();
            String responsible = data.get(i).getResponsible();
            String other = data.get(i).getOther();
            String observationNotes = data.get(i).getObservation_notes();
            // Double.toString turns a stored zero coordinate into "0.0", which checkValidation
            // treats as missing.
            String lat = Double.toString(data.get(i).getLatitude());
            String lon = Double.toString(data.get(i).getLongitude());
            String alt = Double.toString(data.get(i).getElevation());
            String date = data.get(i).getDate();
            // Selecting the category here fires its listener later, which reloads the construction
            // type list and then selects the stored type again.
            for (int j = 0; j < categorySpinner.getCount(); j++) {
                if (categorySpinner.getItemAtPosition(j).toString().equals(observationCategory)) {
                    categorySpinner.setSelection(j);
                    break;
                }
            }
            // This finds a match only if the type spinner already holds a list; the reliable
            // reselection happens in the category listener once it has loaded the list for the
            // category.
            for (int j = 0; j < constructionTypeSpinner.getCount(); j++) {
                if (constructionTypeSpinner.getItemAtPosition(j).equals(constructionType)) {
                    constructionTypeSpinner.setSelection(j);
                    break;
                }
            }
            notesField.setText(observationNotes);
            lengthField.setText(length);
            widthField.setText(width);
            areaField.setText(area);
            // The setText calls above have already fired the area watcher, so the stored area is
            // replaced by the computed one, for example length "2.5" and width "4" give "10.00",
            // or by "" when either field is empty.
            calculateArea();
            // These setChecked calls go through the listeners installed near the top of onCreate.
            shallowCheckBox.setChecked(shallow == 1);
            deepCheckBox.setChecked(deep == 1);
            // After the restore, the depth boxes get different dispatcher codes for the rest of
            // the session.
            shallowCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 2));
            deepCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 0));
            // The loop does not stop at the first match, so if several entries were equal the last
            // one would be selected.
            for (int k = 0; k < responsibleSpinner.getCount(); k++) {
                if (responsibleSpinner.getItemAtPosition(k).equals(responsible)) {
                    responsibleSpinner.setSelection(k);
                }
            }
            // Kept so that the responsible listener, which fires after this loop, can refill
            // otherField when the restored selection is "Others".
            otherText = other;
            otherField.setText(other);
            latitudeField.setText(lat);
            longitudeField.setText(lon);
            elevationField.setText(alt);
            dateField.setText(date);
        }

        // Installed after the restore; the spinner then reports its current selection, so a
        // restored or passed category loads its type list on first layout.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selection = parent.getItemAtPosition(position).toString();
                // Each branch replaces the type spinner's adapter, which resets the type to
                // position 0, "Select Item"; only Pothole shows the length and width inputs.
                if (selection.equals("Pothole")) {
                    lengthWidthLayout.setVisibility(View.VISIBLE);
                    loadPotholeType();
                } else if (selection.equals("Electric Pole")) {
                    lengthWidthLayout.setVisibility(View.GONE);
                    loadElectricPoleType();
                } else if (selection.equals("Cabinet")) {
                    lengthWidthLayout.setVisibility(View.GONE);
                    loadCabinetType();
                } else if (selection.equals("Select Category")) {
                    lengthWidthLayout.setVisibility(View.GONE);
                    loadNothing();
                }

                // The passed construction type, or the stored one of a reopened form, can be
                // selected only after the category listener has loaded the matching type list,
                // which is why it is set inside this listener.
                String type = passedConstructionType != null ? passedConstructionType : constructionType;
                if (type != null && constructionTypeSpinner.getAdapter() != null) {
                    @SuppressWarnings("unchecked")
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) constructionTypeSpinner.getAdapter();
                    int pos = adapter.getPosition(type);
                    if (pos >= 0) constructionTypeSpinner.setSelection(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        constructionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selection = parent.getItemAtPosition(position).toString();
                // Choosing "Other" empties otherField, so text typed before is lost; updateDetails
                // then saves otherField's text as the construction type.
                if (selection.equals("Other")) {
                    otherField.setVisibility(View.VISIBLE);
                    otherField.setText("");
                } else if (!selection.equals("Select Item")) {
                    // A concrete type hides the free-text field.
                    otherField.setVisibility(View.GONE);
                } else {
                    // The "Select Item" placeholder puts focus back on the type spinner so the
                    // missing choice is visible.
                    constructionTypeSpinner.requestFocus();
                    otherField.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the coordinate dialog; the Set button copies whatever the dialog shows into the
        // form fields.
        latLongButton.setOnClickListener(view -> {
            counter = 0;
            forGPS();
        });


        // Stops the parent view from taking over the touch so the grid can scroll itself;
        // returning false lets the grid handle the event normally.
        imageGrid.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        imageLabel.setOnClickListener(view -> {
            // The grid can be collapsed or expanded only when it has more than 4 rows; smaller
            // grids stay as they are.
            if (rowCount > 4) {
                if (imageGrid.getVisibility() == View.VISIBLE) {
                    imageGrid.setVisibility(View.GONE);
                    imageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
                } else {
                    imageGrid.setVisibility(View.VISIBLE);
                    imageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_up_float, 0);
                }
            }
        });

        // forPhoto waits for a GPS fix in a dialog and only then opens the camera.
        photoView.setOnClickListener(v -> {
            counter = counter + 1;
            forPhoto();
        });

        saveButton.setOnClickListener(view -> {
            // Nothing is written unless every check passes; after saving, location updates are
            // stopped before returning to HomeActivity.
            if (checkValidation()) {
                updateDetails();

                Toast.makeText(getApplicationContext(), "Details updated successfully", Toast.LENGTH_LONG).show();
                if (locationManager != null) {
                    locationManager.removeUpdates(myLocationListener);
                }

                Intent intent = new Intent(self, HomeActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // onActivityResult posts this runnable to reload the grid after each capture.
        refreshRunnable = this::getImageData;
        // OK leaves for HomeActivity without saving and stops location updates; Cancel keeps the
        // form open.
        cancelButton.setOnClickListener(view -> {
            AlertDialog.Builder cancelDialog = new AlertDialog.Builder(self);
            cancelDialog.setTitle("Alert!");
            cancelDialog.setIcon(android.R.drawable.ic_dialog_alert);

            cancelDialog.setMessage("Are you sure you want to leave this page?\nNote: Any changes done will be discarded. Press Cancel and Save to continue and save changes.");
            cancelDialog.setPositiveButton("OK", (dialogInterface, i) -> {
                if (locationManager != null) {
                    locationManager.removeUpdates(myLocationListener);
                }
                Intent intent = new Intent(NewConstructionObservation.this, HomeActivity.class);
                startActivity(intent);
                finish();
            });
            cancelDialog.setNegativeButton("Cancel", (dialog, which) -> {
                dialog.cancel();
            });

            Dialog dialog = cancelDialog.create();
            // The dialog is shown only while the activity is alive, because showing it on a
            // finishing or destroyed activity would raise a BadTokenException.
            if (isFinishing() || isDestroyed()) {

            } else {
                dialog.show();
            }
        });

        textChangeListeners();

    }

    /**
     * Back does not call super, so it never leaves directly; leaving goes through this
     * confirmation and its OK listener.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setTitle("Alert!!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Are you sure you want to leave this page?\nNote: Any changes done will be discarded. Press Cancel and Save to continue and save changes.");
        // The listener objects get this activity and a code number; the Cancel button is handled
        // by a separate router.
        builder.setPositiveButton("OK", new ObservationDialogListener(this, 1));
        builder.setNegativeButton("Cancel", new DialogClickRouter(7));

        Dialog dialog = builder.create();
        if (isFinishing() || isDestroyed()) {

        } else {
            dialog.show();
        }
    }

    /**
     * Every check runs and adds its message to one toast. Each failing check sets the result to
     * false and requests focus, so the last failing field ends up focused.
     */
    private boolean checkValidation() {

        boolean ret = true;
        String category = "";
        String messages = "";

        if (categorySpinner.getSelectedItem() == null) {
            category = "";
        } else {
            category = categorySpinner.getSelectedItem().toString().trim();
        }

        String type = "";
        if (constructionTypeSpinner.getSelectedItem() == null) {
            type = "";
        } else {
            type = constructionTypeSpinner.getSelectedItem().toString().trim();
        }

        String responsible = "";
        if (responsibleSpinner.getSelectedItem() == null) {
            responsible = "";
        } else {
            responsible = responsibleSpinner.getSelectedItem().toString().trim();
        }

        // An empty selection counts as unselected, just like the placeholder, compared without
        // regard to case.
        if (category.equals("") || category.equalsIgnoreCase("Select Category")) {
            ret = false;
            messages = "Please select observation category.";
            categorySpinner.requestFocus();
        }

        if (type.equals("") || type.equalsIgnoreCase("Select Item")) {
            ret = false;
            messages = messages + "Please select construction type.";
            constructionTypeSpinner.requestFocus();
        }

        // For the two pothole types, an empty length or width only marks that field with
        // "Required" and does not change the result; a missing depth choice does block the save.
        if (type.equalsIgnoreCase("Pothole Identified") || type.equalsIgnoreCase("Pothole Repaired")) {
            if (lengthField.getText().toString().isEmpty()) {
                lengthField.getParent().requestChildFocus(lengthField, lengthField);
                lengthField.setError("Required");
            }

            if (widthField.getText().toString().isEmpty()) {
                widthField.getParent().requestChildFocus(widthField, widthField);
                widthField.setError("Required");
            }

            if (!shallowCheckBox.isChecked() && !deepCheckBox.isChecked()) {
                ret = false;
                messages = messages + "Please select pothole depth (Shallow or Deep).\n";
                shallowCheckBox.requestFocus();
            }
        }

        if (responsible.equals("") || responsible.equalsIgnoreCase("Select")) {
            ret = false;
            messages = messages + "Please select who is responsible.";
            responsibleSpinner.requestFocus();
        }

        // A latitude of "0.0", the text produced by restoring a stored zero, is rejected as well
        // as an empty field; all three coordinate fields get the error drawable, which the text
        // watchers remove once they have text.
        if (!Validation.hasText(latitudeField) || latitudeField.getText().toString().equals("0.0")) {
            ret = false;
            messages = messages + "Coordinates cannot be empty.\n";
            latitudeField.getParent().requestChildFocus(latitudeField, latitudeField);
            latitudeField.setError("Required");
            latitudeField.setBackgroundResource(R.drawable.error_editext_drawable);
            longitudeField.setError("Required");
            longitudeField.setBackgroundResource(R.drawable.error_editext_drawable);
            elevationField.setError("Required");
            elevationField.setBackgroundResource(R.drawable.error_editext_drawable);
        }

        // The date comes only from the GPS dialog, so the message asks the user to take the
        // coordinates again.
        if (!Validation.hasText(dateField) || dateField.getText().toString().equals("")) {
            ret = false;
            messages = messages + "Date was not set please take the coordinates again\n";
            dateField.getParent().requestChildFocus(dateField, dateField);
        }

        // The combined messages appear in a single short toast; some of them have no line break
        // between them.
        if (!ret) {
            Toast.makeText(self, messages, Toast.LENGTH_SHORT).show();
        }

        return ret;
    }

    /**
     * Deletes children before their parent, because File.delete fails on a directory that still
     * has entries; listFiles returns null on an I/O error, and then only the delete itself is
     * tried. The result reports only the top-level delete.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Reads the SIZE column from the first row that the content resolver returns for the URI.
     */
    private long getFileSize(Uri fileUri) {
        Cursor returnCursor = getContentResolver().query(fileUri, null, null, null, null);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        long fileSize = returnCursor.getLong(sizeIndex);
        returnCursor.close();
        return fileSize;
    }

    /**
     * Takes the activity explicitly because it is static; it stops location updates when a
     * listener exists and then cancels the dialog.
     */
    static void cancelGps (NewConstructionObservation activity, DialogInterface dialog, int which) {
        if (activity.locationManager != null && activity.myLocationListener != null) {
            activity.locationManager.removeUpdates(activity.myLocationListener);
        }
        dialog.cancel();
    }

    /**
     * Stops location updates, then opens HomeActivity and finishes this form without saving.
     */
    static void confirmLeave (NewConstructionObservation activity, DialogInterface dialog, int which) {
        if (activity.locationManager != null && activity.myLocationListener != null) {
            activity.locationManager.removeUpdates(activity.myLocationListener);
        }
        activity.startActivity(new Intent(activity.self, HomeActivity.class));
        activity.finish();
    }

    /**
     * Closes the dialog and does nothing else.
     */
    static void dismissDialog (DialogInterface dialog, int which) { dialog.dismiss(); }

    static void noOpDialog (DialogInterface dialog, int which) {
        // The Take Photo button is given its real listener after the dialog is shown.
    }

    /**
     * Reacts only to checking: checking this box clears the shallow box, and unchecking clears
     * nothing, so both boxes can end up unchecked.
     */
    static void uncheckShallowOnDeepInit (NewConstructionObservation activity, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { activity.shallowCheckBox.setChecked(false); }
    }

    /**
     * The box cleared here fires its own listener with false, which does nothing, so the two
     * listeners cannot trigger each other in a loop.
     */
    static void uncheckDeepOnShallow (NewConstructionObservation activity, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { activity.deepCheckBox.setChecked(false); }
    }

    /**
     * Same effect as uncheckDeepOnShallow: it clears the deep box only when the other box becomes
     * checked.
     */
    static void uncheckDeepOnShallowInit (NewConstructionObservation activity, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { activity.deepCheckBox.setChecked(false); }
    }

    /**
     * Clears the shallow box only when the deep box is checked, which keeps the two depths
     * mutually exclusive.
     */
    static void uncheckShallowOnDeep (NewConstructionObservation activity, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { activity.shallowCheckBox.setChecked(false); }
    }

    /**
     * The placeholder sits at position 0; the strings must match exactly the ones compared in the
     * category listener and in checkValidation.
     */
    private void loadCategory() {
        categoryList.clear();
        categoryList.add("Select Category");
        categoryList.add("Pothole");
        categoryList.add("Electric Pole");
        categoryList.add("Cabinet");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self, R.layout.spinner_bg, categoryList);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_bg);
        categorySpinner.setAdapter(adapter);
    }

    /**
     * Each type list starts with the "Select Item" placeholder and ends with "Other", the entry
     * that opens free text.
     */
    public void loadCabinetType() {
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add("Select Item");
        itemList.add("Cabinet Identified");
        itemList.add("Cabinet Repaired");
        itemList.add("Other");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self, R.layout.spinner_bg, itemList);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_bg);
        constructionTypeSpinner.setAdapter(adapter);
    }

    /**
     * Electric pole types; the length and width inputs stay hidden for this category.
     */
    public void loadElectricPoleType() {
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add("Select Item");
        itemList.add("New Electric Pole");
        itemList.add("Changed Electric Pole");
        itemList.add("Other");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self, R.layout.spinner_bg, itemList);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_bg);
        constructionTypeSpinner.setAdapter(adapter);
    }

    /**
     * checkValidation compares against "Pothole Identified" and "Pothole Repaired" to require a
     * depth choice.
     */
    public void loadPotholeType() {
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add("Select Item");
        itemList.add("Pothole Identified");
        itemList.add("Pothole Repaired");
        itemList.add("Other");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self, R.layout.spinner_bg, itemList);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_bg);
        constructionTypeSpinner.setAdapter(adapter);
    }

    /**
     * A list holding only the placeholder, so validation fails until a real category is chosen.
     */
    public void loadNothing() {
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add("Select Item");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self, R.layout.spinner_bg, itemList);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_bg);
        constructionTypeSpinner.setAdapter(adapter);
    }

    /**
     * A value that cannot be parsed, for example ".", is caught and leaves the area blank instead
     * of crashing the text watcher.
     */
    private void calculateArea() {
        try {
            String lengthStr = lengthField.getText().toString().trim();
            String widthStr = widthField.getText().toString().trim();
            if (!lengthStr.isEmpty() && !widthStr.isEmpty()) {
                double length = Double.parseDouble(lengthStr);
                double width = Double.parseDouble(widthStr);
                double area = length * width;
                // Rounded to two decimals in the device's default locale, e.g. 3 × 1.25 gives
                // "3.75"; some locales write a comma as the decimal mark.
                areaField.setText(String.format("%.2f", area));
            } else {
                areaField.setText("");
            }
        } catch (NumberFormatException e) {
            areaField.setText("");
        }
    }


    /**
     * Returns true only for FULL or LIMITED hardware levels; LEGACY, any other level and any
     * exception give false.
     */
    public boolean allowCamera2Support(int cameraId) {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // cameraId is an index into the device's list of camera ids; an index out of range
            // throws and is caught, giving false.
            String cameraIdString = manager.getCameraIdList()[cameraId];
            CameraCharacteristics cc = manager.getCameraCharacteristics(cameraIdString);
            int deviceLevel = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            switch (deviceLevel) {
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                    Log.d("TAG", "Camera " + cameraId + " has LEGACY Camera2 support");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                    Log.d("TAG", "Camera " + cameraId + " has LIMITED Camera2 support");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                    Log.d("TAG", "Camera " + cameraId + " has FULL Camera2 support");
                    break;
                default:
                    Log.d("TAG", "Camera " + cameraId + " has unknown Camera2 support?!");
            }
            // LEVEL_3 and other unlisted levels fall into the default branch and also give false.
            return deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL ||
                    deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 when the camera service throws, since both exceptions and assertion errors are
     * caught.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getNumberOfCameras() {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String[] idList = manager.getCameraIdList();
            return idList.length;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AssertionError e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Location updates start before the dialog is built, so fixes fill its views as they arrive.
     * Cancel closes the dialog but leaves updates running until save, leave or another
     * locationmanager call.
     */
    public void forGPS() {
        locationmanager();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(self);
        View promptUserInput = layoutInflaterAndroid.inflate(R.layout.activity_location_service, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(self);
        alertDialogBuilderUserInput.setView(promptUserInput);

        gpsLatitudeView = promptUserInput.findViewById(R.id.editText);
        gpsLongitudeView = promptUserInput.findViewById(R.id.editText1);
        gpsAccuracyView = promptUserInput.findViewById(R.id.editText2);
        gpsAltitudeView = promptUserInput.findViewById(R.id.editText3);
        gpsDateView = promptUserInput.findViewById(R.id.editText4);

        // The dialog cannot be dismissed by tapping outside it; Set copies the dialog's current
        // text even if no fix has arrived yet.
        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("Set", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String tempLat = gpsLatitudeView.getText().toString();
                latitudeField.setText(tempLat);
                String tempLong = gpsLongitudeView.getText().toString();
                longitudeField.setText(tempLong);
                String tempAlt = gpsAltitudeView.getText().toString();
                elevationField.setText(tempAlt);
                String tempDate = gpsDateView.getText().toString();
                dateField.setText(tempDate);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

    /**
     * The dialog must be shown before its positive button can be taken over, which is what keeps
     * it open until a fix has arrived.
     */
    public void forPhoto() {
        Toast.makeText(self, "Please wait until GPS is fixed", Toast.LENGTH_SHORT).show();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(self);
        View promptUserInput = layoutInflaterAndroid.inflate(R.layout.activity_location_service, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(self);
        alertDialogBuilderUserInput.setView(promptUserInput);
        TextView warningtext = promptUserInput.findViewById(R.id.tv_warning);

        gpsLatitudeView = promptUserInput.findViewById(R.id.editText);
        gpsLongitudeView = promptUserInput.findViewById(R.id.editText1);
        gpsAccuracyView = promptUserInput.findViewById(R.id.editText2);
        gpsAltitudeView = promptUserInput.findViewById(R.id.editText3);
        gpsDateView = promptUserInput.findViewById(R.id.editText4);

        // Placeholder listeners; the positive button's real click handler is attached after show
        // below.
        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("Take Photo", new DialogClickRouter(6))
                .setNegativeButton("Cancel", new ObservationDialogListener(this, 0));

        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();

        // Called after the views are bound so the new listener's first fix has somewhere to go.
        locationmanager();

        // Replacing the button's click listener bypasses the dialog's automatic dismiss, so
        // pressing it without a fix shows the warning and leaves the dialog open.
        alertDialogAndroid.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latitudeText = gpsLatitudeView.getText().toString();
                longitudeText = gpsLongitudeView.getText().toString();
                altitudeText = gpsAltitudeView.getText().toString();

                // Needs a non-empty latitude and longitude that are not "0"; GPS updates stop
                // before the camera opens, and the last values stay in latitudeText and the other
                // two fields for stamping.
                if (!latitudeText.equals("0") && !longitudeText.equals("0") && !latitudeText.isEmpty() && !longitudeText.isEmpty()) {
                    if (locationManager != null && myLocationListener != null) {
                        locationManager.removeUpdates(myLocationListener);
                    }
                    alertDialogAndroid.dismiss();
                    open();
                } else {
                    warningtext.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A random UUID in upper case, used as the row's uuid when no uuid came with the intent.
     */
    public String generateUUID() {
        UUID result = UUID.randomUUID();
        String resultString = result.toString().toUpperCase();
        return resultString;
    }

    /**
     * Each watcher restores the default background once its field has text again, undoing the
     * error drawable that checkValidation applied.
     */
    public void textChangeListeners() {

        notesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validation.hasText(notesField))
                {
                    notesField.setBackgroundResource(android.R.drawable.editbox_background); // Set good/ default background
                }
            }
        });

        latitudeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validation.hasText(latitudeField))
                {
                    latitudeField.setBackgroundResource(android.R.drawable.editbox_background); // Set good/ default background
                }
            }
        });

        longitudeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validation.hasText(longitudeField))
                {
                    longitudeField.setBackgroundResource(android.R.drawable.editbox_background); // Set good/ default background
                }
            }
        });

        elevationField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validation.hasText(elevationField))
                {
                    elevationField.setBackgroundResource(android.R.drawable.editbox_background); // Set good/ default background
                }
            }
        });

        otherField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The free-text field is checked only when responsible is "Others"; when it serves
                // a construction type "Other", this watcher leaves its background unchanged.
                if (responsibleSpinner != null && responsibleSpinner.getSelectedItem().toString().equals("Others")) {
                    if (Validation.hasText(otherField)) {
                        otherField.setBackgroundResource(android.R.drawable.editbox_background); // Set good/ default background
                    }
                }
            }
        });
    }

    /**
     * Must run before anything touches the views; the coordinate fields start as "0", and the
     * database helpers and the first adapter are created here.
     */
    public void init() {
        latLongButton = findViewById(R.id.latlong);
        latitudeField = findViewById(R.id.latitude);
        // The coordinate fields start at "0" until a fix is set through the GPS dialog.
        latitudeField.setText("0");
        longitudeField = findViewById(R.id.longitude);
        longitudeField.setText("0");
        elevationField = findViewById(R.id.elevation);
        elevationField.setText("0");
        dateField = findViewById(R.id.et_gps_date);
        lengthWidthLayout = findViewById(R.id.linearLengthWidth);
        widthField = findViewById(R.id.etWidth);
        lengthField = findViewById(R.id.etLength);
        areaField = findViewById(R.id.etArea);
        shallowCheckBox = findViewById(R.id.cbShallow);
        deepCheckBox = findViewById(R.id.cbDeep);
        notesField = findViewById(R.id.observation_notes);


        Button audioRecord, audioStop;

        audioRecord = findViewById(R.id.record);
        audioStop = findViewById(R.id.stop);

        photoView = findViewById(R.id.iv_image);
        ImageView videoView = findViewById(R.id.iv_video);
        videoView.setOnClickListener(v -> {
            // The recorder writes the clip into the report's folder, named as open() names photos,
            // and stores it as a Video row of this form.
            String videoFileName = folderName + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            startActivity(new Intent(self, Video_Record_old.class)
                    .putExtra("videoName", getFile(folderName, videoFileName).getPath()).putExtra("v_name", videoFileName)
                    .putExtra("form_id", formId).putExtra("dbname", folderName));
        });

        captionField = findViewById(R.id.et_img_caption);
        imageGrid = findViewById(R.id.gv_image);

        Button videoRecord, videoStop;

        GridView videoGridView = findViewById(R.id.gv_video);
        videoRecord = findViewById(R.id.btn_play);
        videoStop = findViewById(R.id.btn_stop);

        TableLayout audioListLayout = findViewById(R.id.tl_audio_list);

        TextView recordingTextView = findViewById(R.id.tv_recording_text);
        TextView audioNameView = findViewById(R.id.tv_audio_name);


        imageLabel = findViewById(R.id.tv_image);
        otherField = findViewById(R.id.other);
        categorySpinner = findViewById(R.id.obs_category);
        constructionTypeSpinner = findViewById(R.id.construction_type);
        responsibleSpinner = findViewById(R.id.responsible);

        saveButton = findViewById(R.id.save);
        cancelButton = findViewById(R.id.btn_cancel);

        imageLabel = findViewById(R.id.tv_image);
        otherField = findViewById(R.id.other);


        // externalDb holds the observation and file tables that this screen reads and writes.
        externalDb = new ExternalDatabase(self);
        new InternalDatabase(self);
        imageAdapter = new ImageAdapter(self);
    }

    /**
     * Each call creates a new listener, so updates from the old one are removed first, while the
     * field still refers to it; without location permission no updates start.
     */
    public void locationmanager() {
        try {
            if (locationManager != null && myLocationListener != null) {
                locationManager.removeUpdates(myLocationListener);
            }
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            myLocationListener = new MyLocationListener();

            // Updates start when either the fine or the coarse permission is granted; only when
            // both are missing does it toast and return without updates. Any exception from the
            // request is caught and reported with a toast.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Location permission not granted", Toast.LENGTH_SHORT).show();
                return;
            } else {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MINIMUM_TIME_BETWEEN_UPDATES,
                        MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, myLocationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error starting location manager", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The menu layout is inflated, but onOptionsItemSelected handles only its home item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_google__map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home action leaves straight for HomeActivity, without the confirmation dialog shown
        // by Back and Cancel.
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent = new Intent(self, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the path folderName/folderName_timestamp.jpg and hands the camera a FileProvider URI
     * for it; the authority, package name plus ".provider", must match the provider declared in
     * the manifest.
     */
    public void open() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File myDir = getFileFolder(folderName);
        myDir.mkdirs();
        imageFileName = folderName + "_" + timeStamp + ".jpg";
        // Uses the same name as imageFileName so the stored row and the file on disk agree.
        File image = getFile(folderName, folderName + "_" + timeStamp + ".jpg");
        // The grant flags below let the camera app write to this URI.
        photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", image);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // If no app can capture images, nothing is started and no result comes back.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, cameraRequestCode);
        }
    }

    /**
     * For a camera result it loads the photo, overlays the fix, compresses it and stores it in
     * tbl_file; for anything else it only resets the retake mode and the caption.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying another request code, or a cancelled capture, goes to the else branch,
        // so no row is written.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                // The bitmap is read from photoUri and passed to CommonActivity's scalePhoto, then
                // to setImageOrientation with the file, then to writeTextOnDrawable with a date
                // line and a coordinate and bearing line.
                Bitmap bitmap = CommonActivity.scalePhoto(MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), photoUri));
                ByteArrayOutputStream picturebyteArrayOutputStream = new ByteArrayOutputStream();
                File file = getFile(folderName, folderName + "_" + timeStamp + ".jpg");
                Bitmap bitmapAfter = writeTextOnDrawable(self, setImageOrientation(file, bitmap), 0, " Date:" + dateTime, " Lat:" + latitudeText + "  Lon:" + longitudeText + "  Ele:" + altitudeText + "  Bearing:" + bearing);
                // JPEG quality 78; these compressed bytes, not the file, are what the database
                // stores.
                bitmapAfter.compress(Bitmap.CompressFormat.JPEG, 78, picturebyteArrayOutputStream);
                // getByteCount reports the bitmap's uncompressed pixel size, not the size of the
                // JPEG.
                Log.i("TakeImage", "SizeAfter: " + bitmapAfter.getByteCount());
                String captionText = captionField.getText().toString().trim();
                ContentValues values = new ContentValues();
                // The caption typed before capture becomes the file_note; the row is linked to the
                // form only through form_id.
                values.put("file_name", imageFileName);
                values.put("file_type", "Image");
                values.put("form_id", formId);
                values.put("file_note", captionText);
                byte[] imageBytes = picturebyteArrayOutputStream.toByteArray();
                values.put("file_b", imageBytes);
                // Inserts the image row into tbl_file of the external database.
                externalDb.insertDataInTable(values, "tbl_file");

                Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();
                // When the captured file exists it is deleted after its bytes are stored, and the
                // folder is removed half a second later if nothing else is left in it (an edited
                // report's database stays), so the image survives only in the database.
                if (file.exists()) {
                    file.delete();
                    File parentDir = file.getParentFile();
                    captionField.setText("");
                    // The grid refresh runs before the folder cleanup that is scheduled next.
                    runOnUiThread(refreshRunnable);
                    // The 500 ms delay leaves time for other writes into the folder before its
                    // emptiness is checked.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (parentDir != null && parentDir.exists() && parentDir.listFiles().length == 0) {
                                deleteRecursive(parentDir);
                            }
                        }
                    }, 500);
                } else {
                    // Reached only when the captured file is absent; in retake mode the captured
                    // name is renamed to the name held by originalFileName.
                    if (retakeMode == 1){
                        File originalFile = getFile(folderName + "/", originalFileName);
                        if (originalFile.exists()) {
                            boolean delete = originalFile.delete();
                            if (delete) {
                                File capturedFile = getFile(folderName + "/", imageFileName);
                                capturedFile.renameTo(getFile(folderName + "/", originalFileName));
                            }
                        } else {
                            File capturedFile = getFile(folderName + "/", imageFileName);
                            capturedFile.renameTo(getFile(folderName + "/", originalFileName));
                        }
                        retakeMode = 0;
                        Toast.makeText(getApplicationContext(), "Image Edited and saved", Toast.LENGTH_SHORT).show();
                        captionField.setText("");
                        runOnUiThread(refreshRunnable);
                    } else {
                        captionField.setText("");
                        runOnUiThread(refreshRunnable);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is only logged: no row, no toast, and the caption is kept.
                e.printStackTrace();
            } catch (IOException e) {
                // On other I/O errors the partly written capture is removed and the exception text
                // is shown.
                File file = getFile(folderName + "/", imageFileName);
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(self, e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            // Cancelling the camera leaves no row behind and clears the caption along with the
            // retake mode.
            retakeMode = 0;
            captionField.setText("");
        }
    }

    /**
     * Reloads the form's images from the database into imageList, then rebuilds the adapter.
     */
    public void getImageData() {
        imageList.clear();
        ArrayList<File_Model> data = externalDb.getFileFromFormId("Image", formId);
        int id = 0;
        for (int i=0; i<data.size(); i++) {
            id = data.get(i).getId();
            File_Model myObj = new File_Model();
            String form_id = data.get(i).getForm_id();
            String file_name = data.get(i).getFile_name();
            String file_note = data.get(i).getFile_note();
            String file_type = data.get(i).getFile_type();
            byte[] file_b = data.get(i).getFile_b();

            if (form_id.equals(form_id)) {
                myObj.setId(id);
                myObj.setForm_id(form_id);
                myObj.setFile_name(file_name);
                myObj.setFile_note(file_note);
                myObj.setFile_type(file_type);
                myObj.setFile_b(file_b);

                imageList.add(myObj);
            }
        }
        // The grid is made visible when images exist; with none, its visibility is left as it is.
        if (imageList.size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            imageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        }
        // A new adapter is needed because ImageAdapter reads imageList directly and the grid must
        // rebind to the rebuilt list.
        imageAdapter = new ImageAdapter(self);
        imageGrid.setAdapter(imageAdapter);

        // getNumColumns is the grid's column count; the result feeds the collapse rule on the
        // image label.
        rowCount = Math.ceil((double) imageGrid.getCount() / (double) imageGrid.getNumColumns());
    }

    /**
     * Reads the activity's imageList directly, so its count follows that list; getItem and
     * getItemId both return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        /**
         * Holds the holder of the view bound most recently; each call to getView reassigns it.
         */
        public ViewHolder holder;

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflated views store their holder as a tag so recycled views skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.gridview_single_layout, null);
                holder = new ViewHolder();
                holder.thumbnailView = convertView.findViewById(R.id.photo);
                holder.captionView = convertView.findViewById(R.id.tv_caption);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String caption = imageList.get(position).getFile_note().trim();
            String name = imageList.get(position).getFile_name().trim();
            byte[] file_b = imageList.get(position).getFile_b();

            // Thumbnails are decoded from the stored bytes; rows named "no_image.jpg" skip
            // decoding.
            if (!name.equals("no_image.jpg")) {
                File file = getFile(folderName + "/", name);
                Bitmap bMap = BitmapFactory.decodeByteArray(file_b, 0, file_b.length);

                // When decoding fails, a recycled view keeps whatever thumbnail it showed before.
                if (bMap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bMap.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream);
                    BitmapDrawable thumbnail = new BitmapDrawable(getResources(), bMap);
                    holder.thumbnailView.setImageDrawable(thumbnail);
                }
            }
            // An empty caption clears the recycled view's previous caption.
            if (!caption.equals("")) {
                holder.captionView.setText(caption);
            } else {
                holder.captionView.setText("");
            }

            // The listener is set again on each bind so it captures this position, caption and
            // name; the preview is titled with the caption, or with the file name when the caption
            // is empty.
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the tapped image in a preview dialog.
                    byte[] bytes = imageList.get(position).getFile_b();
                    ImageView preview = new ImageView(NewConstructionObservation.this);
                    if (bytes != null) {
                        preview.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }
                    new AlertDialog.Builder(NewConstructionObservation.this)
                            .setTitle(caption.isEmpty() ? name : caption)
                            .setView(preview)
                            .setPositiveButton("Close", null)
                            .show();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public ImageView thumbnailView;
            public TextView captionView;

            private ViewHolder() {}
        }
    }

    /**
     * Setting the player to null after release makes repeated calls harmless.
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Playback stops whenever the activity leaves the foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();

        stopAudio();
    }

    /**
     * One instance is created per locationmanager call; it writes fixes into whichever dialog
     * views are bound at that moment.
     */
    public class MyLocationListener implements LocationListener {

        private MyLocationListener() {}

        public void onLocationChanged(Location loc) {
            // Fixes are shown only once a dialog (forGPS or forPhoto) has assigned all five views.
            if (gpsLatitudeView != null && gpsLongitudeView != null && gpsAccuracyView != null && gpsAltitudeView != null && gpsDateView != null) {
                // Coordinates are rounded to six decimals and altitude to two by formatting and
                // parsing back, e.g. 27.7172453 becomes 27.717245 and 1337.456 becomes 1337.46;
                // the format keeps the point that parsing expects, whatever the device's locale.
                DecimalFormat latlong = new DecimalFormat("##.######", DecimalFormatSymbols.getInstance(Locale.US));
                // Double.parseDouble removes trailing zeros, so 27.5 is shown as "27.5", not
                // "27.500000".
                double lat = Double.parseDouble(latlong.format(loc.getLatitude()));
                double lon = Double.parseDouble(latlong.format(loc.getLongitude()));
                double acc = loc.getAccuracy();
                DecimalFormat altitude = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                double alt = Double.parseDouble(altitude.format(loc.getAltitude()));

                // Kept for the photo stamp; it stays 0 until a fix arrives.
                bearing = loc.getBearing();

                // The views are disabled so the user cannot edit the fix values by hand.
                gpsLatitudeView.setEnabled(false);
                gpsLongitudeView.setEnabled(false);
                gpsAccuracyView.setEnabled(false);
                gpsAltitudeView.setEnabled(false);
                gpsLatitudeView.setText(String.valueOf(lat));
                gpsLongitudeView.setText(String.valueOf(lon));
                // Accuracy is shown in metres, e.g. 4.0 becomes "4.0 m"; it is displayed only and
                // never copied into the form.
                gpsAccuracyView.setText(acc + " m");
                gpsAltitudeView.setText(String.valueOf(alt));
                // A tab separates date and time; the same text goes to the form's date field on
                // Set and onto photos.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\tHH:mm");
                dateTime = sdf.format(new Date());
                gpsDateView.setText(dateTime);
            }
        }

        /**
         * Shown when the GPS provider is switched off while updates are requested.
         */
        public void onProviderDisabled(String provider) {
            Toast.makeText(self, "Location access and GPS turned off.\nGo to Settings \u2192 Location Services \u2192 Enable GPS.", Toast.LENGTH_LONG).show();

        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Gathers the current field values and inserts a new row for formId, or updates the existing
     * one; either way exportDB runs for the folder. Returns the result of the database call.
     */
    public boolean updateDetails() {

        try {
            // A uuid passed in the intent takes priority; otherwise a fresh random uuid is
            // generated.
            if (intentUuid != null && !intentUuid.isEmpty()) {
                observationUuid = intentUuid;
            } else {
                observationUuid = generateUUID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean ret = false;
        ContentValues observationDetails = null;

        // Relies on checkValidation having run, so every spinner has a selection.
        String observation_category = categorySpinner.getSelectedItem().toString();

        String construction_type = "";

        // When the type is "Other", the typed text is saved as observation_item, and the same text
        // also goes into the other column.
        if (!constructionTypeSpinner.getSelectedItem().toString().equals("Other")) {
            construction_type = constructionTypeSpinner.getSelectedItem().toString();
        } else {
            construction_type = otherField.getText().toString();
        }
        String responsible = responsibleSpinner.getSelectedItem().toString();
        // Saved whatever the spinners show, so text left from an earlier "Other" or "Others"
        // choice is stored too.
        String other = otherField.getText().toString();

        String length = lengthField.getText().toString();
        String width = widthField.getText().toString();
        String area = areaField.getText().toString();
        int shallowVal = shallowCheckBox.isChecked() ? 1 : 0;
        int deepVal = deepCheckBox.isChecked() ? 1 : 0;

        String observation_notes = notesField.getText().toString();
        // Parsing throws NumberFormatException for non-numeric coordinate text, and nothing here
        // catches it.
        double latitude = Double.parseDouble(latitudeField.getText().toString());
        double longitude = Double.parseDouble(longitudeField.getText().toString());
        double altitude = Double.parseDouble(elevationField.getText().toString());
        String date = dateField.getText().toString();

        ArrayList<Construction_Observation_Model> data = externalDb.getConstructionObs(formId);
        // No stored row means insert, with uuid, username and form_id set once; otherwise only the
        // editable columns are updated.
        if (data.size() <= 0) {
            observationDetails = new ContentValues();
            observationDetails.put("uuid", observationUuid);
            observationDetails.put("username", username);
            observationDetails.put("form_id", formId);
            observationDetails.put("observation_category", observation_category);
            observationDetails.put("observation_item", construction_type);
            observationDetails.put("length", length);
            observationDetails.put("width", width);
            observationDetails.put("area", area);
            observationDetails.put("shallow", shallowVal);
            observationDetails.put("deep", deepVal);
            observationDetails.put("responsible", responsible);
            observationDetails.put("other", other);
            observationDetails.put("observation_notes", observation_notes);
            observationDetails.put("latitude", latitude);
            observationDetails.put("longitude", longitude);
            observationDetails.put("altitude", altitude);
            observationDetails.put("obsdate", date);

            ret = externalDb.insertDataInTable(observationDetails, "tbl_construction_observation_details");
            // exportDB runs with the form's folder name after the write.
            exportDB(folderName);
        } else {
            // The update leaves uuid, username and form_id as they were stored.
            observationDetails = new ContentValues();
            observationDetails.put("observation_category", observation_category);
            observationDetails.put("observation_item", construction_type);
            observationDetails.put("length", length);
            observationDetails.put("width", width);
            observationDetails.put("area", area);
            observationDetails.put("shallow", shallowVal);
            observationDetails.put("deep", deepVal);
            observationDetails.put("responsible", responsible);
            observationDetails.put("other", other);
            observationDetails.put("observation_notes", observation_notes);
            observationDetails.put("latitude", latitude);
            observationDetails.put("longitude", longitude);
            observationDetails.put("altitude", altitude);
            observationDetails.put("obsdate", date);

            // sqlEscapeString wraps the id in quotes and doubles any quote inside it, e.g. ab'c
            // becomes 'ab''c', so the WHERE clause stays one literal.
            String where = "form_id=" + DatabaseUtils.sqlEscapeString(formId);
            ret = externalDb.updateDataTable(observationDetails, where, "tbl_construction_observation_details");
            exportDB(folderName);
        }
        return ret;
    }
}
