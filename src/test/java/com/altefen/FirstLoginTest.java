/*
 * Checks the first login end to end. The login form is filled and submitted, the app must open
 * HomeActivity, and the test then waits until the stored db status reaches 7, the value the
 * finished sync leaves. Each local table is then compared with the rows expected for this account,
 * every TEMP table must be empty, and the session flags must be set. Other tests reuse login and
 * syncedIn to reach a signed-in state.
 */
package com.altefen;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    static LoginActivity login(String userId, String password) {
        // setup() runs the activity through create, start and resume, so the form views exist
        // before they are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.agrawalId)).setText(userId);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.privacyPolicyCheckbox)).setChecked(true);
        // The privacy box is ticked first because the form refuses to submit without it, as
        // LoginFormTest shows.
        activity.findViewById(R.id.viewLogin).performClick();
        return activity;
    }

    /** Signs the user in from the login form and waits until the first-time sync has finished. */
    static void syncedIn(String userId, String password) {
        // A started activity alone does not show that the sync is done, so the test also polls
        // until db status reaches 7.
        waitForStartedActivity(login(userId, password));
        TestSupport.waitUntil(() -> new SessionManager(RuntimeEnvironment.getApplication()).getDbStatus() == 7);
    }

    @Test
    public void firstLoginSyncsTheUsersDataAndOpensHome() {
        LoginActivity activity = login("AGR00000012", "ramesh@12");
        Intent home = waitForStartedActivity(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        TestSupport.waitUntil(() -> new SessionManager(RuntimeEnvironment.getApplication()).getDbStatus() == 7);

        assertEquals(Collections.singletonList("Ramesh Kumar Agrawal"), column("SELECT NAME FROM SELF"));
        assertEquals(Collections.singletonList("Agrawal,अग्रवाल"), column("SELECT JAATI_NAME FROM SELF"));
        assertEquals(Arrays.asList("AGR00000101", "AGR00000102", "AGR00000103"), column("SELECT VIPRA_ID FROM RELATIVE ORDER BY VIPRA_ID"));
        assertEquals(Arrays.asList("1", "2", "3", "4"), column("SELECT SANGH_ID FROM SANGH_DETAILS ORDER BY SANGH_ID"));
        assertEquals(Arrays.asList("1", "2"), column("SELECT SANGH_ID FROM SELF_MEMBERSHIP ORDER BY SANGH_ID"));
        // Joining the columns with ':' in SQL lets one list compare the sangh, the member, the
        // post and the order together.
        assertEquals(Arrays.asList("1:AGR00000012:President:1", "1:AGR00000201:Secretary:2", "1:AGR00000202:Treasurer:10"),
                column("SELECT SANGH_ID||':'||VIPRA_ID||':'||POST_NAME||':'||OFFICER_ORDER FROM SANGH_OFFICER WHERE SANGH_ID=1 ORDER BY OFFICER_ORDER"));
        // The database holds six officers in all, and the query above shows that three of them
        // belong to sangh 1.
        assertEquals(6, column("SELECT ID FROM SANGH_OFFICER").size());
        assertEquals(Arrays.asList("1:AGR00000012", "1:AGR00000103", "1:AGR00000201", "1:AGR00000202", "1:AGR00000203",
                "2:AGR00000012", "2:AGR00000203", "2:AGR00000204"),
                column("SELECT SANGH_ID||':'||VIPRA_ID FROM SANGH_MEMBER ORDER BY SANGH_ID, VIPRA_ID"));
        assertEquals(Arrays.asList("1", "2"), column("SELECT ANNOUNCE_ID FROM SANGH_ANNOUNCEMENT ORDER BY ANNOUNCE_ID"));
        // IFNULL turns a null ANCESTRAL_TOWN into an empty string, because concatenating a null in
        // SQLite makes the whole result null, so the row ends with a bare '|'.
        assertEquals(Collections.singletonList("Vikas Agrawal|9829022222|2|"),
                column("SELECT NAME||'|'||MOBILE||'|'||CITY||'|'||IFNULL(ANCESTRAL_TOWN,'') FROM PERSONAL WHERE VIPRA_ID='AGR00000102'"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), column("SELECT CITY_ID FROM CITY ORDER BY CITY_ID"));
        assertEquals(Collections.singletonList("Edison|Middlesex|New Jersey|USA"),
                column("SELECT CITY_NAME||'|'||DISTRICT||'|'||STATE||'|'||COUNTRY FROM CITY WHERE CITY_ID=5"));
        for (String table : new String[]{"TEMP_PERSONAL", "TEMP_CITY_TABLE", "TEMP_RELATIVE", "TEMP_SANGH_DETAILS",
                "TEMP_SELF_MEMBERSHIP", "TEMP_SANGH_OFFICER", "TEMP_SANGH_MEMBER"}) {
            // Every staging table must be left with no rows once the sync ends, and the table name
            // is the assertion message.
            assertTrue(table, column("SELECT * FROM " + table).isEmpty());
        }
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // These are the values a finished first sync leaves in the session.
        assertEquals("completed", session.isFirstUpdate());
        assertEquals("updateDb", session.getSessionStatus());
    }
}
