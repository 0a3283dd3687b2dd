/*
 * Static helpers that give a Robolectric test the device setup and server it needs. The shown
 * tests call prepare before creating activities; a test can start an OfficeServer and pass it to
 * pointAt, then drive the UI and observe results with waitFor, dialog and toast. installCamera
 * with takePhoto plays the camera app's side of an image capture, and gpsFix feeds a location.
 * OfficeServer runs a separate java process on its own copy of the sample data and, being
 * AutoCloseable, stops it in close.
 */
package np.com.softwel.rmsr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of every run: the permissions the user grants, the working database's path, the
 * settings pointing at the office server stand-in (stubs/server), a camera app and a GPS fix.
 */
public final class Host {

    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE};

    private Host() {
    }

    /** Grants what the user grants (all-files access too) and leads CommonActivity.CURRENT_DB_PATH to the app's data dir. */
    public static Application prepare() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowEnvironment.addExternalDir("emulated");
        // The link sits at <data dir>/data/<package>; a leftover link is deleted first because
        // createSymbolicLink fails when the path exists.
        Path link = Paths.get(Environment.getDataDirectory().getPath(), "data", app.getPackageName());
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, app.getDataDir().toPath());
        // The databases folder is made up front so database files can be opened in it.
        new File(app.getDataDir(), "databases").mkdirs();
        return app;
    }

    /** Sets the app's server and ping settings to a server stand-in on this machine. */
    public static void pointAt(OfficeServer server) {
        String base = "http://127.0.0.1:" + server.port;
        // commit writes synchronously, so the settings are in place when the next line runs; the
        // ping command sends one packet with a two-second wait to the same address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("url_check_user", base + "/api/Service/CheckUser")
                .putString("url_potholes", base + "/api/Service/CoD")
                .putString("url_call_api", base + "/api/Service/SyncApi")
                .putString("url_app_update", base + "/version/get_version/RMSR.apk")
                .putString("url_app_download", base + "/images/apk/RMSR.apk")
                .putString("ping_command", "ping -c 1 -W 2 127.0.0.1")
                .commit();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not the looper's clock, which idleFor moves on by 100
        // ms each pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the looper runs due main-thread work, delayed posts included; the short
            // real sleep lets background threads such as network callbacks progress between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE. */
    public static void installCamera() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        // CATEGORY_DEFAULT is added because implicit intents passed to startActivity only resolve
        // to activities that declare it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE) {{
            addCategory(Intent.CATEGORY_DEFAULT);
        }});
    }

    /** The camera app's part: writes a JPEG to EXTRA_OUTPUT and answers RESULT_OK. */
    public static void takePhoto(Activity activity, byte[] jpeg) throws IOException {
        // Takes the activity's next started-for-result intent as the capture request; its
        // EXTRA_OUTPUT Uri is where the photo bytes go.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // The result carries no data intent, so the activity must read the photo from the Uri it
        // supplied.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** A GPS fix at the given place, as the device's receiver reports it. */
    public static void gpsFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // EditTest expects a saved observation row to hold altitude 1337.5.
        location.setAltitude(1337.5);
        location.setAccuracy(3f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** The office server stand-in (stubs/server/OfficeServer.java) on a copy of its sample data. */
    public static final class OfficeServer implements AutoCloseable {
        public final Path dataDir;
        public final int port;
        private final Process process;

        public OfficeServer() throws IOException {
            dataDir = Files.createTempDirectory("office");
            Path sample = Paths.get("stubs", "server", "data");
            // Files.walk lists a directory before its contents, so each target folder exists
            // before files are copied into it; the sample path is relative to the working
            // directory.
            try (Stream<Path> files = Files.walk(sample)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, dataDir.resolve(sample.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            process = new ProcessBuilder("java", "stubs/server/OfficeServer.java", dataDir.toString(), "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            // Non-digits are stripped from the first output line, e.g. "listening on 40123" gives
            // 40123; readLine blocks until that line arrives.
            port = Integer.parseInt(line.replaceAll("\\D+", ""));
        }

        @Override
        public void close() throws InterruptedException {
            process.destroy();
            // waitFor after destroy makes close return only once the process has exited.
            process.waitFor();
        }
    }
}
