/*
 * Downloads the sangh records from the server into TEMP_SANGH_DETAILS and then starts
 * Process_3_SelfMemberShip, the next step of the download chain. The constructor sets the loading
 * message from SessionManager's process-update flag and posts the request. The listener unwraps
 * the result array and hands it to SetSanghDetailTempDataInBackground. That task parses every
 * entry and writes all rows in one transaction, passing city data to the adapter along the way.
 * After the background work, the database status becomes 3 during a first download, and the next
 * step runs in every case. A request failure, or a response that fails in the listener, clears the
 * process-update flag and dismisses the loading dialog instead.
 */
package com.altefen.DBProcessApi;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
import com.altefen.Model.SanghDetails;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the context and session are kept. Credentials for the next step are read back from the
 * session.
 */
public class Process_2_SanghDetails {
    private Context context;
    SessionManager sessionManager;

    public Process_2_SanghDetails(Context context,final String userId, final String password) {
        this.context = context;
        sessionManager = new SessionManager(context);
        // "sanghathan_update" gets its own message. "complete_update" keeps the message set by the
        // previous step. Any other value gets the numbered first-download message.
        if(sessionManager.getProcessUpdate().equals("sanghathan_update"))
            Util.LOADING.setMessage("Please wait Sangathan Data is updating");
        else if(!sessionManager.getProcessUpdate().equals("complete_update"))
            Util.LOADING.setMessage("Data is processing.....3");
        getUserDataFromApi(userId, password);
    }
    private void getUserDataFromApi(final String userId, final String password) {
        RequestQueue postRequest = Volley.newRequestQueue(context);
        String url = "https://app-server.example/api/2-db-sangh-details.php";
        // Runs on the main thread; parsing and inserting happen in the background task.
        StringRequest postReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("kd", response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    if(jObject.getBoolean("status")){
                        // As in the relative step, the first 15 characters are dropped. The rest
                        // must parse as a JSON object holding a "result" array.
                        String bodyResponse=response.substring(15);
                        JSONObject jsonObject = new JSONObject(bodyResponse);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        new SetSanghDetailTempDataInBackground().execute(jsonArray);
                    }
                    else {
                        // The flag is cleared so no update is left marked in progress.
                        sessionManager.setProcessUpdate("");
                        Util.LOADING.dismiss();
                        String errorMsg = jObject.getString("error_msg");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    sessionManager.setProcessUpdate("");
                    Util.LOADING.dismiss();
                    Toast.makeText(context, "Server error occur during getting Sangh detail", Toast.LENGTH_SHORT).show();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sessionManager.setProcessUpdate("");
                Util.LOADING.dismiss();
                new VolleyErrorClass(context, error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Util.postDataMap(false, context, userId, password);
            }
        };
        postReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.add(postReq);
    }
    /**
     * Parses and stores the records off the main thread, then starts the next step.
     */
    private class SetSanghDetailTempDataInBackground extends AsyncTask<JSONArray, String, String> {
        @Override
        protected String doInBackground(JSONArray... jsonArrays) {
            // setSanghDetailData handles its own JSONException, so onPostExecute still runs and
            // the chain continues.
            setSanghDetailData(jsonArrays[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SessionManager sessionManager = new SessionManager(context);
            // Status 3 is recorded only while the first download is "processing"; other update
            // modes leave it alone.
            if (sessionManager.isFirstUpdate().equals("processing"))
                sessionManager.setDbStatus(3);
            // The credentials saved by the login step are passed on, whatever the process-update
            // flag holds.
            new Process_3_SelfMemberShip(context, sessionManager.getUserId(), sessionManager.getUserPassword());
        }
    }

    /**
     * The list is complete before insertion begins. A JSONException on any entry skips the insert
     * for all of them.
     */
    private void setSanghDetailData(JSONArray array) {
        try {
            List<SanghDetails> details = new ArrayList<>();
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject entry = array.getJSONObject(counter);
                SanghDetails sanghDetails = new SanghDetails();
                sanghDetails.setSanghId(Util.optStringOrNull(entry, "sanghid"));
                sanghDetails.setName(Util.optStringOrNull(entry, "name"));
                sanghDetails.setAddress(Util.optStringOrNull(entry, "address"));
                sanghDetails.setCityId(Util.optStringOrNull(entry, "cityid"));
                sanghDetails.setPhone(Util.optStringOrNull(entry, "phone"));
                sanghDetails.setEmail(Util.optStringOrNull(entry, "email"));
                sanghDetails.setWebsite(Util.optStringOrNull(entry, "website"));
                sanghDetails.setSticky(Util.optStringOrNull(entry, "sticky"));
                sanghDetails.setAboutShort(Util.optStringOrNull(entry, "aboutshort"));
                sanghDetails.setCityName(Util.optStringOrNull(entry, "cityname"));
                sanghDetails.setDistrict(Util.optStringOrNull(entry, "district"));
                sanghDetails.setState(Util.optStringOrNull(entry, "state"));
                sanghDetails.setCountry(Util.optStringOrNull(entry, "country"));
                details.add(sanghDetails);
            }
            // Still on the background thread.
            new InsertSanghDetail(details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructing it does the work. It opens its own adapter and closes it after the batch.
     */
    private class InsertSanghDetail{
        SQLiteDatabase db;
        InsertSanghDetail(List<SanghDetails> list){
            DbAdapter adapter=new DbAdapter(context);
            db=adapter.open();
            setTempSanghDetailData(list,adapter);
            adapter.close();
            db.close();
        }

        void setTempSanghDetailData(List<SanghDetails> sanghDetails,DbAdapter adapter){
            // The whole batch runs in one transaction, so the rows are committed together. Unlike
            // relatives, there is no existence check here: every entry is inserted.
            db.beginTransaction();
            for (SanghDetails entry : sanghDetails) {
                String sanghId = entry.getSanghId();
                String name = entry.getName();
                String address = entry.getAddress();
                String cityId = entry.getCityId();
                String phone = entry.getPhone();
                String email = entry.getEmail();
                String website = entry.getWebsite();
                String sticky = entry.getSticky();
                String aboutShort = entry.getAboutShort();
                String cityName = entry.getCityName();
                String district = entry.getDistrict();
                String state = entry.getState();
                String country = entry.getCountry();
                generateSanghDetailTempObject(sanghId, name, address, cityId, phone, email, website, sticky, aboutShort);
                // The sangh row is written even without a city. City data goes to the adapter only
                // when cityId is non-null.
                if (cityId!=null)
                    adapter.checkAndSetCityData(cityId,cityName,district,state,country);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        /**
         * ContentValues accepts nulls, so missing fields are stored as NULL rather than rejected.
         */
        private void generateSanghDetailTempObject(String sanghId, String sanghName, String sanghAddress, String city,
                                                   String phone, String sanghEmail, String website, String sanghSticky, String aboutShort) {
            try {
                ContentValues values = new ContentValues();
                values.put("SANGH_ID", sanghId);
                values.put("NAME", sanghName);
                values.put("ADDRESS", sanghAddress);
                values.put("CITY", city);
                values.put("PHONE", phone);
                values.put("EMAIL", sanghEmail);
                values.put("WEBSITE", website);
                values.put("STICKY", sanghSticky);
                values.put("ABOUT_SHORT", aboutShort);
                // SQLiteDatabase.insert returns -1 on a constraint conflict instead of throwing.
                // The catch covers other errors and lets the loop continue.
                db.insert("TEMP_SANGH_DETAILS", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
