/*
 * Downloads the sangh member list for the user. It parses the returned array into SanghMember
 * objects on a worker thread, writes a TEMP_SANGH_MEMBER row and a personal-details row for each
 * member, then constructs SangathanUpdate. Process_4_SanghOfficer starts this stage, which uses
 * the same pattern: the Volley listener on the main thread checks the status flag, an AsyncTask
 * does the parsing and inserts, and onPostExecute moves on. It sets no db status before handing
 * over. A false status, an unreadable reply or a network error clears the session's process-update
 * marker, dismisses Util.LOADING and ends the chain with a toast.
 */
package com.altefen.DBProcessApi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
import com.altefen.Model.SanghMember;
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

public class Process_5_SanghMember {
    private Context context;
    SessionManager sessionManager;

    public Process_5_SanghMember(Context context, String user_id, String password) {

        this.context = context;
        sessionManager = new SessionManager(context);
        // The dialog text is left alone in the sanghathan_update and complete_update modes.
        if (!sessionManager.getProcessUpdate().equals("sanghathan_update") && !sessionManager.getProcessUpdate().equals("complete_update"))
            Util.LOADING.setMessage("Data is processing.....6");
        getUserDataFromApi(user_id, password);
    }

    private void getUserDataFromApi(final String user_id, final String password) {

        // One queue is created per call; the listener and error listener below are delivered on
        // the main thread.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://members.example/api/5-db-sangh-members.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("kd", response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = jsonResponse.getBoolean("status");
                            if (status) {
                                // result is taken from a reparse that skips the first 15
                                // characters of the body, while status came from the full body; if
                                // either parse fails, the catch below runs.
                                jsonResponse = new JSONObject(response.substring(15));
                                JSONArray jsonArray = jsonResponse.getJSONArray("result");
                                new SetSanghMemberTempDataInBackground().execute(jsonArray);
                            } else {
                                // The marker is cleared before error_msg is read, so a missing
                                // error_msg still resets the session and then shows the generic
                                // toast from the catch.
                                sessionManager.setProcessUpdate("");
                                Util.LOADING.dismiss();
                                String error_msg = jsonResponse.getString("error_msg");
                                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception w) {
                            // Any parse failure stops the chain here: the marker is cleared, the
                            // trace printed, the dialog dismissed and a generic toast shown.
                            sessionManager.setProcessUpdate("");
                            w.printStackTrace();
                            Util.LOADING.dismiss();
                            Toast.makeText(context, "Server error occur during getting Sang Member detail", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            // Called once Volley gives up, after the 20000 ms timeout and single retry, or on an
            // HTTP error.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Display error message whenever an error occurs
                sessionManager.setProcessUpdate("");
                Util.LOADING.dismiss();
                new VolleyErrorClass(context, error);
            }
        }) {
            // Supplies the POST form fields from Util.postDataMap, using the captured credentials.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = Util.postDataMap(false, context, user_id, password);
                return params;
            }
        };

        // One retry after a 20000 ms timeout; the default backoff multiplier makes the retry's
        // timeout 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Runs the parsing and inserts off the main thread; onPostExecute then runs on the main
     * thread.
     */
    private class SetSanghMemberTempDataInBackground extends AsyncTask<JSONArray, String, String> {
        @Override
        protected String doInBackground(JSONArray... params) {
            setSanghMemberData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // SangathanUpdate is started with no isFirstUpdate check or setDbStatus call. It is
            // also started when setSanghMemberData caught a JSONException and stored nothing.
            new SangathanUpdate(context);
        }
    }

    /**
     * All members are mapped before the insert, so one malformed element discards the whole array
     * and no member rows are written.
     */
    private void setSanghMemberData(JSONArray jsonArray) {
        try {
            List<SanghMember> sanghMemberList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                SanghMember selfMemberShip = new SanghMember();
                selfMemberShip.setVipraId(Util.optStringOrNull(obj, "vipraid"));
                selfMemberShip.setSanghId(Util.optStringOrNull(obj, "sanghid"));
                selfMemberShip.setName(Util.optStringOrNull(obj, "name"));
                selfMemberShip.setAddress(Util.optStringOrNull(obj, "address"));
                selfMemberShip.setCityid(Util.optStringOrNull(obj, "cityid"));
                selfMemberShip.setPhone(Util.optStringOrNull(obj, "phone"));
                selfMemberShip.setMobile(Util.optStringOrNull(obj, "mobile"));
                selfMemberShip.setEmail(Util.optStringOrNull(obj, "email"));
                selfMemberShip.setFather(Util.optStringOrNull(obj, "father"));
                selfMemberShip.setMother(Util.optStringOrNull(obj, "mother"));
                selfMemberShip.setCityname(Util.optStringOrNull(obj, "cityname"));
                selfMemberShip.setDistrict(Util.optStringOrNull(obj, "district"));
                selfMemberShip.setState(Util.optStringOrNull(obj, "state"));
                selfMemberShip.setCountry(Util.optStringOrNull(obj, "country"));
                selfMemberShip.setAncestraltownid(Util.optStringOrNull(obj, "ancestraltownid"));
                selfMemberShip.setAncestraltownname(Util.optStringOrNull(obj, "ancestraltownname"));
                selfMemberShip.setAndistrict(Util.optStringOrNull(obj, "andistrict"));
                selfMemberShip.setAnstate(Util.optStringOrNull(obj, "anstate"));
                selfMemberShip.setAncountry(Util.optStringOrNull(obj, "ancountry"));
                sanghMemberList.add(selfMemberShip);
            }

            // The inserts run synchronously inside this constructor call, on the worker thread.
            new InsertSanghMember(sanghMemberList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region insert in temp Sang member table and personnel table
    private class InsertSanghMember {
        /**
         * The open handle is shared with generateSanghMemberTempObject during the constructor's
         * single open and close.
         */
        SQLiteDatabase db;

        InsertSanghMember(List<SanghMember> sanghMember) {
            DbAdapter dbAdapter = new DbAdapter(context);
            db = dbAdapter.open();
            // dbAdapter is passed in so the personal-data writes go through the same adapter
            // before it is closed.
            setTempSanghMemberData(sanghMember, dbAdapter);
            dbAdapter.close();
            db.close();
        }

        /**
         * For each member, a TEMP_SANGH_MEMBER row is written from vipraId and sanghId, then the
         * personal details are written via setTempPersonalData keyed by the same vipraId. A member
         * listed under two sanghs gives two rows and two personal-data calls.
         */
        void setTempSanghMemberData(List<SanghMember> sanghMember, DbAdapter dbAdapter) {
            String vipraId, address, sanghId, name, cityid, phone, mobile, email, father,
                    mother, cityname, district, state, country, ancestraltownid, ancestraltownname,
                    andistrict, anstate, ancountry;
            for (SanghMember sanghMember1 : sanghMember) {
                vipraId = sanghMember1.getVipraId();
                sanghId = sanghMember1.getSanghId();
                name = sanghMember1.getName();
                address = sanghMember1.getAddress();
                cityid = sanghMember1.getCityid();
                phone = sanghMember1.getPhone();
                mobile = sanghMember1.getMobile();
                email = sanghMember1.getEmail();
                father = sanghMember1.getFather();
                mother = sanghMember1.getMother();
                cityname = sanghMember1.getCityname();
                district = sanghMember1.getDistrict();
                state = sanghMember1.getState();
                country = sanghMember1.getCountry();
                ancestraltownid = sanghMember1.getAncestraltownid();
                ancestraltownname = sanghMember1.getAncestraltownname();
                andistrict = sanghMember1.getAndistrict();
                anstate = sanghMember1.getAnstate();
                ancountry = sanghMember1.getAncountry();
                generateSanghMemberTempObject(vipraId, sanghId);
                dbAdapter.setTempPersonalData(vipraId, name, address, cityid, phone,
                        mobile, email, father, mother, cityname, district, state, country,
                        ancestraltownid, ancestraltownname, andistrict, anstate, ancountry);
            }
            dbAdapter.close();
        }

        //endregion

        private void generateSanghMemberTempObject(String vipraId, String sanghId) {
            // Unlike the officer stage, the values go in unchanged, so an empty or whitespace id
            // is stored as that string rather than as NULL.
            try {
                ContentValues values = new ContentValues();
                values.put("VIPRA_ID", vipraId);
                values.put("SANGH_ID", sanghId);
                // A rejected row makes insert return -1, which is ignored, so that member's row is
                // skipped while its personal-data write still runs.
                db.insert("TEMP_SANGH_MEMBER", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
