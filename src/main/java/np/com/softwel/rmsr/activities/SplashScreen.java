/*
 * Shows the splash layout and, after a two-second delay, opens HomeActivity, but only once the
 * runtime permissions are granted, plus all-files access on Android 11 and later. onCreate calls
 * PermissionUtils.hasSelfPermission and then reads the static all_permission_allowed flag,
 * scheduling navigation only if it is set. onRequestPermissionsResult recomputes that flag from
 * the user's answers, and onResume handles the return from the storage settings screen. All three
 * paths go through navigateToMainActivity, which keeps at most one pending navigation on the
 * shared handler; onDestroy cancels it.
 */
package np.com.softwel.rmsr.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import np.com.softwel.rmsr.PermissionUtils;
import np.com.softwel.rmsr.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds passed to postDelayed, so 2000 means two seconds.
     */
    private static final long SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Name of the private preferences file opened when navigation runs.
     */
    private static final String CRS_PREF = "cr_pref";

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Created during construction on the main thread, so the posted navigation also runs on the
     * main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Keeps the last scheduled runnable, so a newer call or onDestroy can remove it.
     */
    private Runnable navigation;

    /***
     * Navigate to Main Activity
     ***/
    public void navigateToMainActivity(){
        // onCreate, onResume and the permission result can each call this; a later call replaces
        // the navigation still pending, so HomeActivity opens once.
        handler.removeCallbacks(navigation);
        handler.postDelayed(navigation = new Runnable() {
            @Override
            public void run() {
                // sharedPreferences
                sharedPreferences = getSharedPreferences(CRS_PREF, MODE_PRIVATE);
                // These fields are assigned only when the delayed runnable runs, so they are null
                // before then.
                preferencesEditor = sharedPreferences.edit();
                preferencesEditor.apply();

                // Go to Main Activity
                Intent mainIntent = new Intent(SplashScreen.this, HomeActivity.class);
                // Finishing the splash removes it from the back stack, so Back from HomeActivity
                // does not return here.
                SplashScreen.this.finish();
                SplashScreen.this.startActivity(mainIntent);
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        PermissionUtils permissionUtils = new PermissionUtils();
        // The flag read below is static and is also updated by onRequestPermissionsResult.
        permissionUtils.hasSelfPermission(this);

        // if all permissions are allowed
        if (PermissionUtils.all_permission_allowed){
            // When the flag is false nothing is scheduled here, and navigation depends on the
            // permission result or onResume.
            navigateToMainActivity();
            Toast.makeText(this, "All permissions granted successfully.", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, "All permissions have not been granted.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the request code that PermissionUtils asks with is handled. Results for any
            // other code are ignored.
            case PermissionUtils.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

                // Every expected permission starts out as granted. Only entries present in the
                // returned permissions overwrite a default, so a denied CAMERA in the reply makes
                // the check below fail.
                HashMap<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // Write access is expected only below Android 11, matching the version test in
                    // the condition below.
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }

                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Now handle other permissions
                for (int i = 0; i < permissions.length; i++) {
                    // Pairs each returned name with the result at the same index.
                    perms.put(permissions[i], grantResults[i]);
                }

                // Write access is only requested below Android 11
                if (perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                        && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // The flag is static, so onResume and later launches see this result.
                    PermissionUtils.all_permission_allowed = true;

                    // Special: Manage External Storage (Android 11+)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        Toast.makeText(this, "Please grant Manage External Storage permission in settings.", Toast.LENGTH_LONG).show();
                        new PermissionUtils().openManageExternalStorageSettings(this);
                        // Navigation is not scheduled here; it waits for onResume to find
                        // all-files access granted.
                        return; // Wait until user grants it: onResume navigates then
                    }
                    // Proceed to MainActivity
                    navigateToMainActivity();

                } else {
                    // With the flag false, neither onCreate nor onResume schedules navigation, so
                    // the splash stays on screen.
                    PermissionUtils.all_permission_allowed = false;
                    Toast.makeText(this, "Some permissions are not granted. App cannot continue.", Toast.LENGTH_LONG).show();
                }
            default:
                break;
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // On Android 11 and later, returning from the all-files settings screen resumes this
        // activity, and navigation proceeds only once that access and the runtime permissions are
        // granted. Below Android 11 nothing happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if (PermissionUtils.all_permission_allowed) {
                    // This can also run just after onCreate on the same launch; the
                    // removeCallbacks in navigateToMainActivity keeps that to one navigation.
                    navigateToMainActivity();
                }
            } else {
                Toast.makeText(this, "Please grant Manage External Storage permission in settings.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the delay ends drops the pending navigation.
        handler.removeCallbacks(navigation);
    }
}
