/*
 * Runs the four steps that copy staged Sangh data into the main tables, one AsyncTask after
 * another, and then finishes according to the session flags. Each task does its database work in
 * doInBackground and starts the next task from onPostExecute on the main thread. The order is
 * therefore always: self membership, Sangh details, officers, members. The last task empties the
 * temp tables. It then either continues first-time setup with the announcement download and the
 * home screen, or wraps up a manual sanghathan or complete update.
 */
package com.altefen.DBProcessApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.WelComeActivity;
import com.altefen.Database.DbAdapter;
import com.altefen.Database.UpdateMainTables;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

class SangathanUpdate {

    private Context context;
    /**
     * The chain starts as soon as the object is built. The context must be an Activity, because
     * startHome casts it to one to finish it.
     */
    SangathanUpdate(Context context){
        this.context=context;
        new SetMemberShipMainData().execute();
    }

    private class SetMemberShipMainData extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... voids) {
            // Each task builds its own UpdateMainTables, whose constructor opens the database.
            UpdateMainTables updateMainTables=new UpdateMainTables(context);
            updateMainTables.updateSelfMemberShip();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new SetSanghDetailMainData().execute();
        }
    }

    private class SetSanghDetailMainData extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... voids) {
            UpdateMainTables updateMainTables=new UpdateMainTables(context);
            updateMainTables.updateSanghDetails();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new SetSanghOfficerMainData().execute();
        }
    }

    private class SetSanghOfficerMainData extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... voids) {
            UpdateMainTables updateMainTables=new UpdateMainTables(context);
            updateMainTables.updateSanghOfficer();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new SetSanghMemberMainData().execute();
        }
    }

    private class SetSanghMemberMainData extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... voids) {
            UpdateMainTables updateMainTables=new UpdateMainTables(context);
            updateMainTables.updateSanghMember();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DbAdapter dbAdapter=new DbAdapter(context);
            // The staging tables are cleared only here, after all four copy steps have read them.
            dbAdapter.truncateTempTableData();
            SessionManager sessionManager=new SessionManager(context);
            // On first-time setup the status is set to 6 and the announcement request is queued.
            // startHome then runs at once, without waiting for that response.
            if (sessionManager.isFirstUpdate().equals("processing") ){
                sessionManager.setDbStatus(6);
                dbAdapter.setLastUpDate();
                new Process_6_SanghAnnouncement(context,sessionManager.getUserId(),sessionManager.getUserPassword());
                startHome(sessionManager.getUserId());
            } else if (sessionManager.getProcessUpdate().equals("sanghathan_update")|| sessionManager.getProcessUpdate().equals("complete_update")){
                // For a manual update, only a "complete_update" also records the update time. Both
                // kinds dismiss the dialog, clear the flag and show the success toast.
                if(Util.LOADING != null)
                    Util.LOADING.dismiss();
                if (sessionManager.getProcessUpdate().equals("complete_update") ){
                    dbAdapter.setLastUpDate();
                }
                // When the session was in "updateDb", it is switched back to "login" and the home
                // screen is opened.
                if(sessionManager.getSessionStatus().equals("updateDb")){
                    sessionManager.setSessionStatus("login");
                    startHome(sessionManager.getUserId());
                }
                sessionManager.setProcessUpdate("");
                Toast.makeText(context, "Data is Successfully updated", Toast.LENGTH_SHORT).show();
            }
        }

        public void startHome(String userId){
            Intent homeIntent;
            // The id is parsed as an integer from its fourth character onward. For example,
            // "abc000" gives 0 and opens WelComeActivity, while "abc012" gives 12 and opens
            // HomeActivity. A non-numeric tail throws NumberFormatException, and an id shorter
            // than three characters throws StringIndexOutOfBoundsException.
            if(Integer.parseInt(userId.substring(3))== 0){
                homeIntent = new Intent(context,WelComeActivity.class);
            }else {
                homeIntent = new Intent(context,HomeActivity.class);
            }
            // These flags start the chosen screen in a fresh task that replaces the back stack.
            // The current activity is then finished.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
            ((Activity)context).finish();
            if(Util.LOADING != null)
                Util.LOADING.dismiss();
        }
    }
}
