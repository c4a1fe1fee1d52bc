/*
 * Robolectric tests of the sign-in sync and the local database. They cover Util.apiProcess
 * resuming at the step stored in SessionManager, a refused step closing the progress dialog with
 * the server's message, a login answer without caste, schema upgrade and downgrade handling in
 * DbAdapter, reading again after a connection was closed, and Util.optStringOrNull. All state
 * passes through the app's preferences and its SQLite file. Background work is awaited with
 * TestSupport.waitUntil, which pumps the main looper, and results are read back with
 * TestSupport.column.
 */
package com.altefen;

import android.database.sqlite.SQLiteDatabase;

import com.altefen.Activity.LoginActivity;
import com.altefen.Database.DbAdapter;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    @Test
    public void apiProcessResumesTheSyncAtTheStoredStatus() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUserId("AGR00000012");
        session.setUserPassword("ramesh@12");
        // With status 3 the asserts below expect steps 1 and 2 not to run, so RELATIVE and
        // SANGH_DETAILS must stay empty while later steps fill the membership tables.
        session.setDbStatus(3);
        Util.progressDialog(activity);
        Util.apiProcess(activity, "AGR00000012", "ramesh@12");
        // Members present and the temporary member table emptied is the condition taken as the
        // sync having finished; waitUntil fails after 30 seconds otherwise.
        waitUntil(() -> !column("SELECT * FROM SANGH_MEMBER").isEmpty() && column("SELECT * FROM TEMP_SANGH_MEMBER").isEmpty());

        // Exactly memberships 1 and 2 must exist, compared as text in SANGH_ID order.
        assertEquals(Arrays.asList("1", "2"), column("SELECT SANGH_ID FROM SELF_MEMBERSHIP ORDER BY SANGH_ID"));
        assertTrue("step 1 was skipped", column("SELECT * FROM RELATIVE").isEmpty());
        assertTrue("step 2 was skipped", column("SELECT * FROM SANGH_DETAILS").isEmpty());
    }

    @Test
    public void aStepTheServerRefusesClosesTheProgressDialog() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Each status from 2 to 6 resumes at a different step, and the wrong password must be
        // refused at every one of them.
        for (int status = 2; status <= 6; status++) {
            session.setDbStatus(status);
            Util.progressDialog(activity);
            Util.apiProcess(activity, "AGR00000012", "not-the-password");
            // If a refusing step leaves the dialog shown, waitUntil times out and the test fails.
            waitUntil(() -> !Util.LOADING.isShowing());
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aLoginAnsweredWithoutCasteEndsWithTheServerError() {
        // The test expects the server's answer for this ID to lack caste data, which must end in
        // the error toast with the dialog closed.
        FirstLoginTest.login("AGR00000201", "mahesh@201");
        waitUntil(() -> "Server error occur during login".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Util.LOADING.isShowing());
    }

    @Test
    public void theDatabaseUpgradesFromVersion2AndRebuildsOnADowngrade() {
        SQLiteDatabase db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        // Dropping the columns added after version 2 and setting version 2 makes the next open run
        // the upgrade from that version.
        db.execSQL("ALTER TABLE SELF DROP COLUMN JAATI_NAME");
        db.execSQL("ALTER TABLE SANGH_DETAILS DROP COLUMN ABOUT_SHORT");
        db.execSQL("ALTER TABLE TEMP_SANGH_DETAILS DROP COLUMN ABOUT_SHORT");
        db.setVersion(2);
        db.close();
        // column() reopens the database, so these selects succeed only if the upgrade added the
        // columns back.
        assertTrue(column("SELECT JAATI_NAME FROM SELF").isEmpty());
        assertTrue(column("SELECT ABOUT_SHORT FROM SANGH_DETAILS UNION ALL SELECT ABOUT_SHORT FROM TEMP_SANGH_DETAILS").isEmpty());

        db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        db.execSQL("INSERT INTO CITY (CITY_ID, CITY_NAME) VALUES ('1', 'Jaipur')");
        // A stored version above DATABASE_VERSION makes the next open a downgrade, after which the
        // CITY row inserted here must be gone.
        db.setVersion(DbAdapter.DATABASE_VERSION + 1);
        db.close();
        assertTrue("the tables are made anew", column("SELECT * FROM CITY").isEmpty());
    }

    @Test
    public void theAdapterReadsAgainAfterAMethodClosedItsConnection() {
        DbAdapter adapter = new DbAdapter(RuntimeEnvironment.getApplication());
        // setLastUpDate closes the adapter's connection, so getUserJaati must reopen it; with no
        // signed-in user it gives an empty string.
        adapter.setLastUpDate();
        assertEquals("", adapter.getUserJaati());
    }

    @Test
    public void optStringGivesNullForMissingAndNullKeys() throws Exception {
        // email is a JSON null, father is missing and cityid is a number, so this covers both null
        // cases and the number-to-text conversion ("2").
        JSONObject entry = new JSONObject("{\"email\":null,\"name\":\"Vikas\",\"cityid\":2}");
        assertNull(Util.optStringOrNull(entry, "email"));
        assertNull(Util.optStringOrNull(entry, "father"));
        assertEquals("Vikas", Util.optStringOrNull(entry, "name"));
        assertEquals("2", Util.optStringOrNull(entry, "cityid"));
    }
}
