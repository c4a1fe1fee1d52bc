/*
 * Fetches Sangh announcements from the server with one Volley POST and stores any it returns in
 * the local database. The constructor sets the loading dialog text when the session's
 * process-update flag is "announcUpdate", then queues the request straight away. The response
 * listener checks the status, parses the result array, advances the first-run database status, and
 * hands a non-empty array to the inner writer class. Every path that ends a manual announcement
 * update dismisses the shared loading dialog and clears the process-update flag, whether it
 * succeeds or fails.
 */
package com.altefen.DBProcessApi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Process_6_SanghAnnouncement {

    /**
     * Used for the Volley queue, every DbAdapter, and the toasts shown from the callbacks.
     */
    private Context context;
    private SessionManager sessionManager;

    /**
     * Building the object is the whole call. The request is queued before the constructor returns,
     * and results come back only through session flags, database rows and toasts.
     */
    public Process_6_SanghAnnouncement(Context context, final String userId, final String password){
        this.context=context;
        sessionManager=new SessionManager(context);
        if(sessionManager.getProcessUpdate().equals("announcUpdate")){
            Util.LOADING.setMessage("Please wait Announcement is updating");
        }
        getUserDataFromApi(userId,password);
    }

    private void getUserDataFromApi(final String userId, final String password){
        // A new request queue is created for each call, and this request is its only entry.
        RequestQueue queue= Volley.newRequestQueue(context);
        // Volley delivers both listeners on the main thread, so the toasts, dialog calls and
        // database writes below all run there.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/api/6-db-sangh-announcement.php",
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.i("kd",response);

                        try {
                            // The whole response is parsed first only to read "status". A reply
                            // that is not a JSON object fails here and falls to the catch block's
                            // generic server-error toast.
                            JSONObject jObj = new JSONObject(response);
                            boolean status = jObj.getBoolean("status");
                            if (status) {
                                // the result object follows the first 15 characters of the response
                                String objectString=response.substring(15);
                                // If the text from index 15 on is not a JSON object, this
                                // constructor throws and the catch block reports a server error.
                                JSONObject object=new JSONObject(objectString);
                                JSONArray announcements = object.getJSONArray("result");
                                // The first-run flags move on before anything is stored and even
                                // when the array is empty. This takes the database status from the
                                // 6 set by SangathanUpdate to 7.
                                if(sessionManager.isFirstUpdate().equals("processing")) {
                                    sessionManager.setDbStatus(7);
                                    sessionManager.isFirstUpdate("completed");
                                }
                                if(announcements.length()>0) {
                                    // The writer stores the rows synchronously inside this
                                    // callback, so the success toast appears only after every row
                                    // has been handed to the database.
                                    new GetSanghAnnouncement(announcements);
                                    // Feedback is shown only for a manual announcement update;
                                    // during the first-run sync this flag holds another value and
                                    // nothing is shown.
                                    if(sessionManager.getProcessUpdate().equals("announcUpdate")){
                                        if(Util.LOADING != null)
                                        Util.LOADING.dismiss();
                                        Toast.makeText(context, "Update successfully", Toast.LENGTH_LONG).show();
                                        sessionManager.setProcessUpdate("");
                                    }
                                }else {
                                    // An empty result array is reported to the user as no new
                                    // announcements.
                                    if(sessionManager.getProcessUpdate().equals("announcUpdate")){
                                        if(Util.LOADING != null)
                                        Util.LOADING.dismiss();
                                        Toast.makeText(context,"Sorry No New announcement Found....!!!!",Toast.LENGTH_LONG).show();
                                        sessionManager.setProcessUpdate("");
                                    }
                                }
                            }else {
                                sessionManager.setProcessUpdate("");
                                if (Util.LOADING != null)
                                    Util.LOADING.dismiss();
                                // If "error_msg" is absent, getString throws and the catch block's
                                // generic message is shown instead.
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();

                                sessionManager.setProcessUpdate("");
                            }
                        } catch(Exception e){
                            // Besides JSON errors, this also catches anything thrown while storing
                            // the rows, because the writer only catches JSONException.
                            if (Util.LOADING != null) {
                                Util.LOADING.dismiss();
                            }
                            Toast.makeText(context,"Server error occur during getting Sang Announcement detail",Toast.LENGTH_SHORT).show();
                            sessionManager.setProcessUpdate("");
                            e.printStackTrace();
                            sessionManager.setProcessUpdate("");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached after Volley gives up on the request, for example when every
                        // attempt times out.
                        sessionManager.setProcessUpdate("");
                        Util.LOADING.dismiss();
                        new VolleyErrorClass(context,error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the highest announcement
                // id is read from the database at send time, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put(Util.KEY_USER_TOKEN, Util.USER_TOKEN);
                params.put(Util.KEY_APP_NAME,Util.APP_NAME);
                params.put(Util.KEY_USER_ID, userId);
                params.put(Util.KEY_USER_PASSWORD, password);
                DbAdapter dbAdapter=new DbAdapter(context);
                params.put(Util.KEY_MAX_ANNOUNCE_ID, String.valueOf(dbAdapter.getMaxAnnouncId()));
                return params;
            }
        };
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }


    /**
     * Does all of its work in the constructor: it opens the database, writes every element, then
     * closes it.
     */
    private class GetSanghAnnouncement{
        SQLiteDatabase db;
        GetSanghAnnouncement(JSONArray announcements){
            DbAdapter dbAdapter=new DbAdapter(context);
            // This one handle is passed to every setSanghAnnouncement call so all rows go through
            // the same connection. It is closed only after the loop ends.
            db=dbAdapter.open();
            getAnnouncListFromJsonArray(dbAdapter,announcements);
            dbAdapter.close();
            db.close();
        }

        void getAnnouncListFromJsonArray(DbAdapter dbAdapter,JSONArray announcements){
            JSONObject jsonObject;
            try {
                // A bad element stops the loop at its index. Elements before it have already been
                // passed to setSanghAnnouncement, and later ones are skipped.
                for (int k = 0; k < announcements.length(); k++) {
                    jsonObject = announcements.getJSONObject(k);
                    String announceId = jsonObject.getString("announceid");
                    String date = jsonObject.getString("date");
                    String sanghId = jsonObject.getString("sanghid");
                    String text = jsonObject.getString("text");
                    String title = jsonObject.getString("title");
                    // Every announcement received is stored with the flag "N".
                    dbAdapter.setSanghAnnouncement(db, announceId, date, sanghId, text, title, "N");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
