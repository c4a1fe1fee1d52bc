/*
 * Downloads the user's relatives from the server, moves them into the local database in two
 * background stages, and then either reports completion or continues the download chain with
 * Process_2_SanghDetails. The constructor picks a loading message from SessionManager's
 * process-update flag and posts the request. The response listener unwraps the result array and
 * starts SetRelativeTempDataInBackground, which parses the entries and inserts new ones into
 * TEMP_RELATIVE. When that stage finishes, SetRelativeMainDataInBackground calls
 * UpdateMainTables.updateRelative off the main thread. Back on the main thread, it chooses the
 * next step from the same session flags. A request failure, a rejected status or a failing
 * response clears the process-update flag and dismisses the loading dialog.
 */
package com.altefen.DBProcessApi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
import com.altefen.Database.UpdateMainTables;
import com.altefen.Model.RelativeDetail;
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
 * Created once per run. The credentials are kept so the next step can be started after the
 * background work ends.
 */
public class Process_1_SelfRelative {
    private Context context;
    private SessionManager sessionManager;
    private String userId;
    private String password;
    public Process_1_SelfRelative(Context context,final String userId, final String password){
        this.context=context;
        this.userId=userId;
        this.password=password;
        sessionManager = new SessionManager(context);
        // "relativeUpdate" and "complete_update" each get their own message. Any other flag value
        // gets the numbered message used during the first download.
        if (sessionManager.getProcessUpdate().equals("relativeUpdate")) {
            Util.LOADING.setMessage("Please wait Relative Data is updating");
        }
        else if(sessionManager.getProcessUpdate().equals("complete_update"))
            Util.LOADING.setMessage("Please wait Updating Data");
        else Util.LOADING.setMessage("Data is processing.....2");
        getUserDataFromApi(userId,password);
    }

    private void getUserDataFromApi(final String userId, final String password) {
        RequestQueue postRequest = Volley.newRequestQueue(context);
        String url = "https://app-server.example/api/1-db-self-relatives.php";
        // Runs on the main thread when the server answers; only the parsing and inserting move to
        // the background.
        StringRequest postReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("kd", response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    // Once status is true, the body is parsed a second time with its first 15
                    // characters dropped. That text must itself be a JSON object holding a
                    // "result" array, or the catch below reports a server error.
                    if(jObject.getBoolean("status")){
                        String bodyResponse=response.substring(15);
                        JSONObject jsonObject = new JSONObject(bodyResponse);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        new SetRelativeTempDataInBackground().execute(jsonArray);
                    }
                    else {
                        // Clearing the flag stops a later run from taking the relative-only or
                        // complete-update branches.
                        sessionManager.setProcessUpdate("");
                        Util.LOADING.dismiss();
                        String errorMsg = jObject.getString("error_msg");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e){
                    Util.LOADING.dismiss();
                    Toast.makeText(context, "Server error occur during getting Relative detail", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    sessionManager.setProcessUpdate("");
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.LOADING.dismiss();
                new VolleyErrorClass(context, error);
                sessionManager.setProcessUpdate("");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // false, unlike the login step, which passes true.
                return Util.postDataMap(false, context, userId, password);
            }
        };
        postReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.add(postReq);
    }
    /**
     * First stage: parse the array and fill the temporary relative table off the main thread.
     */
    private class SetRelativeTempDataInBackground extends AsyncTask<JSONArray, String, String> {
        @Override
        protected String doInBackground(JSONArray... jsonArrays) {
            // setRelativeData handles its own JSONException, so the second stage starts even when
            // parsing stopped early.
            setRelativeData(jsonArrays[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The second stage starts from onPostExecute, on the main thread, which is where
            // AsyncTask.execute must be called.
            new SetRelativeMainDataInBackground().execute();
        }
    }
    /**
     * Second stage: copy the temporary data into the main tables, then pick what follows.
     */
    private class SetRelativeMainDataInBackground extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fresh SessionManager reads the flag values as they stand after both stages.
            SessionManager sessionManager = new SessionManager(context);
            // A relative-only update ends here. The temporary tables are emptied after
            // updateRelative has run. This branch is checked first, so it never continues the
            // chain, even during a first download.
            if (sessionManager.getProcessUpdate().equals("relativeUpdate")) {
                Toast.makeText(context, "Your Relative Data is updated successfully", Toast.LENGTH_SHORT).show();
                sessionManager.setProcessUpdate("");
                if (Util.LOADING!=null)
                    Util.LOADING.dismiss();
                new DbAdapter(context).truncateTempTableData();
            } else if(sessionManager.isFirstUpdate().equals("processing")) {
                sessionManager.setDbStatus(2);
                new Process_2_SanghDetails(context,userId,password);
            }
            else if(sessionManager.getProcessUpdate().equals("complete_update"))
                new Process_2_SanghDetails(context,userId,password);
        }

        @Override
        protected String doInBackground(String... strings) {
            // onPostExecute runs only after updateRelative has returned.
            new UpdateMainTables(context).updateRelative();
            return null;
        }
    }

    /**
     * The whole list is built before anything is inserted. A JSONException on any entry skips the
     * insert for the entire batch. An empty array inserts nothing.
     */
    private void setRelativeData(JSONArray array) {
        try {
            List<RelativeDetail> relativeDetails = new ArrayList<>();
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject entry = array.getJSONObject(counter);
                RelativeDetail detail = new RelativeDetail();
                detail.setVipraid(Util.optStringOrNull(entry, "vipraid"));
                detail.setName(Util.optStringOrNull(entry, "name"));
                detail.setAddress(Util.optStringOrNull(entry, "address"));
                detail.setCityid(Util.optStringOrNull(entry, "cityid"));
                detail.setPhone(Util.optStringOrNull(entry, "phone"));
                detail.setMobile(Util.optStringOrNull(entry, "mobile"));
                detail.setEmail(Util.optStringOrNull(entry, "email"));
                detail.setFather(Util.optStringOrNull(entry, "father"));
                detail.setMother(Util.optStringOrNull(entry, "mother"));
                detail.setCityname(Util.optStringOrNull(entry, "cityname"));
                detail.setDistrict(Util.optStringOrNull(entry, "district"));
                detail.setState(Util.optStringOrNull(entry, "state"));
                detail.setCountry(Util.optStringOrNull(entry, "country"));
                detail.setAncestraltownid(Util.optStringOrNull(entry, "ancestraltownid"));
                detail.setAncestraltownname(Util.optStringOrNull(entry, "ancestraltownname"));
                detail.setAndistrict(Util.optStringOrNull(entry, "andistrict"));
                detail.setAnstate(Util.optStringOrNull(entry, "anstate"));
                detail.setAncountry(Util.optStringOrNull(entry, "ancountry"));
                relativeDetails.add(detail);
            }
            // Still on the background thread, so the database writes stay off the main thread.
            new InsertRelative(relativeDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructing it does the work. It opens its own adapter and connection and closes both after
     * the list is written.
     */
    private class InsertRelative{
        SQLiteDatabase db;
        InsertRelative(List<RelativeDetail> list){
            DbAdapter adapter=new DbAdapter(context);
            db=adapter.open();
            setTempRelativeData(list,adapter);
            adapter.close();
            db.close();
        }

        void setTempRelativeData(List<RelativeDetail>relativeDetails,DbAdapter adapter) {
            for (RelativeDetail entry : relativeDetails) {
                String vipraid = entry.getVipraid();
                String name = entry.getName();
                String address = entry.getAddress();
                String cityid = entry.getCityid();
                String phone = entry.getPhone();
                String mobile = entry.getMobile();
                String email = entry.getEmail();
                String father = entry.getFather();
                String mother = entry.getMother();
                String cityname = entry.getCityname();
                String district = entry.getDistrict();
                String state = entry.getState();
                String country = entry.getCountry();
                String ancestraltownid = entry.getAncestraltownid();
                String ancestraltownname = entry.getAncestraltownname();
                String andistrict = entry.getAndistrict();
                String anstate = entry.getAnstate();
                String ancountry = entry.getAncountry();
                // Ids that the adapter already reports present are skipped, together with all
                // their fields.
                if (!adapter.isRecordExist("TEMP_RELATIVE", "VIPRA_ID", vipraid)) {
                    // The bare id row is inserted first, then the remaining fields go to
                    // adapter.setTempPersonalData.
                    generateRelativeTempObject(vipraid);
                    adapter.setTempPersonalData(vipraid, name, address, cityid, phone, mobile, email, father, mother, cityname, district,
                            state, country, ancestraltownid, ancestraltownname, andistrict, anstate, ancountry);
                }
            }
        }
        /**
         * Each id gets its own transaction. The id must be non-null, because
         * SQLiteStatement.bindString throws on null.
         */
        private void generateRelativeTempObject(String tempMember) {
            String sql = "Insert into %s (%s) values (?)";
            SQLiteStatement statement = db.compileStatement
                    (String.format(sql, "TEMP_RELATIVE", "VIPRA_ID"));
            try {
                db.beginTransaction();
                statement.bindString(1, tempMember);
                statement.execute();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                statement.close();
            }
        }
    }
}
