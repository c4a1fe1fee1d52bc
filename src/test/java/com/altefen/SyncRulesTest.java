package com.altefen;

import com.altefen.Activity.LoginActivity;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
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
        session.setDbStatus(3);
        Util.progressDialog(activity);
        Util.apiProcess(activity, "AGR00000012", "ramesh@12");
        waitUntil(() -> !column("SELECT * FROM SANGH_MEMBER").isEmpty() && column("SELECT * FROM TEMP_SANGH_MEMBER").isEmpty());

        assertEquals(Arrays.asList("1", "2"), column("SELECT SANGH_ID FROM SELF_MEMBERSHIP ORDER BY SANGH_ID"));
        assertTrue("step 1 was skipped", column("SELECT * FROM RELATIVE").isEmpty());
        assertTrue("step 2 was skipped", column("SELECT * FROM SANGH_DETAILS").isEmpty());
    }

    @Test
    public void optStringGivesNullForMissingAndNullKeys() throws Exception {
        JSONObject entry = new JSONObject("{\"email\":null,\"name\":\"Vikas\",\"cityid\":2}");
        assertNull(Util.optString_1(entry, "email"));
        assertNull(Util.optString_1(entry, "father"));
        assertEquals("Vikas", Util.optString_1(entry, "name"));
        assertEquals("2", Util.optString_1(entry, "cityid"));
    }
}
