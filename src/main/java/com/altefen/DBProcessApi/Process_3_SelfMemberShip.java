/*
 * Downloads the user's self-membership list, stores each entry's sangh id in the
 * TEMP_SELF_MEMBERSHIP table, then starts Process_4_SanghOfficer. Creating an instance does all
 * the work. The constructor posts the credentials, and the Volley response listener checks the
 * status flag and hands the result array to an AsyncTask. That task's background step turns the
 * array into SelfMemberShip objects and inserts them through InsertSelfMemberShipTemData. A failed
 * request, a false status or an unreadable reply clears the session's process-update marker,
 * dismisses the shared Util.LOADING dialog and ends the chain.
 */
package com.altefen.DBProcessApi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
import com.altefen.Model.SelfMemberShip;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;
import com.altefen.Utility.VolleyErrorClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Process_3_SelfMemberShip {
    private Context context;
    SessionManager sessionManager;

    public Process_3_SelfMemberShip(Context context, String user_id, String password) {
        this.context = context;
        sessionManager = new SessionManager(context);
        // The progress text is changed only when the stored process-update value is neither
        // "sanghathan_update" nor "complete_update"; in those two modes the dialog keeps whatever
        // message it already shows.
        if (!sessionManager.getProcessUpdate().equals("sanghathan_update") && !sessionManager.getProcessUpdate().equals("complete_update"))
            Util.LOADING.setMessage("Data is processing.....4");
        getUserDataFromApi(user_id, password);
    }

    private void getUserDataFromApi(final String user_id, final String password) {

        // A new request queue is built for each call, and Volley delivers both listeners below on
        // the main thread, so the toasts and dialog calls are made there.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://members.example/api/3-db-self-membership.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("kd",response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = jsonResponse.getBoolean("status");
                            if (status) {
                                // The status flag comes from parsing the whole body, but the
                                // result array comes from a second parse of the raw body starting
                                // at character index 15, not from the first jsonResponse.
                                jsonResponse = new JSONObject(response.substring(15));
                                JSONArray jsonArray = jsonResponse.getJSONArray("result");
                                new SetMemberShipTempDataInBackground().execute(jsonArray);
                            } else {
                                // The marker is cleared before error_msg is read, so it is still
                                // cleared when error_msg is missing; that JSONException then lands
                                // in the catch below, which shows the generic server-error toast
                                // instead.
                                sessionManager.setProcessUpdate("");
                                Util.LOADING.dismiss();
                                String error_msg = jsonResponse.getString("error_msg");
                                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception w) {
                            // Reached for an unparsable body, a missing status or result key, or a
                            // failed second parse; it ends the chain in the same way as the
                            // false-status branch.
                            Util.LOADING.dismiss();
                            Toast.makeText(context, "Server error occur during getting SelfMemberShip detail", Toast.LENGTH_SHORT).show();
                            sessionManager.setProcessUpdate("");
                            w.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Volley calls this once the timeout and its single retry are used up, or on an HTTP
            // error; VolleyErrorClass is given the context and error for reporting.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Display error message whenever an error occurs

                sessionManager.setProcessUpdate("");
                Util.LOADING.dismiss();
                new VolleyErrorClass(context, error);
            }
        }) {

            // Volley calls this when building the POST body and sends the returned map as form
            // fields.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = Util.postDataMap(false, context, user_id, password);
                return params;
            }
        };
        // 20000 ms timeout with one retry; with Volley's default backoff multiplier of 1 the
        // retry's timeout grows to 40000 ms, so an unresponsive server can keep the dialog up for
        // about a minute.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Moves parsing and database writes off the main thread; onPostExecute then runs back on the
     * main thread to start the next stage.
     */
    private class SetMemberShipTempDataInBackground extends AsyncTask<JSONArray, String, String> {
        @Override
        protected String doInBackground(JSONArray... params) {
            setSelfMemberShipData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SessionManager sessionManager = new SessionManager(context);
            // The db status is raised to 4 only during a first update; otherwise it is left as is,
            // but the next stage is started either way.
            if(sessionManager.isFirstUpdate().equals("processing")){
                sessionManager.setDbStatus(4);
            }
            // The next stage takes its credentials from the session, not from the user_id and
            // password this instance was given.
            new Process_4_SanghOfficer(context,sessionManager.getUserId(),sessionManager.getUserPassword());
        }
    }

    /**
     * The whole list is built before the database is touched, so a JSONException on any element is
     * caught here and nothing from this array is inserted; onPostExecute still starts the next
     * stage.
     */
    private void setSelfMemberShipData(JSONArray jsonArray) {
        try {
            List<SelfMemberShip> selfMemberShipList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                SelfMemberShip selfMemberShip = new SelfMemberShip();
                selfMemberShip.setSanghId(Util.optStringOrNull(obj, "sanghid"));
                selfMemberShipList.add(selfMemberShip);
            }
            // The constructor call opens the database, inserts every row and closes it; the object
            // itself is not kept.
            new InsertSelfMemberShipTemData(selfMemberShipList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region insert in temp SelfMemberShip table
    private class InsertSelfMemberShipTemData {
        SQLiteDatabase db;

        InsertSelfMemberShipTemData(List<SelfMemberShip> selfMemberShip) {
            DbAdapter dbAdapter = new DbAdapter(context);
            db = dbAdapter.open();
            setTempSeflMemberShipData(selfMemberShip);
            dbAdapter.close();
            db.close();
        }

        void setTempSeflMemberShipData(List<SelfMemberShip> selfMemberShip) {
            String sanghId;
            for (SelfMemberShip selfMemberShip1 : selfMemberShip) {
                sanghId = selfMemberShip1.getSanghId();
                generateSelfMemberShipTempObject(sanghId);

            }
        }

        /**
         * SQLiteDatabase.insert returns -1 rather than throwing on a constraint error, and that
         * result is ignored, so a rejected row is skipped and the loop goes on; the catch only
         * sees other runtime exceptions.
         */
        private void generateSelfMemberShipTempObject(String sanghId) {
            try {
                ContentValues values = new ContentValues();
                values.put("SANGH_ID", sanghId);
                db.insert("TEMP_SELF_MEMBERSHIP", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion
}
