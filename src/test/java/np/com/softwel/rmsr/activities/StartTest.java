/*
 * Robolectric tests follow the app's start from its launcher entry: the launcher activity must be
 * SplashScreen, which starts HomeActivity once main-looper time is advanced, and Home's visible
 * texts must include the four card labels. The first test also draws Home's decor view into a PNG
 * under target/screenshots and prints what it found, using collectText to walk the visible view
 * tree. The second test withholds CAMERA and answers SplashScreen's permission request first with
 * a grant, then with a denial, checking that Home starts only after a grant.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Start, and the README's start command: the launcher's SplashScreen leads to Home and its cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensSplashThenHomeWithItsCards() throws Exception {
        Application app = Host.prepare();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved from the launch intent's component, so the test follows whatever
        // the manifest declares as the launcher; the instanceof check then requires it to be
        // SplashScreen.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashScreen);

        // The delayed start of Home is run by advancing the main looper's clock by three seconds,
        // not by sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second read returning null shows Home was started only once.
        assertNull("Home opens once", shadowOf(splash).getNextStartedActivity());

        // Home is built from the intent the splash started, so whatever that intent carries
        // reaches it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Posted work is run so the views have their final texts before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> words = new ArrayList<>();
        collectText(home.getWindow().getDecorView(), words);
        for (String card : new String[]{"New Monitoring", "Repair Pothole", "Edit Monitoring", "Utility"}) {
            assertTrue(card + " in " + words, words.contains(card));
        }

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
        // zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screenshots/home.png");
        // mkdirs returns false when the folder already exists, so its result is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + home.getClass().getSimpleName() + " (" + png + ")");
        System.out.println("It shows: " + String.join(" | ", words));
    }

    /** The first start asks for a permission: Home opens once the user grants it, and not while it is denied. */
    @Test
    public void homeWaitsForTheRequestedPermissions() throws Exception {
        Application app = Host.prepare();
        // The same start runs twice in one test, first answered with a grant, then with a denial.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // Resetting this static flag each round keeps the previous round's answer from
            // carrying into the next SplashScreen.
            PermissionUtils.all_permission_allowed = false;
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            assertEquals(Manifest.permission.CAMERA, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
            // The answer is delivered directly with the request code from PermissionUtils, as the
            // system would after its dialog.
            splash.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, new String[]{Manifest.permission.CAMERA}, new int[]{answer});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // On a grant the first started activity is Home and the next read must be null; on a
            // denial the very first read must already be null, so both branches end at assertNull.
            if (answer == PackageManager.PERMISSION_GRANTED) {
                assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNull(next);
        }
    }

    /**
     * Depth-first walk that skips an invisible view together with its whole subtree and appends
     * non-empty texts in tree order; Buttons are TextViews, so card and button labels count too.
     */
    private static void collectText(View view, List<String> words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
