/*
 * Covers logins after the first: each test starts from a completed first sign-in, and a rebuilt
 * LoginActivity must then show PasswordCheckFragment. The tests check that a stale last-update
 * date brings an update offer, whose acceptance opens home and renews the date. Offline, the
 * stored password alone opens home, while five wrong passwords wipe the session and the SELF and
 * RELATIVE tables. Signing in as a different user empties the data but keeps the schema.
 * Connectivity is cut through the ConnectivityManager shadow, and stored state is checked with
 * TestSupport.column queries.
 */
package com.altefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Database.DbAdapter;
import com.altefen.Fragment.Login.LoginFragment;
import com.altefen.Fragment.Login.PasswordCheckFragment;
import com.altefen.Utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitForStartedActivity;
import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReturningLoginTest {
    /**
     * Application context handed to DbAdapter and SessionManager for direct checks of stored
     * state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void firstLogin() {
        FirstLoginTest.syncedIn("AGR00000012", "ramesh@12");
    }

    /**
     * Builds a fresh LoginActivity, asserts the password screen, fills the password, ticks the
     * privacy checkbox and presses login. Callers inspect the outcome themselves: offline tests
     * read the started activity at once, while online tests wait for it.
     */
    static LoginActivity passwordLogin(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof PasswordCheckFragment);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.privacyPolicyCheckbox)).setChecked(true);
        activity.findViewById(R.id.viewLogin).performClick();
        return activity;
    }

    @Test
    public void theNextLoginOffersTheCompleteUpdateAndLaterLoginsGoStraightHome() {
        // Backdates the stored last update by one day so this login qualifies for the update
        // offer. The date is read after the change so the offer's message can be matched against
        // it.
        new DbAdapter(app).open().execSQL("UPDATE SELF SET LAST_UPDATE_DATE = datetime('now', '-1 days')");
        String firstUpdate = column("SELECT LAST_UPDATE_DATE FROM SELF ORDER BY ID DESC LIMIT 1").get(0);
        LoginActivity activity = passwordLogin("ramesh@12");
        assertEquals("Ramesh Kumar Agrawal", ((TextView) activity.findViewById(R.id.agrawalId)).getText().toString());
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly. Otherwise the
        // wait could stop on the loading dialog instead of the offer.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the first ten characters must appear in the message. SQLite's datetime text has the
        // form YYYY-MM-DD HH:MM:SS, so this is the date part alone.
        assertTrue(shadowOf(offer).getMessage().toString().contains(firstUpdate.substring(0, 10)));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent home = waitForStartedActivity(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("login", new SessionManager(app).getSessionStatus());
        // Accepting the offer must leave a different last-update date in SELF.
        assertNotEquals(firstUpdate, column("SELECT LAST_UPDATE_DATE FROM SELF ORDER BY ID DESC LIMIT 1").get(0));

        // Clears the recorded dialogs so the check below sees only those from the second login.
        ShadowDialog.reset();
        LoginActivity later = passwordLogin("ramesh@12");
        assertEquals(HomeActivity.class.getName(), waitForStartedActivity(later).getComponent().getClassName());
        // Every dialog shown during the later login must be a progress dialog, so an update offer
        // fails here. An empty list also passes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("no update offer", dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void offlineFiveWrongPasswordsWipeTheSessionAndTheData() {
        // A null active network puts the login on its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Each of attempts one to four builds a new activity, shows the mismatch toast and starts
        // nothing. The count of wrong tries must therefore persist across activity instances for
        // the fifth try to act.
        for (int attempt = 1; attempt < 5; attempt++) {
            LoginActivity activity = passwordLogin("wrong");
            assertEquals("Password did't match plz entered correct Vipra password", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        LoginActivity fifth = passwordLogin("wrong");
        // The fifth failure restarts LoginActivity, sets the first-run flag and empties SELF and
        // RELATIVE. A newly built activity then falls back to LoginFragment.
        assertEquals(LoginActivity.class.getName(), shadowOf(fifth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SessionManager(app).isFirst());
        assertTrue(column("SELECT * FROM SELF").isEmpty());
        assertTrue(column("SELECT * FROM RELATIVE").isEmpty());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof LoginFragment);
    }

    @Test
    public void offlineTheStoredPasswordOpensHome() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the correct stored password opens home synchronously and marks the session
        // status as login.
        LoginActivity activity = passwordLogin("ramesh@12");
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("login", new SessionManager(app).getSessionStatus());
    }

    @Test
    public void signingInAsADifferentUserClearsEverything() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // signInWDU first asks for confirmation, and only the positive button performs the reset.
        activity.findViewById(R.id.signInWDU).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStartedActivity(activity).getComponent().getClassName());
        assertTrue(new SessionManager(app).isFirst());
        assertNull(new SessionManager(app).getUserId());
        // Rows are removed but the schema stays: SANGH_DETAILS is empty while sqlite_master still
        // lists tables.
        assertTrue(column("SELECT * FROM SANGH_DETAILS").isEmpty());
        assertFalse(column("SELECT name FROM sqlite_master WHERE type='table'").isEmpty());
    }
}
