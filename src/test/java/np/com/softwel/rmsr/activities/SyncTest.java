/*
 * Robolectric tests tap HomeActivity's Sync card with a user already stored and check what reaches
 * the InternalDatabase's pothole list and the synced_from_server preference. userSet seeds the
 * same keys a successful Set User leaves, so the card syncs instead of showing the unregistered
 * alert. The ping_command preference chooses the ping run for the connectivity check: a three-ping
 * run makes it slow, which the tap must not wait for, and a ping with an unusable pad pattern is
 * expected to fail and end in the "Not Connected to Internet" dialog with nothing fetched.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.InternalDatabase;
import np.com.softwel.rmsr.models.Pothole_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sync potholes: the Sync card with a user set fills tbl_pothole from the office server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * commit writes synchronously, so the keys are in place before the activity is built and reads
     * them.
     */
    private static SharedPreferences userSet() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("username", "crew1@example.com").putString("password", "secret1")
                .putString("uGroup", "1").putInt("user_flag", 1).commit();
        return prefs;
    }

    @Test
    public void syncCardFetchesTheOfficePotholes() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            SharedPreferences prefs = userSet();
            // a slow network: the ping answers after about two seconds, and the screen does not wait for it
            prefs.edit().putString("ping_command", "ping -c 3 127.0.0.1").commit();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.cv_utility).performClick();
            long tapped = System.nanoTime();
            home.findViewById(R.id.cv_sync).performClick();
            // The tap must return in under a second although the ping takes about two, so the
            // connectivity check cannot block the click.
            assertTrue(System.nanoTime() - tapped < 1_000_000_000L);
            // Rows are read only after the fetch toast, when the sync has finished writing them.
            Host.waitFor(() -> "Pothole Details fetched".equals(Host.toast()));

            List<Pothole_Model> potholes = new InternalDatabase(home).getAllPotholes();
            // The server returns four potholes; the first is checked field by field and the fourth
            // by uuid, which also fixes their order.
            assertEquals(4, potholes.size());
            Pothole_Model first = potholes.get(0);
            assertEquals("3f2b8c1e-0a41-4d6e-9b1a-6c0e1f2a7d01", first.getUuid());
            assertEquals("Pothole", first.getObsType());
            assertEquals("Pothole Identified", first.getConsType());
            assertEquals(27.71720, first.getLat(), 1e-9);
            assertEquals(85.32400, first.getLon(), 1e-9);
            assertEquals(1.25, first.getArea(), 1e-9);
            // The photo is expected as a full URL on the test server's own port.
            assertEquals("http://127.0.0.1:" + server.port + "/photos/pothole_1.png", first.getPhoto());
            assertEquals("3f2b8c1e-0a41-4d6e-9b1a-6c0e1f2a7d04", potholes.get(3).getUuid());
            // The flag is 1 after a completed sync, against a default of 0.
            assertEquals(1, prefs.getInt("synced_from_server", 0));
        }
    }

    @Test
    public void failedPingShowsNotConnected() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            SharedPreferences prefs = userSet();
            prefs.edit().putString("ping_command", "ping -c 1 -W 1 -p zz 127.0.0.1").commit();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.cv_sync).performClick();
            // Any dialog ends the wait; its message is checked next.
            Host.waitFor(() -> Host.dialog() != null);

            assertEquals("Not Connected to Internet", shadowOf(Host.dialog()).getMessage().toString());
            // No toast at all means the fetch message never appeared.
            assertNull(Host.toast());
            assertEquals(0, new InternalDatabase(home).getAllPotholes().size());
            // Both the table and the flag keep their empty defaults when the connection fails.
            assertEquals(0, prefs.getInt("synced_from_server", 0));
        }
    }
}
