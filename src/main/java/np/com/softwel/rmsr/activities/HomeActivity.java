/*
 * Runs the home screen of a field reporting app. Its cards start new monitoring, repair, edit,
 * upload, sync and map flows. Each report lives in its own folder holding a same-named .db file,
 * and a "U_" prefix marks an uploaded report. Report lists are built from those folders, and a
 * chosen report's .db is copied over the working database before it is edited or checked. Every
 * network action goes through CheckConnectivity, which reads pendingAction (1 upload, 2 verify
 * user, 3 fetch pothole data, 4 update check) and starts the matching task. Callers must therefore
 * set pendingAction, and selectedReport for uploads, before they execute it. The tasks share
 * pDialog, prefs, userFlag and syncedFromServer.
 */
package np.com.softwel.rmsr.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.FileUploader;
import np.com.softwel.rmsr.JSONParser;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.ExternalDatabase;
import np.com.softwel.rmsr.databases.InternalDatabase;
import np.com.softwel.rmsr.models.ReportListviewModel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that the cards, dialogs, adapters and background tasks read and write on the UI
 * thread. Most fields are public so the listener classes built with a HomeActivity argument can
 * reach them.
 */
public class HomeActivity extends CommonActivity {
    /**
     * Alias for the activity, used inside anonymous listeners and lambdas where a plain this would
     * mean the listener object.
     */
    public final HomeActivity self = this;
    /**
     * One parser shared by GetPotholeDetails and GetUserDetail for their HTTP requests.
     */
    public final JSONParser jsonParser = new JSONParser();
    /**
     * These four addresses are only defaults: each request passes them to setting() under its own
     * key (url_check_user, url_potholes, url_call_api, url_app_update), so a stored preference
     * overrides them.
     */
    private static final String url_check_user = "https://api.example/api/Service/CheckUser";
    private static final String POTHOLE_NEAR_YOU =  "https://api.example/api/Service/CoD";
    private static final String url_call_api = "https://api.example/api/Service/SyncApi";
    private static final String url_app_update = "https://apps.example/version/get_version/RMSR.apk";

    /**
     * Set to 1 in init() and compared with the stored "app_version" in changeIconOfMenu.
     */
    public int currentAppVersion;
    /**
     * 1 once the server has accepted the stored credentials (GetUserDetail success code 0), 0
     * otherwise. Sync only fetches data when it is 1 and otherwise asks for a username and
     * password.
     */
    public int userFlag = 0;
    /**
     * Becomes 1 after pothole data is saved locally, and is persisted under "synced_from_server".
     */
    public int syncedFromServer = 0;
    /**
     * Action code that CheckConnectivity.onPostExecute reads to pick the next task. It is not
     * reset afterwards, so each caller sets it just before executing.
     */
    public int pendingAction = 0;
    /**
     * True while the utility panel is shown. The utility card sets it, and the back button clears
     * it instead of offering to exit.
     */
    public boolean isUtilityExpanded = false;

    /**
     * Full folder name of the chosen report, including any "U_" prefix. importDBFromSdCard,
     * renameFolder and both upload paths build file paths from it.
     */
    public String selectedReport;
    public String username;
    public String password;
    public String userGroup;

    public CardView cvNewMonitoring, cvRepairPothole, cvEditMonitoring, cvUtility, cvUpload, cvSync, cvViewMap;
    public TextView tvUtility;
    public LinearLayout formsLayout, utilityLayout;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ExternalDatabase externalDb;
    public InternalDatabase internalDb;
    /**
     * Shared progress dialog. Each CheckConnectivity run replaces it with a new instance, and the
     * tasks it starts reuse that instance, so they rely on it already existing.
     */
    private ProgressDialog pDialog, pDialog_Ftp,dialog_call_api,pDialog_update;
    private ProgressDialog dialogue_check;
    /**
     * Kept so onDestroy can dismiss the exit prompt if the activity goes away while it is showing.
     */
    private AlertDialog exitDialog;

    public List folderNames = new ArrayList();
    /**
     * Rebuilt from the report folders on every list load; the adapters are handed these exact list
     * objects.
     */
    public ArrayList<ReportListviewModel> notUploadedReports, uploadedReports;
    public ListView notUploadedList, uploadedList;
    public TabHost reportTabHost;
    public EditText usernameInput, passwordInput;

    /**
     * Captured in onCreateOptionsMenu. changeIconOfMenu expects the update action at index 1.
     */
    private Menu optionsMenu;

    /**
     * 0 when no report is picked in the report dialog, 1 once at least one is. The Edit and Sync
     * buttons check it.
     */
    public int selectionState;
    /*-------App Version---------*/
    public class CheckForUpdate extends AsyncTask<Void, Void, String> {
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            if (pDialog != null) {
                pDialog.setMessage("Checking for updates...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        public final String doInBackground(Void... voids) {
            // Lines are joined without separators; that is harmless for JSON text.
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(setting("url_app_update", url_app_update));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Both timeouts are 5000 ms, so a stalled server ends in an exception, which is
                // caught below and reported as null, not a hung task.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                reader.close();
                return result.toString();

            } catch (Exception e) {
                Log.e("UpdateCheck", "Error: " + e.getMessage());
                // null tells onPostExecute to stop quietly after hiding the dialog.
                return null;
            }
        }

        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismiss the dialog
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A failed fetch or an empty body shows nothing to the user.
            if (result == null || result.isEmpty()) {
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(result);
                // An empty array is ignored; only the first element is read when there are
                // several.
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String serverVersion = jsonObject.getString("current_version");
                    String currentVersion = getAppVersion();

                    // Plain string comparison: any difference triggers the update prompt, not only
                    // a higher server version. For example "1.2" against "1.10" prompts, and the
                    // "0.0.0" fallback from getAppVersion always differs from a real version.
                    if (!currentVersion.equals(serverVersion)) {
                        // The download address is a separate setting, "url_app_download", with its
                        // own default.
                        String downloadUrl = setting("url_app_download", "https://apps.example/images/apk/RMSR.apk");
                        showUpdateDialog(serverVersion, downloadUrl);
                    } else {
                        Toast.makeText(HomeActivity.this, "App is up to date", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Covers non-array JSON and a missing "current_version" key; the user sees a short
                // error toast.
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "Error checking update", Toast.LENGTH_SHORT).show();
            }
        }
    }
    // The server addresses and the connectivity ping are settings; the code's values are the defaults.
    public String setting(String key, String defaultValue) {
        // Reads the default SharedPreferences on every call, so a changed address or ping command
        // applies to the next request without a restart.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, defaultValue);
    }

    /**
     * Shows the "update available" icon when the stored "app_version" is above currentAppVersion.
     * For example, a stored 2 against 1 swaps the icon, while a missing key (0) keeps the normal
     * one. Needs optionsMenu set and at least two items.
     */
    private void changeIconOfMenu() {
        int newVersionCode = prefs.getInt("app_version", 0);

        if (newVersionCode > currentAppVersion) {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_available_update));
        } else {
            optionsMenu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_update));
        }
    }

    /**
     * The finishing/destroyed guard matters because the result can arrive after the activity is
     * closing, and showing a dialog on a dead window throws. The prompt cannot be cancelled by
     * back or outside taps; only its two buttons close it.
     */
    private void showUpdateDialog(String version, String url) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Update Available")
                .setMessage("A new version (" + version + ") is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update Now", new DialogClickDispatcher(this, url, 0))
                .setNegativeButton("Later", new DialogClickRouter(3))
                .show();
    }

    /**
     * Hands the download address to whatever app handles ACTION_VIEW for it. The dialog and which
     * parameters match a click callback's shape and are not read.
     */
    static void openUpdateLink(HomeActivity activity, String url, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /*-------App Version---------*/

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    static void dismissOnly(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * moveTaskToBack(true) sends the whole task to the background rather than finishing the
     * activity, so the app keeps its state.
     */
    static void exitApp(HomeActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.moveTaskToBack(true);
    }

    /**
     * Gives code that holds a HomeActivity reference access to the private recursive delete.
     */
    static void deleteRecursiveOf(HomeActivity activity, File file) {
        activity.deleteRecursive(file);
    }

    /**
     * Returns the current shared progress dialog. It is null until a CheckConnectivity task has
     * run.
     */
    static ProgressDialog progressDialogOf(HomeActivity activity) {
        return activity.pDialog;
    }

    /**
     * Slides the view down by its own height while fading it out. When the animation ends it hides
     * the view and puts alpha and translation back, so the next reveal starts from the normal
     * position. With isHomeScreen == 1 it also slides next back to translationY 0 over 100 ms.
     */
    public static void slideDown(final View view, final int isHomeScreen, final View next) {

        view.animate().translationY(view.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isHomeScreen == 1) {
                    next.animate()
                            .translationY(0)
                            .setDuration(100)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                }
                            });
                }
                // GONE without the reset would leave the view transparent and offset, and a later
                // setVisibility(VISIBLE) would still show nothing.
                view.setVisibility(View.GONE);
                view.setAlpha(1);
                view.setTranslationY(0);
            }
        });
    }
    /**
     * A height of 0 means the view has not been laid out yet, so its width is unknown. post()
     * defers the animation until after the next layout pass, when getWidth() is valid.
     */
    public static void slideRight(final View view) {
        view.setVisibility(View.VISIBLE); // Must be VISIBLE for animation
        view.setAlpha(0);             // Optional: fade in effect

        if (view.getHeight() > 0) {
            // Height already measured, run now
            slideRightNow(view);
        } else {
            // Wait for layout to measure view
            view.post(() -> slideRightNow(view));
        }
    }

    /**
     * Starts one full width to the left and moves to 0 over 500 ms while fading in. For example, a
     * 320 px wide view begins at translationX -320.
     */
    private static void slideRightNow(final View view) {
        view.setTranslationX(-view.getWidth());
        view.animate()
                .translationX(0)
                .setDuration(500)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    /**
     * Starts one height below its place and rises to 0 while fading in; visibility and full alpha
     * are confirmed when it ends.
     */
    private static void slideUpNow(final View view) {
        view.setTranslationY(view.getHeight()); // Start from bottom
        view.animate()
                .translationY(0)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(1f);
                    }
                });
    }

    /**
     * Runs once, on the view's next layout pass. It puts the view one height above its place,
     * hidden, then after a 200 ms delay moves it down by that height over 500 ms, making it
     * visible as the motion starts. For example, a height of 400 goes from -400 to 0.
     */
    public static void animateViewFromBottomToTop(final View view) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = 16)
            @Override
            public void onGlobalLayout() {
                // Removing the listener first stops every later layout pass from restarting the
                // animation.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = view.getHeight();

                // Move it off-screen above
                view.setTranslationY(-height); // Move up out of view
                view.setVisibility(View.GONE); // Initially hidden

                // Animate it down to 0 (original layout position)
                view.animate()
                        .translationYBy(height)  // Slide down into place
                        .setDuration(500)
                        .setStartDelay(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                view.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        });
    }
    /**
     * Moves the view up by its own height while fading it to transparent. Visibility and
     * translation are left as they end.
     */
    public static void slideUp(final View view, final int isHomeScreen, final View next, final View[] otherViews, final boolean show) {

        view.animate().translationY(-view.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    /**
     * Returns the installed versionName. "0.0.0" is the fallback if the package lookup fails.
     */
    private String getAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0.0.0";
        }
    }

    /*-------This is for Verification--------*/
    private void incorrect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error!!!");
        builder.setMessage("Incorrect Username/Password");

        builder.setPositiveButton("OK", new DialogClickRouter(3));

        builder.show();
    }

    /**
     * Shown by GetUserDetail for any success code other than 0, 1 or 3.
     */
    private void unregistered() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error!!!");
        builder.setMessage("Unregistered Device");

        builder.setPositiveButton("OK", new DialogClickRouter(3));

        builder.show();
    }

    /**
     * Parses a millisecond epoch string and formats it as day/month/year in the device's default
     * time zone. A non-numeric string throws NumberFormatException.
     */
    public String getDateFromTimestamp(String timestamp) {
        Date formattedTime = new Date(Long.parseLong(timestamp));
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(formattedTime);
    }

    /**
     * Same parsing as getDateFromTimestamp, formatted as 24-hour hours:minutes:seconds.
     */
    public String getTimeFromTimestamp(String timestamp) {
        Date formattedTime = new Date(Long.parseLong(timestamp));
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(formattedTime);
    }

    /**
     * Copies the selected report's .db file over the working database at
     * CommonActivity.CURRENT_DB_PATH, so later reads of the working database see that report.
     * Returns true on success. It returns false if the storage folder is not writable or if
     * anything throws, such as a missing file or a name shorter than two characters.
     */
    public boolean importDBFromSdCard() {
        try {
            File sd = getFileFolder("");
            File data = Environment.getDataDirectory();
            // When the folder is not writable, the method falls through to the final return false
            // without touching the working database.
            if (sd.canWrite()) {
                // uploaded reports are prefixed with U_
                if(selectedReport.substring(0,2).equals("U_")){
                    String sqName_unzipped = selectedReport + ".db";
                    // Destination: the working database itself (an absolute path)
                    String currentDBPath = CommonActivity.CURRENT_DB_PATH;
                    String backupDBName = "";
                    // use the db named after the folder if present, else the name without the prefix
                    File zip = getFile(selectedReport, sqName_unzipped);
                    if (zip.exists()) {
                        backupDBName = sqName_unzipped;
                    } else {
                        backupDBName = selectedReport.substring(2) + ".db";

                    }

                    File currentDB = new File(currentDBPath);
                    File backupDB = getFile(selectedReport, backupDBName);

                    // FileOutputStream truncates the working database first, so no bytes from a
                    // larger previous file remain. transferFrom then copies the whole source, and
                    // try-with-resources closes both channels even when the copy throws.
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    return true;
                }else {
                    // A report without the prefix is read from "<name>/<name>.db".
                    String sqName_unzipped = selectedReport + ".db";
                    // Destination: the working database itself (an absolute path)
                    String currentDBPath = CommonActivity.CURRENT_DB_PATH;
                    String backupDBName = sqName_unzipped;
                    File currentDB = new File(currentDBPath);
                    File backupDB = getFile(selectedReport, backupDBName);
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Binds the card and layout views and creates both database helpers. It must run after
     * setContentView, because findViewById needs the inflated layout, and before onCreate attaches
     * listeners to these views.
     */
    public void init() {
        // currentAppVersion is fixed at 1 here; changeIconOfMenu compares the stored "app_version"
        // against it.
        currentAppVersion = 1;

        cvNewMonitoring = this.findViewById(R.id.cv_new_monitoring);
        cvRepairPothole = this.findViewById(R.id.cv_repair_pothole);
        cvEditMonitoring = this.findViewById(R.id.cv_edit_monitoring);
        cvUtility = this.findViewById(R.id.cv_utility);
        tvUtility = this.findViewById(R.id.tv_utility);
        formsLayout = this.findViewById(R.id.ll_forms);
        utilityLayout = this.findViewById(R.id.ll_utility);
        cvUpload = this.findViewById(R.id.cv_upload);
        cvSync = this.findViewById(R.id.cv_sync);
        cvViewMap = this.findViewById(R.id.cv_view_map);

        externalDb = new ExternalDatabase(this.getApplicationContext());
        internalDb = new InternalDatabase(this.getApplicationContext());
    }

    /**
     * Runs the ping command from settings and treats exit code 0 as online. waitFor blocks until
     * the process ends, which is why the Sync card calls this on a separate thread. Any IO failure
     * or interruption counts as offline.
     */
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process  mIpAddrProcess = runtime.exec(setting("ping_command", "/system/bin/ping -c 1 8.8.8.8"));
            int mExitValue = mIpAddrProcess.waitFor();
            if(mExitValue==0){
                return true;
            }else{
                return false;
            }
        } catch (InterruptedException ignore) {
            ignore.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (isUtilityExpanded) {
            // The up arrow marks the utility section as collapsed, matching the down arrow set
            // when it expands.
            tvUtility.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.arrow_up_float, 0, 0, 0);
            slideDown(utilityLayout, 1, cvUtility);
            animateViewFromBottomToTop(formsLayout);
            isUtilityExpanded = false;
        } else {
            if (!isFinishing() && !isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Alert!!");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage("Are you sure you want to Exit?");

                builder.setPositiveButton("Yes", new ObservationDialogListener(this, 2));

                builder.setNegativeButton("No", new DialogClickRouter(5));

                exitDialog = builder.create();

                if (!isFinishing() && !isDestroyed()) {
                    exitDialog.show();
                }
            }
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The action bar can be absent depending on the theme, so it is configured only when
        // present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }

        init();
        //Get Shared Preference
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        userFlag = prefs.getInt("user_flag", 0);
        String deviceImei = prefs.getString("imie", "");
        syncedFromServer = prefs.getInt("synced_from_server", 0);
        userGroup = prefs.getString("uGroup", "");
        //Setting up click listener for activity button
        cvNewMonitoring.setOnClickListener(new NewMonitoringCardListener(this));

        cvRepairPothole.setOnClickListener(new RepairPotholeCardListener(this));

        cvEditMonitoring.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                tabForEdit();
            }
        });

        // Only acts while the panel is collapsed; collapsing again is handled by onBackPressed.
        cvUtility.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!isUtilityExpanded) {
                    tvUtility.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.arrow_down_float, 0, 0, 0);
                    slideRight(utilityLayout);
                    animateViewFromBottomToTop(formsLayout);
                    isUtilityExpanded = true;
                }
            }
        });

        cvUpload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The list is loaded here only to test for an empty Not Uploaded list before
                // opening the dialog; tabForSync loads it again itself.
                tabLoadListViewDataForUpload();

                // Check if there are any reports not yet uploaded
                if (notUploadedReports.isEmpty()) {
                    Toast.makeText(self, "No reports available to upload.", Toast.LENGTH_SHORT).show();
                    return;
                }

                selectionState = 0;
                tabForSync();
            }
        });

        // Both branches of syncedFromServer run the same steps. A registered user (userFlag 1) is
        // pinged off the UI thread and, when online, pothole data is fetched through
        // CheckConnectivity with pendingAction 3. An unregistered user is walked through entering
        // credentials.
        cvSync.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if(syncedFromServer == 0) {
                    if(userFlag == 1){
                        // The ping runs off the main thread; its answer is handled back on it.
                        new Thread(() -> {
                            boolean online = isOnline();
                            runOnUiThread(() -> {
                                if(online){
                                    // pendingAction must be set before execute(), because
                                    // CheckConnectivity reads it only in onPostExecute.
                                    pendingAction = 3;
                                    new CheckConnectivity().execute();
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                                    builder.setTitle("Error!!!");
                                    builder.setMessage("Not Connected to Internet");
                                    builder.setPositiveButton("OK", new DialogClickRouter(3));
                                    builder.show();
                                }
                            });
                        }).start();
                    } else {
                        Resources res = getResources();
                        CustomAlertDialogBuilder layoutAlert = new CustomAlertDialogBuilder(self);
                        layoutAlert.setTitle("Alert!!!");
                        layoutAlert.setCancelable(false);
                        layoutAlert.setIcon(R.drawable.not_registered, 50, 50);
                        layoutAlert.setMessage("This is an unregistered device.\nPlease fill the correct Username and Password.")
                                .setTitleColor(res.getColor(android.R.color.holo_red_dark))
                                .setPositiveButton("Set", (dialog, which) -> {
                                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    prefsEditor = prefs.edit();
                                    prefsEditor.remove("username");
                                    prefsEditor.remove("password");
                                    prefsEditor.commit();

                                    CustomAlertDialogBuilder userDetailsAlert = new CustomAlertDialogBuilder(self);
                                    userDetailsAlert.setTitle("Set User Details");
                                    userDetailsAlert.setCancelable(false);
                                    userDetailsAlert.setIcon(R.drawable.user, 50, 50);
                                    userDetailsAlert.setView(R.layout.user_detail)
                                            .setTitleColorHex("#2B7A0B")
                                            .setPositiveButton("Set", (dialog1, which1) -> {
                                                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                prefsEditor = prefs.edit();

                                                prefsEditor.remove("username");
                                                prefsEditor.remove("password");
                                                prefsEditor.commit();

                                                // The typed values only reach username and password
                                                // here. They are saved to prefs later, by
                                                // GetUserDetail, and only if the server accepts them
                                                // (success 0).
                                                String enteredUsername = usernameInput.getText().toString();
                                                String enteredPassword = passwordInput.getText().toString();

                                                if (!enteredUsername.equals("") && !enteredPassword.equals("")) {
                                                    pendingAction = 2;
                                                    username = enteredUsername;
                                                    password = enteredPassword;
                                                    new CheckConnectivity().execute();
                                                } else {
                                                    // An empty field marks the device unregistered
                                                    // without contacting the server.
                                                    userFlag = 0;
                                                    Toast.makeText(self, "Username or Password is Empty", Toast.LENGTH_SHORT).show();
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogClickRouter(4))
                                            .show();
                                        // The input fields are looked up after show(), and the Set
                                        // callback above reads them through the usernameInput and
                                        // passwordInput fields. Those are assigned before any
                                        // button can be pressed.
                                        usernameInput = userDetailsAlert.view.findViewById(R.id.username);
                                        passwordInput = userDetailsAlert.view.findViewById(R.id.password);
                                        //Get username from the prefrences
                                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        String savedUsername = prefs.getString("username", "");
                                        String savedPassword = prefs.getString("password", "");
                                        //Set user name and password in Edit text of the set user details dialog
                                        usernameInput.setText(savedUsername);
                                        passwordInput.setText(savedPassword);
                                    }
                                )
                                .setNegativeButton("Cancel", new DialogClickRouter(4))
                                .show();
                    }
                } else {
                    if(userFlag == 1){
                        // The ping runs off the main thread; its answer is handled back on it.
                        new Thread(() -> {
                            boolean online = isOnline();
                            runOnUiThread(() -> {
                                if(online){
                                    pendingAction = 3;
                                    new CheckConnectivity().execute();
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                                    builder.setTitle("Error!!!");
                                    builder.setMessage("Not Connected to Internet");
                                    builder.setPositiveButton("OK", new DialogClickRouter(3));
                                    builder.show();
                                }
                            });
                        }).start();
                    } else {
                        Resources res = getResources();
                        CustomAlertDialogBuilder layoutAlert = new CustomAlertDialogBuilder(self);
                        layoutAlert.setTitle("Alert!!!");
                        layoutAlert.setCancelable(false);
                        layoutAlert.setIcon(R.drawable.not_registered, 50, 50);
                        layoutAlert.setMessage("This is an unregistered device.\nPlease fill the correct Username and Password.")
                                .setTitleColor(res.getColor(android.R.color.holo_red_dark))
                                .setPositiveButton("Set", (dialog, which) -> {
                                            // Same credential flow as the branch above: stored
                                            // values are cleared, the entry dialog is shown, and a
                                            // non-empty entry is verified through
                                            // CheckConnectivity with pendingAction 2.
                                            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            prefsEditor = prefs.edit();
                                            prefsEditor.remove("username");
                                            prefsEditor.remove("password");
                                            prefsEditor.commit();

                                            CustomAlertDialogBuilder userDetailsAlert = new CustomAlertDialogBuilder(self);
                                            userDetailsAlert.setTitle("Set User Details");
                                            userDetailsAlert.setCancelable(false);
                                            userDetailsAlert.setIcon(R.drawable.user, 50, 50);
                                            userDetailsAlert.setView(R.layout.user_detail)
                                                    .setTitleColorHex("#2B7A0B")
                                                    .setPositiveButton("Set", (dialog1, which1) -> {
                                                                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                                prefsEditor = prefs.edit();

                                                                prefsEditor.remove("username");
                                                                prefsEditor.remove("password");
                                                                prefsEditor.commit();

                                                                String enteredUsername = usernameInput.getText().toString();
                                                                String enteredPassword = passwordInput.getText().toString();

                                                                if (!enteredUsername.equals("") && !enteredPassword.equals("")) {
                                                                    pendingAction = 2;
                                                                    username = enteredUsername;
                                                                    password = enteredPassword;
                                                                    new CheckConnectivity().execute();
                                                                } else {
                                                                    userFlag = 0;
                                                                    Toast.makeText(self, "Username or Password is Empty", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                    )
                                                    .setNegativeButton("Cancel", new DialogClickRouter(4))
                                                    .show();
                                            usernameInput = userDetailsAlert.view.findViewById(R.id.username);
                                            passwordInput = userDetailsAlert.view.findViewById(R.id.password);
                                            //Get username from the prefrences
                                            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            String savedUsername = prefs.getString("username", "");
                                            String savedPassword = prefs.getString("password", "");
                                            //Set user name and password in Edit text of the set user details dialog
                                            usernameInput.setText(savedUsername);
                                            passwordInput.setText(savedPassword);
                                        }
                                )
                                .setNegativeButton("Cancel", new DialogClickRouter(4))
                                .show();
                    }
                }
            }
        });

        cvViewMap.setOnClickListener(new ViewMapCardListener(this));
    }
    //Action Bar with three dot menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home, menu);
        changeIconOfMenu();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogue_check != null && dialogue_check.isShowing()) {
            dialogue_check.dismiss();
            dialogue_check = null;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Actions to perform if Set User is selected
        if (id == R.id.action_set) {
            LayoutInflater li = LayoutInflater.from(self);
            // Unlike the Sync card flow, this dialog is prefilled from prefs before anything is
            // removed, so the currently saved values appear in the fields.
            View promptsView = li.inflate(R.layout.user_detail, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(self);
            alert.setView(promptsView);

            usernameInput = promptsView.findViewById(R.id.username);
            passwordInput = promptsView.findViewById(R.id.password);

            // Get username from the prefrences
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String savedUsername = prefs.getString("username", "");
            String savedPassword = prefs.getString("password", "");
            // Set user name and password in Edit text of the set user
            // details dialog
            usernameInput.setText(savedUsername);
            passwordInput.setText(savedPassword);

            alert.setCancelable(false)
                    .setPositiveButton("Set", (dialog, id1) -> {
                        // Pressing Set clears the stored credentials first. They are written back
                        // only if GetUserDetail gets success 0 for the new entry.
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        prefsEditor = prefs.edit();
                        prefsEditor.remove("username");
                        prefsEditor.remove("password");
                        prefsEditor.commit();

                        String enteredUsername = usernameInput.getText().toString();
                        String enteredPassword = passwordInput.getText().toString();

                        if (!enteredUsername.equals("") && !enteredPassword.equals("")) {
                            username = enteredUsername;
                            password = enteredPassword;
                            pendingAction = 2;
                            new CheckConnectivity().execute();
                        } else {
                            userFlag = 0;
                            Toast.makeText(self, "Username or Password is Empty", Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("Cancel", new DialogClickRouter(4));
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
            return true;

        }else if (id == R.id.action_update) {
            // The update check goes through CheckConnectivity, whose onPreExecute creates the
            // pDialog that CheckForUpdate then shows.
            pendingAction = 4;
            new CheckConnectivity().execute();
        }else if (id == R.id.action_set_dyear) {
            LayoutInflater li = LayoutInflater.from(self);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(self);

            // Today's date is formatted and split so the year and month can be read as numbers.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String[] parts = currentDate.split("-");
            int currentYear = Integer.parseInt(parts[0]);
            int currentMonth = Integer.parseInt(parts[1]);

            String[] yearList = new String[4];

            // Labels run "start/last two digits of next year", and the newest label moves forward
            // in August. In March 2024 the list is 2021/22, 2022/23, 2023/24, 2024/25. In
            // September 2024 it is 2022/23, 2023/24, 2024/25, 2025/26.
            if (currentMonth <= 7) {
                // January to July
                yearList[3] = currentYear + "/" + String.valueOf(currentYear + 1).substring(2);
                // parts[0].substring(2) is the last two digits of the current year, so this label
                // ends in the current year.
                yearList[2] = (currentYear - 1) + "/" + parts[0].substring(2);
                yearList[1] = (currentYear - 2) + "/" + String.valueOf(currentYear - 1).substring(2);
                yearList[0] = (currentYear - 3) + "/" + String.valueOf(currentYear - 2).substring(2);

            } else if (currentMonth > 7) {
                // August to December
                yearList[3] = (currentYear + 1) + "/" + String.valueOf(currentYear + 2).substring(2);
                yearList[2] = currentYear + "/" + String.valueOf(currentYear + 1).substring(2);
                yearList[1] = (currentYear - 1) + "/" + parts[0].substring(2);
                yearList[0] = (currentYear - 2) + "/" + String.valueOf(currentYear - 1).substring(2);
            }
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(self, R.layout.spinner_bg, yearList);
            yearAdapter.setDropDownViewResource(R.layout.dropdown_spinner_bg);
            alertBuilder.setAdapter(yearAdapter, null);
            alertBuilder.create().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //New Pothole Near You
    @SuppressLint("StaticFieldLeak")
    public class GetPotholeDetails extends AsyncTask<Void, Void, String> {
        //Set Progress Dialog Before Execution
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Uses the pDialog that CheckConnectivity created just before starting this task.
            pDialog.setMessage("Checking Pothole Details....");
            pDialog.show();
        }
        @Override
        public final String doInBackground(Void... args) {
            String result = "";
            try {
                // API request
                JSONObject json = jsonParser.makeHttpRequest(setting("url_potholes", POTHOLE_NEAR_YOU), "GET", null);

                if (json != null) {
                    // The key checked here is "Success" with a capital S; a missing key reads as 0
                    // and falls to the server message.
                    int success = json.optInt("Success", 0);

                    if (success == 1) {
                        JSONArray resultsArray = json.getJSONArray("Result");
                        // One ContentValues per array element, in response order. Absent fields
                        // default to an empty string or 0.0.
                        ContentValues[] record_list = new ContentValues[resultsArray.length()];

                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject item = resultsArray.getJSONObject(i);

                            // Get values
                            String uuid = item.optString("uuid", "");
                            String obsType = item.optString("obs_type", "");
                            String consType = item.optString("cons_type", "");
                            double lat = item.optDouble("lat", 0.0);
                            double lon = item.optDouble("lon", 0.0);
                            double area = item.optDouble("area", 0.0);
                            // A JSON null is stored as SQL NULL. Android's optString would turn
                            // JSONObject.NULL into the text "null".
                            String photo = item.isNull("photo") ? null : item.optString("photo");

                            ContentValues values = new ContentValues();
                            values.put("uuid", uuid);
                            values.put("obs_type", obsType);
                            values.put("cons_type", consType);
                            values.put("lat", lat);
                            values.put("lon", lon);
                            values.put("area", area);
                            values.put("photo", photo);

                            record_list[i] = values;
                        }

                        // The table is emptied first, so it holds only the latest response and
                        // rows from earlier fetches do not pile up.
                        internalDb.emptyTable("tbl_pothole");
                        internalDb.insertData(record_list, "tbl_pothole", new String[]{
                                "uuid", "obs_type", "cons_type", "lat", "lon", "area", "photo"
                        });

                        // Set on the worker thread as well as in onPostExecute; only onPostExecute
                        // persists it to prefs.
                        syncedFromServer = 1;
                        result = "success";
                    } else {
                        result = json.optString("Message", "No success");
                    }

                } else {
                    result = "No response from the server";
                }
            } catch (JSONException e) {
                Log.e("JSON Error", "Error parsing JSON", e);
                result = "Error parsing data: " + e.getMessage();
            } catch (Exception e) {
                Log.e("IO Error", "Error making HTTP request", e);
                result = "IO Error: " + e.getMessage();
            }

            return result;
        }
        // Save the sync state and show the result
        @Override
        public final void onPostExecute(String result) {
            // Any result other than "success" is shown to the user as it stands.
            pDialog.dismiss();
            if ("success".equals(result)) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                prefsEditor = prefs.edit();
                syncedFromServer = 1;
                prefsEditor.putInt("synced_from_server", syncedFromServer);
                prefsEditor.apply();
                Toast.makeText(getApplicationContext(), "Pothole Details fetched", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
    // Verify user credentials
    @SuppressLint("StaticFieldLeak")
    public class GetUserDetail extends AsyncTask<String, String, JSONObject> {
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Checking User...");
            pDialog.show();
        }

        @Override
        public final JSONObject doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("email", username));
                params.add(new BasicNameValuePair("password", password));

                JSONObject json = jsonParser.makeHttpRequest(setting("url_check_user", url_check_user), "POST", params);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void onPostExecute(JSONObject result) {
            pDialog.dismiss();

            if (result != null) {
                try {
                    Log.d("Single Record Details", result.toString());

                    int success = result.getInt("success");
                    // Code 0 is acceptance. 3 means a wrong password, 1 gets the
                    // incorrect-credentials dialog, and any other code gets the
                    // unregistered-device dialog. Every non-zero code clears the stored
                    // credentials and group and sets userFlag to 0.
                    if (success == 0) {
                        // A reply with success 0 but no "uGroup" throws here, before anything is
                        // saved, and is only logged.
                        String uGroup = result.getString("uGroup");
                        userFlag = 1;
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("username", username);
                        prefsEditor.putString("password", password);
                        prefsEditor.putString("uGroup", uGroup);
                        prefsEditor.putInt("user_flag", userFlag);
                        prefsEditor.apply();
                        Toast.makeText(getApplicationContext(), "User Details set successfully", Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        userFlag = 0;
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        prefsEditor = prefs.edit();
                        prefsEditor.remove("username");
                        prefsEditor.remove("password");
                        prefsEditor.remove("user_flag");
                        prefsEditor.remove("uGroup");
                        prefsEditor.commit();
                        Toast.makeText(getApplicationContext(), "Incorrect Password", Toast.LENGTH_LONG).show();
                    } else if (success == 1) {
                        userFlag = 0;
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        prefsEditor = prefs.edit();
                        prefsEditor.remove("username");
                        prefsEditor.remove("password");
                        prefsEditor.remove("user_flag");
                        prefsEditor.remove("uGroup");
                        prefsEditor.commit();
                        incorrect();
                    } else {
                        userFlag = 0;
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        prefsEditor = prefs.edit();
                        prefsEditor.remove("username");
                        prefsEditor.remove("password");
                        prefsEditor.remove("user_flag");
                        prefsEditor.remove("uGroup");
                        prefsEditor.commit();
                        unregistered();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("JSON Parser", "No response from the server");
                Toast.makeText(getApplicationContext(), "No response from the server", Toast.LENGTH_LONG).show();
            }

            // App update check
            if (currentAppVersion < 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Alert!!!");
                builder.setMessage("Your app version is less than the latest version of the app. Please update the app.");

                builder.setPositiveButton("OK", new DialogClickRouter(3));

                builder.show();
            }
        }
    }

    //CheckConnectivity Before Uploading And Syncing
    @SuppressLint("StaticFieldLeak")
    public class CheckConnectivity extends AsyncTask<String, String, Boolean> {
        public final HomeActivity activity = HomeActivity.this;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // A new dialog each run replaces the previous one, which later tasks then show and
            // dismiss.
            pDialog = new ProgressDialog(HomeActivity.this);
            pDialog.setMessage("Checking Internet Connection.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public final Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The later tasks replace this message in their own onPreExecute, so it stays only for
            // the upload path.
            pDialog.setMessage("Uploading File");
            if (result) {
                if (pendingAction == 1) {
                    // Credentials are re-read from prefs because the upload sends the stored
                    // username, not whatever was last typed.
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    username = prefs.getString("username", "");
                    password = prefs.getString("password", "");

                    FileUploader uploader = new FileUploader();
                    // The upload file is "<report>/<report>.db", which matches the layout of a
                    // report not yet renamed with "U_".
                    File downloadFile = getFile(selectedReport + "/", selectedReport + ".db");

                    FileUploader.UploadFileToServerListener listener = new FileUploader.UploadFileToServerListener() {
                        @Override
                        public void onFileUploadedSuccessfully(String message) {
                            pDialog.dismiss();
                            alertSuccess(self, message);

                            // Log uploaded
                            int fileSize = (int) downloadFile.length();
                            String lastUpdateTime = getDateFromTimestamp(String.valueOf(downloadFile.lastModified())) + " "
                                    + getTimeFromTimestamp(String.valueOf(downloadFile.lastModified()));
                            String dir = downloadFile.getParent();
                            String s[] = dir.split("/");
                            // The log name is the report folder's last path segment plus
                            // "_uploaded_" and the formatted time. For folder "R1" that gives
                            // "R1_uploaded_" followed by the date and time text.
                            String fileName = s[s.length - 1] + "_uploaded_" + lastUpdateTime;

                            internalDb.setUploadedLog(fileSize, fileName, lastUpdateTime);

                            // Mark the report as uploaded
                            renameFolder();
                        }

                        @Override
                        public void onUploadFailed(String message) {
                            pDialog.dismiss();
                            // The folder keeps its name on failure, so the report stays in the Not
                            // Uploaded list and can be sent again.
                            alertMessage(self, "Upload failed!!\nPlease upload again.");
                        }
                    };

                    uploader.uploadFile(setting("url_call_api", url_call_api), username, downloadFile, listener);
                } else if (pendingAction == 2) {
                    new GetUserDetail().execute();
                } else if (pendingAction == 3) {
                     new GetPotholeDetails().execute();
                } else if (pendingAction == 4) {
                    new CheckForUpdate().execute();
                }
            } else {
                pDialog.dismiss();
                alertMessage(self, "No Internet Connection!!");
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class CheckConnectivityForMultiUpload extends AsyncTask<String, String, Boolean> {
        public final HomeActivity activity = HomeActivity.this;
        final List<String> reports;
        final int currentIndex;

        public CheckConnectivityForMultiUpload(List<String> reports, int currentIndex) {
            this.reports = reports;
            this.currentIndex = currentIndex;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HomeActivity.this);
            pDialog.setMessage("Checking Internet Connection.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public final Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        public final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Shows progress as a 1-based count. With index 0 of three reports the message reads
            // "(1/3)" followed by the report name.
            pDialog.setMessage("Uploading File (" + (currentIndex + 1) + "/" + reports.size() + "): " + selectedReport);

            if (result) {
                if (pendingAction == 1) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    username = prefs.getString("username", "");
                    password = prefs.getString("password", "");

                    FileUploader uploader = new FileUploader();
                    File downloadFile = getFile(selectedReport + "/", selectedReport + ".db");

                    FileUploader.UploadFileToServerListener listener = new MultiUploadCallback(this, downloadFile);

                    uploader.uploadFile(setting("url_call_api", url_call_api), username, downloadFile, listener);
                } else if (pendingAction == 2) {
                    new GetUserDetail().execute();
                } else if (pendingAction == 3) {
                    new GetPotholeDetails().execute();
                } else if (pendingAction == 4) {
                    new CheckForUpdate().execute();
                }
            } else {
                pDialog.dismiss();
                alertMessage(self, "No Internet Connection!!");
            }
        }
    }

    /**
     * Callbacks for an FTP data transfer: the upload card is hidden while a transfer runs and
     * shown again when it completes, aborts or fails. Only completion dismisses pDialog.
     */
    public class MyTransferListener implements FTPDataTransferListener {
        @Override
        public void started() {
            cvUpload.setVisibility(View.GONE);// Transfer started
        }
        @Override
        public void transferred(int length) {
        }
        @Override
        public void completed() {
            cvUpload.setVisibility(View.VISIBLE);// Transfer completed
            pDialog.dismiss();

        }
        @Override
        public void aborted() {
            cvUpload.setVisibility(View.VISIBLE);// Transfer aborted
            Toast.makeText(getBaseContext()," transfer aborted please try again...",Toast.LENGTH_SHORT).show();

        }
        @Override
        public void failed() {
            cvUpload.setVisibility(View.VISIBLE);// Transfer failed
            System.out.println(" failed ...");
        }
    }

    /**
     * Marks a report as uploaded by renaming folder "R1" to "U_R1" and then its file "R1.db"
     * inside it to "U_R1.db". Names whose first character is "U" are left alone. The file rename
     * runs only if the folder rename succeeded.
     */
    public void renameFolder() {
        // rename the folder from FolderName to U_FolderName
        if (!selectedReport.substring(0, 1).equals("U")) {
            File from = getFileFolder(selectedReport);
            File to = getFileFolder("U_" + selectedReport);
            if (from.exists() && from.renameTo(to)) {
                // After the folder rename the file sits inside the new folder but still has its
                // old name, so both paths use the "U_" folder.
                File fromFileName = getFile("U_" + selectedReport + "/", selectedReport + ".db");
                File toFileName = getFile("U_" + selectedReport + "/", "U_" + selectedReport + ".db");
                if (to.exists()) {
                    fromFileName.renameTo(toFileName);
                }
            }
        }
    }

    /**
     * Opens a two-tab dialog (Not Uploaded, Uploaded) where tapping a row picks one report. Edit
     * copies that report's database into place and opens Observation_List with the folder name as
     * "dbname".
     */
    public void tabForEdit() {
        LayoutInflater li = LayoutInflater.from(self);
        // TabHost.setup must be called before addTab when the host comes from an inflated layout.
        LocalActivityManager mLocalActivityManager = new LocalActivityManager(HomeActivity.this, true);

        View promptsView = li.inflate(R.layout.tab_layout_for_sync, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(self);
        alert.setView(promptsView);

        notUploadedList = promptsView.findViewById(R.id.tab_report_listview);
        uploadedList = promptsView.findViewById(R.id.u_tab_report_listview);

        // Reset on every opening, so pressing Edit without tapping a row gives the warning even if
        // selectedReport still holds an earlier pick.
        selectionState = 0;

        tabLoadListViewData();
        final NotUploadedListAdapter nAdapter = new NotUploadedListAdapter(HomeActivity.this, notUploadedReports);
        notUploadedList.setAdapter(nAdapter);
        UploadedListAdapter uploadedAdapter = new UploadedListAdapter(HomeActivity.this, uploadedReports);
        uploadedList.setAdapter(uploadedAdapter);

        reportTabHost = promptsView.findViewById(R.id.report_tabhost);
        reportTabHost.setup(mLocalActivityManager);

        notUploadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The row's backup_report_name view holds the full folder name, while the visible
                // name shows only the part before the first underscore.
                TextView backupReportName = view.findViewById(R.id.backup_report_name);

                selectedReport = backupReportName.getText().toString();//This is just the name of the report

                selectionState = 1;
            }
        });
        uploadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                TextView backupReportName = view.findViewById(R.id.backup_report_name);

                selectedReport = backupReportName.getText().toString();//This is just the name of the report
                selectionState = 1;
            }
        });
        TabHost.TabSpec spec1 = reportTabHost.newTabSpec("Not Uploaded");
        spec1.setContent(R.id.tab_report_listview);
        spec1.setIndicator("Not Uploaded");
        reportTabHost.addTab(spec1);
        TabHost.TabSpec spec2 = reportTabHost.newTabSpec("Uploaded");
        spec2.setContent(R.id.u_tab_report_listview);
        spec2.setIndicator("Uploaded");
        reportTabHost.addTab(spec2);

        alert.setCancelable(false)
                .setPositiveButton("Edit", (dialog, id) -> {
                    // Actions when Edit button is clicked
                    switch (selectionState) {
                        // Nothing selected
                        case 0:
                            AlertDialog.Builder builder = new AlertDialog.Builder(self);
                            builder.setTitle("Warning!!!!");
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage("No report selected. Please select a report.");

                            builder.setPositiveButton("OK", new DialogClickRouter(3));

                            builder.show();
                            break;

                        // One report Selected
                        case 1:
                            // Tab index 1 is the Uploaded tab, added second below; reports there
                            // cannot be opened for editing.
                            if (reportTabHost.getCurrentTab() == 1) {
                                Toast.makeText(self, "Editing uploaded reports is not allowed.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The database copy must succeed before Observation_List starts;
                                // otherwise the working database would still hold a different
                                // report.
                                if (importDBFromSdCard()) {
                                    Intent intent = new Intent(HomeActivity.this, Observation_List.class);
                                    intent.putExtra("dbname", selectedReport);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(self, "File not imported please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                    }
                }).setNegativeButton("Cancel", new DialogClickRouter(4));
        AlertDialog alertdialog = alert.create();
        // Long-click handlers are attached after create() so they can receive the dialog and the
        // adapters.
        notUploadedList.setOnItemLongClickListener(new ReportLongClickListener(this, alertdialog));
        uploadedList.setOnItemLongClickListener(new UploadedReportLongClickListener(this, uploadedAdapter, nAdapter));
        alertdialog.show();
    }

    /**
     * Opens the same two-tab dialog with multi-select. Taps add or remove folder names in a shared
     * list, and Sync hands that list on for checking and upload.
     */
    public void tabForSync() {
        LayoutInflater li = LayoutInflater.from(HomeActivity.this);
        LocalActivityManager mLocalActivityManager = new LocalActivityManager(HomeActivity.this, true);

        View promptsView = li.inflate(R.layout.tab_layout_for_sync, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
        alert.setView(promptsView);

        notUploadedList = promptsView.findViewById(R.id.tab_report_listview);
        uploadedList = promptsView.findViewById(R.id.u_tab_report_listview);

        selectionState = 0;

        tabLoadListViewDataForUpload();
        final NotUploadedListAdapter nAdapter = new NotUploadedListAdapter(HomeActivity.this, notUploadedReports);
        notUploadedList.setAdapter(nAdapter);
        UploadedListAdapter uploadedAdapter = new UploadedListAdapter(HomeActivity.this, uploadedReports);
        uploadedList.setAdapter(uploadedAdapter);

        reportTabHost = promptsView.findViewById(R.id.report_tabhost);
        reportTabHost.setup(mLocalActivityManager);

        // A fresh list per dialog, shared by both tabs' click listeners and the Sync button, so
        // picks from either tab accumulate in one place.
        final ArrayList<String> selectedReports = new ArrayList<>();

        notUploadedList.setOnItemClickListener(new HomeItemClickListener(this, selectedReports, 0));

        uploadedList.setOnItemClickListener(new HomeItemClickListener(this, selectedReports, 1));

        TabHost.TabSpec spec1 = reportTabHost.newTabSpec("Not Uploaded");
        spec1.setContent(R.id.tab_report_listview);
        spec1.setIndicator("Not Uploaded");
        reportTabHost.addTab(spec1);

        TabHost.TabSpec spec2 = reportTabHost.newTabSpec("Uploaded");
        spec2.setContent(R.id.u_tab_report_listview);
        spec2.setIndicator("Uploaded");
        reportTabHost.addTab(spec2);

        alert.setCancelable(false).setPositiveButton("Sync", new DialogClickDispatcher(this, selectedReports, 1))
                .setNegativeButton("Cancel", new DialogClickRouter(4));

        AlertDialog alertdialog = alert.create();
        alertdialog.show();
    }

    /**
     * Toggles the tapped report in the selection by its full folder name and greys the row while
     * selected. The contains check keeps names unique, and selectionState follows whether the list
     * is empty.
     */
    static void toggleReportSelection(HomeActivity activity, ArrayList<String> selectedReports, AdapterView<?> adapterView, View view, int position, long id) {
        TextView backupReportName = view.findViewById(R.id.backup_report_name);
        String reportName = backupReportName.getText().toString();

        if (selectedReports.contains(reportName)) {
            selectedReports.remove(reportName);
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            selectedReports.add(reportName);
            view.setBackgroundColor(Color.LTGRAY);
        }
        activity.selectionState = selectedReports.isEmpty() ? 0 : 1;
    }

    /**
     * Uploaded-tab taps use the same toggle; confirmSync later rejects a sync while that tab is in
     * front.
     */
    static void toggleUploadSelection(HomeActivity activity, ArrayList<String> selectedReports, AdapterView<?> adapterView, View view, int position, long id) {
        toggleReportSelection(activity, selectedReports, adapterView, view, position, id);
    }

    /**
     * Refuses while the Uploaded tab is in front or when nothing is picked. For one report it
     * copies the database in and counts rows: 0 skipped with at least one completed row asks for
     * confirmation, and anything else shows the incomplete-observations dialog. Two or more
     * reports go to processReportsSequentially.
     */
    static void confirmSync(HomeActivity activity, ArrayList<String> selectedReports, DialogInterface dialog, int which) {
        if (activity.reportTabHost.getCurrentTab() == 1) {
            // Inform user can't sync an already uploaded file
            activity.showAlertDialog("Warning!!!", "You cannot sync an already uploaded file.");
            return;
        }

        // Confirm user has selected at least one report
        if (selectedReports.isEmpty()) {
            activity.showAlertDialog("Warning!!!!", "No report selected. Please select one or more reports.");
            return;
        }

        // Check if only one report is selected
        if (selectedReports.size() == 1) {
            activity.selectedReport = selectedReports.get(0);

            int skippedObservationCount = 0;
            int nonEmptyObservationCount = 0;
            // If the copy fails, both counts stay 0 and the user sees "No observation is taken".
            if (activity.importDBFromSdCard()) {
                skippedObservationCount = activity.externalDb.getEmptyObservationCount();
                nonEmptyObservationCount = activity.externalDb.getRowCount("tbl_construction_observation_details");
            }

            if (skippedObservationCount == 0 && nonEmptyObservationCount > 0) {
                activity.showConfirmationDialog();
            } else {
                activity.showIncompleteObservationsDialog(nonEmptyObservationCount);
            }

        } else {
            // Process multiple reports sequentially
            activity.processReportsSequentially(new ArrayList<>(selectedReports), 0);
        }
    }

    /**
     * Works through reports starting at index. Each one is copied into the working database and
     * checked. An incomplete report is skipped with a toast and the next index is tried straight
     * away. A complete one starts an upload and this call returns. For example, with [A, B, C]
     * where A is incomplete, A is skipped at once and B's upload is started.
     */
    void processReportsSequentially(List<String> reports, int index) {
        // Stop condition
        if (index >= reports.size()) {
            Toast.makeText(HomeActivity.this, "All uploads completed", Toast.LENGTH_SHORT).show();
            tabLoadListViewDataForUpload();
            return;
        }

        selectedReport = reports.get(index);
        int skippedObservationCount = 0;
        int nonEmptyObservationCount = 0;
        if (importDBFromSdCard()) {
            skippedObservationCount = externalDb.getEmptyObservationCount();
            nonEmptyObservationCount = externalDb.getRowCount("tbl_construction_observation_details");
        }

        if (skippedObservationCount == 0 && nonEmptyObservationCount > 0) {
            // pendingAction 1 is set first because CheckConnectivityForMultiUpload reads it in
            // onPostExecute.
            pendingAction = 1;
            new CheckConnectivityForMultiUpload(reports,index).execute();
        } else {
            Toast.makeText(HomeActivity.this, "Skipped (incomplete): " + selectedReport, Toast.LENGTH_SHORT).show();
            processReportsSequentially(reports, index + 1);
        }
    }

    private void showAlertDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.self);
        builder.setTitle(title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogClickRouter(3));
        builder.show();
    }

    /**
     * OK sets pendingAction to 1 and runs CheckConnectivity, which uploads the report now in
     * selectedReport.
     */
    private void showConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.self);
        builder.setTitle("Alert!!!");
        builder.setMessage("Are you sure you want to upload the project to the server?\nIt may take some time to upload.");
        builder.setPositiveButton("OK", (dialog, which) -> {
            pendingAction = 1;
            new CheckConnectivity().execute();
        });
        builder.setNegativeButton("Cancel", new DialogClickRouter(4));
        builder.show();
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete() only removes
     * empty directories. A null or missing file returns at once.
     */
    private void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete(); // delete file or empty folder
    }

    /**
     * Same depth-first delete as deleteRecursive, but it skips a null child listing and logs each
     * result.
     */
    private void deleteFolder(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFolder(file); // recursive call for nested folders
                    } else {
                        // Delete files inside the folder
                        boolean deleted = file.delete();
                        Log.d("Upload", "Deleted file: " + file.getName() + " - " + deleted);
                    }
                }
            }
        }
        boolean result = folder.delete(); // delete folder if it's empty
        Log.d("Upload", "Deleted folder: " + folder.getName() + " - " + result);
    }

    /**
     * completedObservations of 0 means no rows were counted at all; any other value means rows
     * exist but some observations are still empty.
     */
    private void showIncompleteObservationsDialog(int completedObservations) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.self);
        builder.setTitle("Alert!!!");

        if (completedObservations == 0) {
            builder.setMessage("No observation is taken.\nPlease fill at least one observation to upload.");
        } else {
            builder.setMessage("Some observations of this file have not been completed.\nPlease complete if necessary or delete the observation.");
        }

        builder.setPositiveButton("OK", new DialogClickRouter(3));
        builder.setNegativeButton("Cancel", new DialogClickRouter(4));
        builder.show();
    }

    // Not uploaded list in sync and edit window
    public class NotUploadedListAdapter extends BaseAdapter {
        public String currentReportName;
        private LayoutInflater layoutInflater;
        private ArrayList<ReportListviewModel> tabListdata = new ArrayList<>();

        public NotUploadedListAdapter(Context context, ArrayList<ReportListviewModel> results) {
            tabListdata = results;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tabListdata.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when convertView is null.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_report_listview_row, null);

                holder = new ViewHolder();
                LinearLayout ll = convertView.findViewById(R.id.ll_list_row);
                holder.reportNameView = convertView.findViewById(R.id.report_name);
                holder.updateStatusView = convertView.findViewById(R.id.update_status);
                holder.updateTimeView = convertView.findViewById(R.id.update_time);
                holder.backupNameView = convertView.findViewById(R.id.backup_report_name);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            currentReportName = tabListdata.get(position).getReport_name();
            String[] s = currentReportName.split("_");
            int reportNameSet = currentReportName.indexOf("_");
            holder.backupNameView.setText(currentReportName);

            String reportName = s[0];

            holder.reportNameView.setText(reportName);
            // Both calls show the text before the first underscore; the second one is what stays
            // visible.
            holder.reportNameView.setText(currentReportName.substring(0, reportNameSet));
            holder.updateStatusView.setText(s[1]);
            holder.updateTimeView.setText(s[2]);

            // Every row bind writes uploaded = 0, and UploadedListAdapter writes 1, so the stored
            // value reflects whichever list drew a row last.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();
            prefsEditor.remove("uploaded");
            prefsEditor.commit();
            prefsEditor.putInt("uploaded", 0);
            prefsEditor.apply();
            return convertView;
        }

        public class ViewHolder {
            public TextView reportNameView;
            public TextView updateStatusView;
            public TextView updateTimeView;
            public TextView backupNameView;
        }

    }
    // Uploaded List in sync and edit window
    public class UploadedListAdapter extends BaseAdapter {
        public String currentReportName;
        private LayoutInflater layoutInflater;
        private ArrayList<ReportListviewModel> UtabListdata = new ArrayList<>();

        public UploadedListAdapter(Context context, ArrayList<ReportListviewModel> results) {
            UtabListdata = results;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return UtabListdata.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_report_listview_row, null);
                holder = new ViewHolder();
                holder.rowLayout = convertView.findViewById(R.id.ll_list_row);
                holder.reportNameView = convertView.findViewById(R.id.report_name);
                holder.updateStatusView = convertView.findViewById(R.id.update_status);
                holder.updateTimeView = convertView.findViewById(R.id.update_time);
                holder.backupNameView = convertView.findViewById(R.id.backup_report_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            currentReportName = UtabListdata.get(position).getReport_name();
            String s = currentReportName.substring(2);
            String[] parts = s.split("_");
            holder.backupNameView.setText(currentReportName);
            holder.reportNameView.setText(parts[0]);
            holder.updateStatusView.setText(parts[1]);
            holder.updateTimeView.setText(parts[2]);
            // The background is set in both branches because recycled rows would otherwise keep
            // the colour of the row they last showed.
            if (parts.length == 4) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.sea_green));
            } else {
                holder.rowLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();
            prefsEditor.remove("uploaded");
            prefsEditor.commit();
            prefsEditor.putInt("uploaded", 1);
            prefsEditor.apply();
            return convertView;
        }

        public class ViewHolder {
            public LinearLayout rowLayout;
            public TextView reportNameView;
            public TextView updateStatusView;
            public TextView updateTimeView;
            public TextView backupNameView;
        }
    }

    /**
     * Rebuilds both report lists from the folder names for the edit dialog. Folders ending in "E"
     * are skipped, a leading "U" means uploaded, and a not-uploaded entry is dropped when its "U_"
     * twin exists. For example, R1, U_R1, R2 and R3E give Uploaded [U_R1] and Not Uploaded [R2].
     */
    public void tabLoadListViewData() {
        notUploadedReports = new ArrayList<>();
        uploadedReports = new ArrayList<>();
        notUploadedReports.clear();
        uploadedReports.clear();

        folderNames = listOfFolders();

        if (folderNames != null) {
            // Separate folders into uploaded and not uploaded
            for (int i = 0; i < folderNames.size(); i++) {
                String folderName = folderNames.get(i).toString();

                // Skip folders ending with 'E'
                if (folderName.substring(folderName.length() - 1).equals("E")) {
                    continue;
                }

                ReportListviewModel reports = new ReportListviewModel();
                reports.setReport_name(folderName);
                if (folderName.substring(0, 1).equals("U")) {
                    uploadedReports.add(reports);
                } else {
                    notUploadedReports.add(reports);
                }
            }

            // Remove uploaded reports from not uploaded list if they're already uploaded
            List<ReportListviewModel> toDelete = new ArrayList<>();
            // substring(2) strips the "U_" prefix to find the matching not-uploaded name.
            for (ReportListviewModel uploadedRep : uploadedReports) {
                String nonUploadedName = uploadedRep.report_name.substring(2);
                for (ReportListviewModel onlyUploadedRep : notUploadedReports) {
                    if (onlyUploadedRep.report_name.equals(nonUploadedName)) {
                        toDelete.add(onlyUploadedRep);
                    }
                }
            }

            // Delete the reports in notUploadedReports based on the toDelete list
            for (ReportListviewModel delRep : toDelete) {
                notUploadedReports.remove(delRep);
            }
        }
    }
    //  Load list for sync
    public void tabLoadListViewDataForUpload() {
        notUploadedReports = new ArrayList<>();
        uploadedReports = new ArrayList<>();
        notUploadedReports.clear();
        uploadedReports.clear();
        folderNames = listOfFolders();
        if (folderNames != null) {
            for (int i = 0; i < folderNames.size(); i++) {
                String folderName = folderNames.get(i).toString();
                ReportListviewModel reports = new ReportListviewModel();
                reports.setReport_name(folderName);
                if (folderName.substring(0, 1).equals("U")) {
                    uploadedReports.add(reports);
                } else {
                    notUploadedReports.add(reports);
                }
            }
            // Get list of not uploaded reports to delete
            List<ReportListviewModel> toDelete = new ArrayList<>();
            // Each uploaded name without its "U_" prefix removes the matching Not Uploaded entry,
            // so a report appears only once across the two tabs.
            for (ReportListviewModel o1 : uploadedReports) {
                String nonUploadedName = o1.report_name.substring(2);
                for (ReportListviewModel o2 : notUploadedReports) {
                    if (o2.report_name.equals(nonUploadedName)) {
                        toDelete.add(o2);
                    }
                }
            }

            // Delete the reports in notUploadedReports based on the toDelete list
            for (ReportListviewModel o : toDelete) {
                notUploadedReports.remove(o);
            }
        }
    }
}
