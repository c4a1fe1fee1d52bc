/*
 * Fetches the sangh officer list for the user. For each officer it writes a post row into
 * TEMP_SANGH_OFFICER and a personal-details row through DbAdapter.setTempPersonalData, then starts
 * Process_5_SanghMember. Process_3_SelfMemberShip starts this stage. The Volley listener runs on
 * the main thread and passes the result array to an AsyncTask. That task's background step maps
 * the JSON fields onto SanghOfficer objects, and InsertSanghOfficer writes them all through one
 * open database handle. A false status, an unreadable reply or a network error clears the
 * session's process-update marker, dismisses Util.LOADING and shows a toast, and no further stage
 * runs.
 */
package com.altefen.DBProcessApi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
import com.altefen.Model.SanghOfficer;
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

public class Process_4_SanghOfficer {
    private Context context;
    SessionManager sessionManager;

    public Process_4_SanghOfficer(Context context, String user_id, String password) {
        this.context = context;
        sessionManager = new SessionManager(context);
        // Skipped in the sanghathan_update and complete_update modes, where the dialog text is
        // left untouched.
        if (!sessionManager.getProcessUpdate().equals("sanghathan_update") && !sessionManager.getProcessUpdate().equals("complete_update"))
            Util.LOADING.setMessage("Data is processing.....5");
        getUserDataFromApi(user_id, password);
    }

    private void getUserDataFromApi(final String user_id, final String password) {

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://members.example/api/4-db-sangh-officer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("kd", response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = jsonResponse.getBoolean("status");
                            if (status) {
                                // status is read from a parse of the whole body, but result is
                                // read from a second parse that drops the first 15 characters;
                                // both parses must succeed, or the catch below ends the chain.
                                jsonResponse = new JSONObject(response.substring(15));
                                JSONArray jsonArray = jsonResponse.getJSONArray("result");
                                new SetSanghOfficerTempDataInBackground().execute(jsonArray);
                            } else {
                                // The marker is cleared and the dialog dismissed before error_msg
                                // is read, so a reply without error_msg still leaves the session
                                // reset and then falls into the catch with the generic toast.
                                sessionManager.setProcessUpdate("");
                                Util.LOADING.dismiss();
                                String error_msg = jsonResponse.getString("error_msg");
                                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception w) {
                            // Covers malformed bodies and missing status or result keys; the
                            // dialog is closed, the marker cleared and the chain stops here.
                            Util.LOADING.dismiss();
                            Toast.makeText(context, "Server error occur during getting Sang officer detail", Toast.LENGTH_SHORT).show();
                            sessionManager.setProcessUpdate("");
                            w.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Volley calls this after the timeout and single retry are used up, or on an HTTP
            // error status; VolleyErrorClass receives the context and error for reporting.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Display error message whenever an error occurs
                sessionManager.setProcessUpdate("");
                Util.LOADING.dismiss();
                new VolleyErrorClass(context, error);
            }
        }) {

            // The POST form fields come from Util.postDataMap, using the credentials captured by
            // the enclosing method.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = Util.postDataMap(false, context, user_id, password);
                return params;
            }
        };

        // Each attempt may wait 20000 ms before timing out. There is one retry, whose timeout the
        // default backoff multiplier of 1 doubles to 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * doInBackground parses and inserts on a worker thread; onPostExecute runs on the main thread,
     * where the next stage is constructed.
     */
    private class SetSanghOfficerTempDataInBackground extends AsyncTask<JSONArray, String, String> {
        @Override
        protected String doInBackground(JSONArray... params) {
            setSanghOfficeData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SessionManager sessionManager = new SessionManager(context);
            // setDbStatus(5) is recorded only while isFirstUpdate returns "processing";
            // Process_5_SanghMember is started regardless.
            if(sessionManager.isFirstUpdate().equals("processing")){
                sessionManager.setDbStatus(5);
            }
            // Credentials for the next stage come from the session, not from this instance's
            // constructor arguments.
            new Process_5_SanghMember(context,sessionManager.getUserId(), sessionManager.getUserPassword());
        }
    }

    /**
     * Every officer is mapped before any insert. A bad element aborts the whole batch: the trace
     * is printed and the method returns normally, so onPostExecute continues the chain with no
     * officers stored.
     */
    private void setSanghOfficeData(JSONArray jsonArray) {
        try {
            List<SanghOfficer> sanghOfficerList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SanghOfficer sanghOfficer;
                sanghOfficer = new SanghOfficer();
                sanghOfficer.setPostName(Util.optStringOrNull(obj, "postname"));
                sanghOfficer.setVipraId(Util.optStringOrNull(obj, "vipraid"));
                // The JSON key "order" becomes the officer order, which is later written to the
                // OFFICER_ORDER column.
                sanghOfficer.setOfficerOrder(Util.optStringOrNull(obj, "order"));
                sanghOfficer.setSanghId(Util.optStringOrNull(obj, "sanghid"));
                sanghOfficer.setName(Util.optStringOrNull(obj, "name"));
                sanghOfficer.setAddress(Util.optStringOrNull(obj, "address"));
                sanghOfficer.setCityid(Util.optStringOrNull(obj, "cityid"));
                sanghOfficer.setPhone(Util.optStringOrNull(obj, "phone"));
                sanghOfficer.setMobile(Util.optStringOrNull(obj, "mobile"));
                sanghOfficer.setEmail(Util.optStringOrNull(obj, "email"));
                sanghOfficer.setFather(Util.optStringOrNull(obj, "father"));
                sanghOfficer.setMother(Util.optStringOrNull(obj, "mother"));
                sanghOfficer.setCityname(Util.optStringOrNull(obj, "cityname"));
                sanghOfficer.setDistrict(Util.optStringOrNull(obj, "district"));
                sanghOfficer.setState(Util.optStringOrNull(obj, "state"));
                sanghOfficer.setCountry(Util.optStringOrNull(obj, "country"));
                sanghOfficer.setAncestraltownid(Util.optStringOrNull(obj, "ancestraltownid"));
                sanghOfficer.setAncestraltownname(Util.optStringOrNull(obj, "ancestraltownname"));
                sanghOfficer.setAndistrict(Util.optStringOrNull(obj, "andistrict"));
                sanghOfficer.setAnstate(Util.optStringOrNull(obj, "anstate"));
                sanghOfficer.setAncountry(Util.optStringOrNull(obj, "ancountry"));
                sanghOfficerList.add(sanghOfficer);
            }
            // Constructing InsertSanghOfficer performs all the inserts synchronously on this
            // worker thread.
            new InsertSanghOfficer(sanghOfficerList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region insert in temp Sang Officer table
    private class InsertSanghOfficer {
        /**
         * The handle opened in the constructor is used by generateSanghOfficerTempObject; it is
         * valid only between the open and close calls there.
         */
        SQLiteDatabase db;

        InsertSanghOfficer(List<SanghOfficer> sanghOfficer) {
            DbAdapter dbAdapter = new DbAdapter(context);
            db = dbAdapter.open();
            // The adapter is passed in so that setTempPersonalData writes through the same open
            // adapter before both are closed.
            setSanghOfficerTempData(sanghOfficer, dbAdapter);
            dbAdapter.close();
            db.close();
        }

        /**
         * Two writes happen for each officer, in order: the post row, then the personal details
         * keyed by the same vipraId. An officer appearing in several entries therefore gets one
         * TEMP_SANGH_OFFICER row and one setTempPersonalData call per entry.
         */
        void setSanghOfficerTempData(List<SanghOfficer> sanghOfficer, DbAdapter dbAdapter) {
            String vipraId, postName, officerOrder, sanghId, name, address, cityid, phone, mobile,
                    email, father, mother, cityname, district, state, country, ancestraltownid, ancestraltownname, andistrict,
                    anstate, ancountry;
            for (SanghOfficer sanghOfficer1 : sanghOfficer) {
                vipraId = sanghOfficer1.getVipraId();
                postName = sanghOfficer1.getPostName();
                officerOrder = sanghOfficer1.getOfficerOrder();
                sanghId = sanghOfficer1.getSanghId();
                name = sanghOfficer1.getName();
                address = sanghOfficer1.getAddress();
                cityid = sanghOfficer1.getCityid();
                phone = sanghOfficer1.getPhone();
                mobile = sanghOfficer1.getMobile();
                email = sanghOfficer1.getEmail();
                father = sanghOfficer1.getFather();
                mother = sanghOfficer1.getMother();
                cityname = sanghOfficer1.getCityname();
                district = sanghOfficer1.getDistrict();
                state = sanghOfficer1.getState();
                country = sanghOfficer1.getCountry();
                ancestraltownid = sanghOfficer1.getAncestraltownid();
                ancestraltownname = sanghOfficer1.getAncestraltownname();
                andistrict = sanghOfficer1.getAndistrict();
                anstate = sanghOfficer1.getAnstate();
                ancountry = sanghOfficer1.getAncountry();
                generateSanghOfficerTempObject(vipraId, postName, officerOrder, sanghId);
                dbAdapter.setTempPersonalData(vipraId, name, address, cityid, phone, mobile, email, father, mother, cityname,
                        district, state, country, ancestraltownid, ancestraltownname, andistrict, anstate, ancountry);
            }
        }


        //endregion

        private void generateSanghOfficerTempObject(String vipraId, String postName, String officerOrder, String sanghId) {
            try {
                ContentValues values = new ContentValues();
                if (vipraId == null) {
                    System.out.println("rohan");
                }
                // A value that is empty or only whitespace is stored as SQL NULL. null stays null,
                // and anything else is stored untrimmed, so "  " becomes NULL while " 3 " is kept
                // as " 3 ".
                values.put("POST_NAME", postName != null && postName.trim().isEmpty() ? null : postName);
                values.put("VIPRA_ID", vipraId != null && vipraId.trim().isEmpty() ? null : vipraId);
                values.put("OFFICER_ORDER", officerOrder != null && officerOrder.trim().isEmpty() ? null : officerOrder);
                values.put("SANGH_ID", sanghId != null && sanghId.trim().isEmpty() ? null : sanghId);
                // insert reports a rejected row by returning -1, which is ignored here, so a
                // failed post row is skipped and the personal-data write for that officer still
                // follows.
                db.insert("TEMP_SANGH_OFFICER", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
