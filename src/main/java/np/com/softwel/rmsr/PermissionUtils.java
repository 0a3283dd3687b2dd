/*
 * Checks a fixed set of runtime permissions and asks the user for any that are missing.
 * hasSelfPermission passes each permission through addPermission, which fills a request list and
 * reports whether a readable name belongs in the alert. On Android 11 and above, storage access is
 * judged by the all-files access check instead of the storage read and write permissions. Missing
 * permissions are requested with code 124, after a non-cancelable alert when names were collected,
 * and the static flag records when all are granted.
 */
package np.com.softwel.rmsr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set true only when no runtime permission is missing, and false when the alert is shown; the
     * direct-request path leaves it unchanged.
     */
    public static boolean all_permission_allowed;

    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * On Android 11 and above, true only when the app has been granted all-files access.
     */
    private boolean hasManageExternalStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            // Below Android 11, no need to check this permission
            return true;
        }
    }


    /**
     * Returns true when the permission is granted or skipped. Otherwise it adds the permission to
     * permissionsList and returns true only if no rationale should be shown, so false means the
     * user should be told why. The context must be an Activity for the cast.
     */
    private boolean addPermission(List<String> permissionsList, String permission, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Skip the permission request for WRITE_EXTERNAL_STORAGE on Android 11 and above
            return true;
        }

        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // Check for declined permissions
            permissionsList.add(permission);
            // Provide additional rationale to the user. This would happen if the user denied the permission
            // previously
            return !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        return true;
    }


    /**
     * The intent carries no new-task flag, so the context should be an Activity.
     */
    public void openManageExternalStorageSettings(Context context) {
        // Open system settings to manage "All files access" permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            context.startActivity(intent);
        }
    }

    /**
     * The dialog is non-cancelable, so it closes only through OK, which runs the listener.
     */
    public void Alert(String title, String message, Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .show();
    }

    public void hasSelfPermission(Context context) {
        List<String> permissionNeed = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        // Each call may append to permissionsList; a false result also adds a readable name to
        // permissionNeed for the alert.
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE, context))
            permissionNeed.add("Network State");
        if (!addPermission(permissionsList, Manifest.permission.INTERNET, context))
            permissionNeed.add("Internet");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE, context))
                permissionNeed.add("Write External Storage");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE, context))
                permissionNeed.add("Read External Storage");
        }


        if (!addPermission(permissionsList, Manifest.permission.CAMERA, context))
            permissionNeed.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION, context))
            permissionNeed.add("Access Fine Location");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION, context))
            permissionNeed.add("Access Coarse Location");
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO, context))
            permissionNeed.add("Record Audio");

        // Add MANAGE_EXTERNAL_STORAGE check for Android 11 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasManageExternalStoragePermission(context)) {
            // This name reaches the user only inside the alert, which is shown only when some
            // runtime permission is also missing.
            permissionNeed.add("Manage External Storage");
        }

        if (!permissionsList.isEmpty()) {
            if (!permissionNeed.isEmpty()) {
                // Joins the names with commas, e.g. Camera and Record Audio give "You need to
                // grant access to Camera, Record Audio".
                String message = "You need to grant access to " + permissionNeed.get(0);
                for (int i = 1; i < permissionNeed.size(); i++) {
                    message = message + ", " + permissionNeed.get(i);
                }

                Alert("Permission Request!", message, context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request waits for OK and passes every missing permission, not only
                        // the named ones.
                        ActivityCompat.requestPermissions((Activity) context, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }
                });
                // Set as soon as the dialog appears, before the user answers.
                all_permission_allowed = false;
            } else {
                // There are no names to explain, so the system prompt is shown straight away.
                ActivityCompat.requestPermissions((Activity) context, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            all_permission_allowed = true;

        }
    }


}
