/*
 * Robolectric tests drive HomeActivity's user dialog against a Host.OfficeServer the app is
 * pointed at, then check the default shared preferences and the toast or dialog message that
 * follows. The dialog is reached either from the action_set menu item or from the alert the Sync
 * card shows when no user is stored. submit fills the username and password fields of whatever
 * dialog it is given and presses the positive button; setFromMenu opens the dialog through the
 * menu first, so it needs a built HomeActivity. Each test calls Host.prepare and pointAt before
 * building the activity, and waits with Host.waitFor before reading preferences.
 */
package np.com.softwel.rmsr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import np.com.softwel.rmsr.Host;
import np.com.softwel.rmsr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set user: the Home menu's and the unregistered Sync card's user dialog checked against the office server. */
@RunWith(RobolectricTestRunner.class)
public class SetUserTest {

    /**
     * The application's default preferences, where the tests seed and read the username, password,
     * uGroup and user_flag keys.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Fills the shown user dialog and presses Set. */
    private static void submit(AlertDialog dialog, String user, String password) {
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // Pressing the positive button is what starts the check, so both fields must be set before
        // it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void setFromMenu(HomeActivity home, String user, String password) throws Exception {
        // Host.dialog() is then taken to be the dialog this menu click showed.
        shadowOf(home).clickMenuItem(R.id.action_set);
        submit(Host.dialog(), user, password);
    }

    @Test
    public void menuSetsListedUserAndFailedRequestSetsNone() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            setFromMenu(home, "crew1@example.com", "secret1");
            // The answer arrives after a server round trip, so preferences are only read once the
            // success toast has appeared.
            Host.waitFor(() -> "User Details set successfully".equals(Host.toast()));
            assertEquals("crew1@example.com", prefs().getString("username", null));
            assertEquals("secret1", prefs().getString("password", null));
            // uGroup is stored as the string "1" while user_flag is an int; the activity's own
            // userFlag field is expected to match the stored flag.
            assertEquals("1", prefs().getString("uGroup", null));
            assertEquals(1, prefs().getInt("user_flag", 0));
            assertEquals(1, home.userFlag);

            // the server gone, a failed request is no answer: the earlier reply is not reused
            server.close();
            // The first half left a user stored, so the contains checks below show that a failed
            // request removes the keys rather than merely not writing them.
            setFromMenu(home, "nobody@example.com", "any");
            Host.waitFor(() -> "No response from the server".equals(Host.toast()));
            assertFalse(prefs().contains("username"));
            assertFalse(prefs().contains("password"));
        }
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldAreRefused() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            // A registered user is seeded with commit, which writes synchronously, so each refusal
            // below must actively remove these keys.
            prefs().edit().putString("username", "crew1@example.com").putString("password", "secret1")
                    .putString("uGroup", "1").putInt("user_flag", 1).commit();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

            setFromMenu(home, "crew1@example.com", "wrong");
            Host.waitFor(() -> "Incorrect Password".equals(Host.toast()));
            assertFalse(prefs().contains("username"));
            assertFalse(prefs().contains("uGroup"));
            assertFalse(prefs().contains("user_flag"));
            // The activity's userFlag drops to 0 together with the removed preference.
            assertEquals(0, home.userFlag);

            setFromMenu(home, "nobody@example.com", "secret1");
            // An unknown user is reported as a dialog message, not a toast; String.valueOf keeps a
            // null message from throwing while waiting.
            Host.waitFor(() -> "Incorrect Username/Password".equals(String.valueOf(shadowOf(Host.dialog()).getMessage())));
            assertFalse(prefs().contains("user_flag"));

            // The count taken here allows exactly one new dialog, the user dialog the menu opens,
            // and toasts from earlier attempts are cleared so only this attempt's toast can
            // satisfy the wait.
            int dialogs = ShadowDialog.getShownDialogs().size();
            ShadowToast.reset();
            setFromMenu(home, "crew1@example.com", "");
            Host.waitFor(() -> "Username or Password is Empty".equals(Host.toast()));
            // no CheckConnectivity progress dialog: nothing was asked of the server
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            assertFalse(prefs().contains("user_flag"));
        }
    }

    @Test
    public void unregisteredSyncCardLeadsToSetUser() throws Exception {
        Host.prepare();
        try (Host.OfficeServer server = new Host.OfficeServer()) {
            Host.pointAt(server);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // No user is stored in this test, so the Sync card shows the unregistered-device alert
            // instead of syncing.
            home.findViewById(R.id.cv_sync).performClick();

            AlertDialog alert = Host.dialog();
            assertEquals("Alert!!!", shadowOf(alert).getTitle().toString());
            assertTrue(shadowOf(alert).getMessage().toString().startsWith("This is an unregistered device"));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The wait ends once the current dialog is no longer the alert, meaning the set-user
            // dialog has replaced it.
            Host.waitFor(() -> Host.dialog() != alert);

            AlertDialog setUser = Host.dialog();
            assertEquals("Set User Details", shadowOf(setUser).getTitle().toString());
            assertNotNull(setUser.findViewById(R.id.username));
            // From here the same submit path as the menu applies, with the same success toast and
            // stored keys.
            submit(setUser, "crew1@example.com", "secret1");
            Host.waitFor(() -> "User Details set successfully".equals(Host.toast()));
            assertEquals("1", prefs().getString("uGroup", null));
            assertEquals(1, prefs().getInt("user_flag", 0));
        }
    }
}
