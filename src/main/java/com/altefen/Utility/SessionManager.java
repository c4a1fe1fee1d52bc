/*
 * Keeps the login session and the progress of the first-time sync in one private SharedPreferences
 * file, one key per value. Each setter uses apply(), which updates the shared in-memory copy at
 * once and writes to disk in the background. A value set through one SessionManager is therefore
 * seen right away by any other instance in the process. Util.apiProcess reads the db status to
 * pick which sync step to resume. The tests read the same keys to see when the sync has finished
 * (db status 7) and what status a login or logout left.
 */
package com.altefen.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session and the progress of the first-time sync, kept in SharedPreferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "altefen_session";
    private static final String KEY_IS_FIRST = "isFirst";
    private static final String KEY_IS_FIRST_UPDATE = "isFirstUpdate";
    private static final String KEY_PROCESS_UPDATE = "processUpdate";
    private static final String KEY_DB_STATUS = "dbStatus";
    private static final String KEY_WRONG_PASS_COUNT = "wrongPassCount";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_PASSWORD = "userPassword";
    private static final String KEY_SESSION_STATUS = "sessionStatus";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        // The application context keeps this object from holding on to a screen, and every
        // instance opens the same file by name.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirst() {
        // Defaults to true until false is stored, so a fresh install or a cleared session counts
        // as a first run.
        return pref.getBoolean(KEY_IS_FIRST, true);
    }

    public void isFirst(boolean isFirst) {
        pref.edit().putBoolean(KEY_IS_FIRST, isFirst).apply();
    }

    public String isFirstUpdate() {
        return pref.getString(KEY_IS_FIRST_UPDATE, "");
    }

    public void isFirstUpdate(String status) {
        pref.edit().putString(KEY_IS_FIRST_UPDATE, status).apply();
    }

    public String getProcessUpdate() {
        return pref.getString(KEY_PROCESS_UPDATE, "");
    }

    public void setProcessUpdate(String processUpdate) {
        pref.edit().putString(KEY_PROCESS_UPDATE, processUpdate).apply();
    }

    public int getDbStatus() {
        // 0 when unset, which Util.apiProcess handles as its default case: the sync starts again
        // at the login step.
        return pref.getInt(KEY_DB_STATUS, 0);
    }

    public void setDbStatus(int dbStatus) {
        pref.edit().putInt(KEY_DB_STATUS, dbStatus).apply();
    }

    public int wrongPassCount() {
        return pref.getInt(KEY_WRONG_PASS_COUNT, 0);
    }

    public void wrongPassCount(int count) {
        pref.edit().putInt(KEY_WRONG_PASS_COUNT, count).apply();
    }

    public String getUserId() {
        // Null rather than empty when nothing is stored, as for the password and the session
        // status.
        return pref.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        pref.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserPassword() {
        return pref.getString(KEY_USER_PASSWORD, null);
    }

    public void setUserPassword(String password) {
        pref.edit().putString(KEY_USER_PASSWORD, password).apply();
    }

    public String getSessionStatus() {
        return pref.getString(KEY_SESSION_STATUS, null);
    }

    public void setSessionStatus(String status) {
        pref.edit().putString(KEY_SESSION_STATUS, status).apply();
    }

    /** Forgets the user and the sync progress: every value returns to its default. */
    public void clearSession() {
        pref.edit().clear().apply();
    }
}
