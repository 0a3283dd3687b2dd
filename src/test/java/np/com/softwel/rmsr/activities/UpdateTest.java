/*
 * Robolectric tests press HomeActivity's action_update menu item against a Host.OfficeServer. The
 * first writes version 2.0 into the server's version.txt and expects an "Update Available" dialog
 * whose "Update Now" button starts an ACTION_VIEW intent for the url_app_download setting. The
 * second leaves the server's version as it is and expects only the up-to-date toast, with no such
 * dialog and no started activity.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.nio.file.Files;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Check for update: the Home menu asks the office server's version endpoint and offers the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            Files.write(server.dataDir.resolve("version.txt"), "2.0\n".getBytes());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            shadowOf(home).clickMenuItem(R.id.action_update);
            // Other dialogs may be current before the answer, so the wait matches on the title;
            // String.valueOf keeps a null title from throwing.
            Host.waitFor(() -> Host.dialog() != null && "Update Available".equals(String.valueOf(shadowOf(Host.dialog()).getTitle())));

            AlertDialog update = Host.dialog();
            assertEquals("Update Now", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The started intent is read only after the dialog has closed.
            Host.waitFor(() -> !update.isShowing());
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The expected address is read from the activity's own setting, so the test does not
            // fix it.
            assertEquals(home.setting("url_app_download", null), view.getDataString());
        }
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            shadowOf(home).clickMenuItem(R.id.action_update);
            Host.waitFor(() -> "App is up to date".equals(Host.toast()));
            // Every dialog shown during the test is searched, not only the latest, so even a
            // briefly shown update dialog fails the check.
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                    && "Update Available".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }
}
