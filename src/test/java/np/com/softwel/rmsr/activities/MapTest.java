/*
 * Tests the View Map card. After a sync against Host.OfficeServer, the card opens
 * GoogleMapActivity showing the fetched potholes. The action-bar check box hides and shows them, a
 * marker opens a details dialog with a photo, and the photo opens a full-size dialog. Without a
 * stored user, the card only shows a toast. Markers are counted as visible child views of the map
 * fragment's view, and photos are judged loaded by their 4:3 shape.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** View map: View Map card -> GoogleMapActivity with the synced potholes, the menu check box, details and full photo. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void viewMapShowsTogglesAndOpensPotholeWithPhoto() throws Exception {
        // Host.prepare returns the Application whose default preferences receive the user before
        // any activity is built.
        Application app = Host.prepare();
        // try-with-resources closes the server when the test ends, even when an assertion fails.
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "crew1@example.com")
                    .putString("password", "secret1").putString("uGroup", "1").putInt("user_flag", 1).commit();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The sync must finish before the map opens, so the test polls until the toast reads
            // "Pothole Details fetched".
            home.findViewById(R.id.cv_sync).performClick();
            Host.waitFor(() -> "Pothole Details fetched".equals(Host.toast()));

            home.findViewById(R.id.cv_view_map).performClick();
            // Robolectric does not launch activities on its own. The intent HomeActivity tried to
            // start is taken from its shadow and built by hand.
            GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            idle();
            List<View> markers = markers(map);
            // The test expects four potholes from the server's data.
            assertEquals(4, markers.size());

            CheckBox show = map.getWindow().getDecorView().findViewById(R.id.menu_item_checkbox); // on the action bar
            assertTrue(show.isChecked());
            // The marker list was captured while all markers were visible, so after unchecking it
            // still holds the same four views and each must be GONE.
            show.performClick();
            idle();
            for (View marker : markers) {
                assertEquals(View.GONE, marker.getVisibility());
            }
            show.performClick();
            idle();
            for (View marker : markers) {
                assertEquals(View.VISIBLE, marker.getVisibility());
            }

            // The third marker is expected to carry the area and UUID that the details text is
            // checked for.
            markers.get(2).performClick();
            AlertDialog details = Host.dialog();
            assertEquals("Pothole Identified", shadowOf(details).getTitle().toString());
            String info = ((TextView) details.findViewById(R.id.tv_potholeInfo)).getText().toString();
            assertTrue(info, info.contains("Area: 2.1m²") && info.contains("UUID: 3f2b8c1e-0a41-4d6e-9b1a-6c0e1f2a7d03"));
            ImageView photo = details.findViewById(R.id.iv_potholePhoto);
            assertPhotoLoaded(photo);

            photo.performClick();
            AlertDialog full = Host.dialog();
            assertPhotoLoaded(full.findViewById(R.id.iv_view_image));
            // Closing the full photo with its positive button must leave the details dialog
            // underneath still showing.
            full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(!full.isShowing() && details.isShowing());
            details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(details.isShowing());
        }
    }

    @Test
    public void viewMapWithoutUserShowsAccountNotSet() throws Exception {
        Host.prepare();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cv_view_map).performClick();
        assertEquals("Account not set", Host.toast());
        // A null next-started activity proves that the card opened nothing and only showed the
        // toast.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Glide replaced the layout's placeholder with the server's 4:3 photo (the error icon is square). */
    private static void assertPhotoLoaded(ImageView view) throws Exception {
        // The wait polls until Glide has set a BitmapDrawable. The ratio check then tells the
        // photo apart: 3 × width equals 4 × height for 64 × 48 (192 = 192), but never for a square
        // icon of nonzero size.
        Host.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(3 * bitmap.getWidth(), 4 * bitmap.getHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible marker views of the stand-in map. */
    private static List<View> markers(GoogleMapActivity activity) {
        // Only VISIBLE children are collected. Markers hidden by the check box or by other code
        // drop out of the returned list, which must be taken again after each change.
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getVisibility() == View.VISIBLE) {
                views.add(map.getChildAt(i));
            }
        }
        return views;
    }
}
