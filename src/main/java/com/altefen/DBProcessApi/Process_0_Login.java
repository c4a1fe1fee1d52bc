/*
 * Logs a user in against the server's login endpoint and, on success, records the user in the
 * local SELF table and sends the app to its next step. The constructor opens the database and
 * posts the request. Everything after that runs in the Volley callbacks on the main thread. Those
 * callbacks read and update SessionManager flags (first run, first-update state, session status,
 * database status, wrong-password count) to choose between starting the full data download,
 * showing the update dialog, or opening the home or welcome screen. Failed logins after the first
 * one are counted, and the fifth clears the app's data.
 */
package com.altefen.DBProcessApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Activity.WelComeActivity;
import com.altefen.Database.DbAdapter;
import com.altefen.Utility.PopUp;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;
import com.altefen.Utility.VolleyErrorClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creating an instance is the whole call: the constructor starts the request, and the held context
 * and open database serve the response handler.
 */
public class Process_0_Login {
    private Context context;
    DbAdapter dbAdapter;
    /**
     * Connection returned by dbAdapter.open(); InsertSelfData writes through it, and it stays open
     * until one of the callbacks closes the adapter.
     */
    SQLiteDatabase db;
    /**
     * Util.LOADING must already exist because its message is set at once. The database is opened
     * before the request so the response handler can write to it.
     */
    public Process_0_Login(Context context, final String userId, final String password) {
        this.context=context;
        Util.LOADING.setMessage("Data is processing.....1");
        dbAdapter =new DbAdapter(context);
        db = dbAdapter.open();
        try {
            getUserDataFromApi(userId, password);
        } catch (Exception ex) {
            // Only errors from building or queuing the request reach here; the network outcome
            // arrives later through the listeners.
            ex.printStackTrace();
        }
    }
    private void getUserDataFromApi(final String userId, final String password) {
        RequestQueue postRequest = Volley.newRequestQueue(context);
        String url = "https://app-server.example/api/0-login.php";
        // Runs on the main thread once the server answers. The body must be a JSON object with a
        // boolean "status".
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("kd", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if(jObj.getBoolean("status")) {
                        String name=jObj.getString("name");
                        // jaatieng must be present for the login to go on. When it is, jaatihin is
                        // required too, and the two are stored joined by a comma, so "A" and "B"
                        // become "A,B".
                        String jaatieng = Util.optStringOrNull(jObj, "jaatieng");
                        String jaatihin = null;
                        if (jaatieng!=null) {
                            // getString throws if jaatihin is absent, which lands in the catch
                            // below as a server error.
                            jaatihin = jObj.getString("jaatihin");
                            jaatieng = jaatieng + "," + jaatihin;
                            SessionManager sessionManager = new SessionManager(context);
                            // Credentials are saved before any branch so that later steps, such as
                            // Process_2_SanghDetails, can read them back from the session.
                            sessionManager.setUserPassword(password);
                            sessionManager.setUserId(userId);
                            // First login on this install: SELF gets status 1, the session is
                            // marked "updateDb" with first update "processing", and the first flag
                            // is cleared, so the check below starts the full download.
                            if(sessionManager.isFirst()) {
                                new InsertSelfData(name,userId,password, 1, jaatieng);
                                sessionManager.setSessionStatus("updateDb");
                                sessionManager.isFirstUpdate("processing");
                                sessionManager.isFirst(false);
                            }
                            else {
                                // A later successful login resets the wrong-password counter and
                                // rewrites SELF with the stored database status.
                                sessionManager.wrongPassCount(0);
                                new InsertSelfData(name,userId,password,
                                        sessionManager.getDbStatus(), jaatieng);
                            }
                            // While the first download is still "processing", every successful
                            // login raises a database status of 0 to 1 and hands off to
                            // Util.apiProcess instead of navigating.
                            if(sessionManager.isFirstUpdate().equals("processing")) {
                                if(sessionManager.getDbStatus()==0)
                                    sessionManager.setDbStatus(1);
                                Util.progressDialog(context);
                                Util.apiProcess(context,userId,password);
                            }
                            else if(sessionManager.getSessionStatus()!=null){
                                if (sessionManager.getSessionStatus().equals("updateDb")) {
                                    if(sessionManager.getDbStatus()==0)
                                        sessionManager.setDbStatus(1);
                                    // A null or empty last-update date makes the dialog show "NOT
                                    // ASSIGN".
                                    String lastUpdateDate = dbAdapter.getLastUpdateDate();
                                    if (lastUpdateDate!=null && !lastUpdateDate.isEmpty()) {
                                        // Parsing and formatting with the same yyyy-MM-dd pattern
                                        // keeps only the leading date, dropping trailing text such
                                        // as a time. Text that does not start with a date throws
                                        // ParseException, which is caught below.
                                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                                        Date d = null;
                                        d = input.parse(lastUpdateDate);
                                        String formattedfrm = input.format(d);
                                        PopUp.dialogInterface(context, formattedfrm, userId, password);
                                    } else
                                        PopUp.dialogInterface(context, "NOT ASSIGN", userId, password);
                                } else if (sessionManager.getSessionStatus().equals("login")) {
                                    // Announcements are requested only when the network is up, and
                                    // navigation does not wait for them.
                                    if (Util.isNetworkAvailable(context) == true)
                                        new Process_6_SanghAnnouncement(context,userId,password);
                                    Intent intent;
                                    // The user id is read as an integer from its fourth character
                                    // on. "ABC000" gives 0 and opens WelComeActivity; "ABC123"
                                    // gives 123 and opens HomeActivity. A non-numeric tail throws
                                    // and ends in the catch below.
                                    if (Integer.parseInt((sessionManager.getUserId()).substring(3)) == 0)
                                        intent = new Intent(context, WelComeActivity.class);
                                    else
                                        intent = new Intent(context, HomeActivity.class);
                                    // The flags clear the back stack. The context must be an
                                    // Activity because it is cast and finished.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                } else if (sessionManager.getSessionStatus().equals("logout")) {
                                    if (Util.isNetworkAvailable(context) == true)
                                        new Process_6_SanghAnnouncement(context,userId,password);
                                    Intent intent;
                                    if (Integer.parseInt((sessionManager.getUserId()).substring(3)) == 0)
                                        intent = new Intent(context, WelComeActivity.class);
                                    else
                                        intent = new Intent(context, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                    // This branch differs from "login" only in switching the
                                    // status back to "login" after navigating.
                                    sessionManager.setSessionStatus("login");
                                }
                            }
                        } else {
                            // Caste data missing from the response: asking again gives the same
                            // answer, so the login ends with the server error.
                            Util.LOADING.dismiss();
                            Toast.makeText(context, "Server error occur during login", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The server rejected the credentials.
                        SessionManager sessionManager = new SessionManager(context);
                        // Wrong attempts are counted only after a first successful login, so
                        // failures on a fresh install just show the error.
                        if (!sessionManager.isFirst()) {
                            sessionManager.wrongPassCount(sessionManager.wrongPassCount() + 1);
                            // The counter returns to 0 on each successful later login. Reaching 5
                            // clears the session and the local tables and restarts at
                            // LoginActivity.
                            if (sessionManager.wrongPassCount() == 5) {
                                sessionManager.clearSession();
                                dbAdapter.truncateDatabase();
                                Intent startIntent = new Intent(context, LoginActivity.class);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(startIntent);
                                ((Activity) context).finish();
                            }
                        }
                        Util.LOADING.dismiss();
                        // Error in login. Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                    // The adapter is closed once the response is handled, including after
                    // Util.apiProcess has been started.
                    dbAdapter.close();
                } catch (Exception e) {
                    dbAdapter.close();
                    Util.LOADING.dismiss();
                    Toast.makeText(context, "Server error occur during login", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Log.d("Login error", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the adapter is closed and VolleyErrorClass receives the
                // error.
                dbAdapter.close();
                Util.LOADING.dismiss();
                new VolleyErrorClass(context, error);}
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Login passes true to postDataMap; the later download steps pass false.
                return Util.postDataMap(true, context, userId, password);
            }
        };
        // Each attempt times out after 20 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.add(jsonObjectRequest);
    }
    /**
     * Used only for its side effect: constructing it writes the SELF row.
     */
    private class InsertSelfData{
        InsertSelfData(String name,String id,String password,int loginCode,String jaatieng){
            String loginDate= DbAdapter.getCurrentDateTime();
            generateSelfObj (loginDate,name,id,password,loginCode,jaatieng);
        }
        private void generateSelfObj (String loginDate,String name,String id,String password,int loginCode,String jaatieng) {
            // The existing last-update date is read first and written back into the row, so the
            // replace keeps it.
            String updateDate=dbAdapter.getLastUpdateDate();
            // INSERT OR REPLACE: where a unique constraint on SELF matches, the old row is removed
            // and this one is inserted.
            String sql = "INSERT OR REPLACE INTO %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)";
            SQLiteStatement statement = db.compileStatement
                    (String.format(sql, "SELF", "LAST_LOGIN_DATE", "NAME",
                            "VIPRA_ID", "VIPRA_PASSWORD", "LAST_UPDATE_DATE",
                            "JAATI_NAME", "DATA_UPDATE_STATUS"));
            try {
                db.beginTransaction();
                statement.bindString(1,loginDate);
                statement.bindString(2, name);
                statement.bindString(3, id);
                statement.bindString(4, password);
                // SQLiteStatement.bindString rejects null, so a missing date is stored as an empty
                // string.
                if (updateDate==null)
                    statement.bindString(5,  "");
                else
                    statement.bindString(5,  updateDate);
                statement.bindString(6,  jaatieng);
                // The login code is stored as text in DATA_UPDATE_STATUS.
                statement.bindString(7,  String.valueOf(loginCode));
                statement.execute();
                db.setTransactionSuccessful();
            } finally {
                // endTransaction in finally rolls back if execute threw, and the statement is
                // closed either way.
                db.endTransaction();
                statement.close();
            }
        }
    }
}
