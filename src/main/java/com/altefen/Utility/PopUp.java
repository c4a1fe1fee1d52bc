/*
 * ShowAlert works on the stored context, while the static dialogInterface is given one per call.
 * Both end in open, which starts the next screen as a fresh task and finishes the current one, so
 * each path needs an Activity context. dialogInterface first closes the shared Util.LOADING
 * dialog, and its update branch shows a new one, leaving the next step to the refresh process.
 */
package com.altefen.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Activity.WelComeActivity;
import com.altefen.DBProcessApi.Process_1_SelfRelative;
import com.altefen.Database.DbAdapter;

/**
 * The login screens' dialogs: signing in as a different user, and the offer of a complete update.
 */
public class PopUp {
    /**
     * Must be an Activity, since open casts it to finish the current screen.
     */
    private final Context context;

    public PopUp(Context context) {
        this.context = context;
    }

    /** Asks before forgetting this user: yes clears the session and the database and shows the login form. */
    public void ShowAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Sign in with a different user")
                .setMessage("The saved data of this user will be removed from this phone. Continue?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session and the database are cleared before LoginActivity starts, so
                        // that screen's isFirst check runs on the cleared session.
                        new SessionManager(context).clearSession();
                        DbAdapter dbAdapter = new DbAdapter(context);
                        // The database is opened only around the truncate and closed again at
                        // once.
                        dbAdapter.open();
                        dbAdapter.truncateDatabase();
                        dbAdapter.close();
                        open(context, LoginActivity.class);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** Offers the complete update after a login: update runs the whole sync, later goes home. */
    public static void dialogInterface(final Context context, String lastUpdateDate, final String userId, final String password) {
        // The check covers the case where no progress dialog has been stored in Util.LOADING yet.
        if (Util.LOADING != null) {
            Util.LOADING.dismiss();
        }
        // Not cancelable, so back or an outside tap cannot close it; the user must choose Update
        // or Later.
        new AlertDialog.Builder(context)
                .setTitle("Update your data")
                .setMessage("Last update : " + lastUpdateDate + "\nDo you want to update your data completely now?")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.progressDialog(context);
                        // The "complete_update" flag, set before Process_1_SelfRelative is
                        // created, marks this run apart from HomeActivity's run of the same class,
                        // which sets "relativeUpdate".
                        new SessionManager(context).setProcessUpdate("complete_update");
                        new Process_1_SelfRelative(context, userId, password);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The characters after the first three are read as an integer: "ABC0"
                        // gives 0 and opens WelComeActivity, while "ABC12" gives 12 and opens
                        // HomeActivity. An id shorter than three characters throws
                        // StringIndexOutOfBoundsException, and non-digits throw
                        // NumberFormatException.
                        boolean welcome = Integer.parseInt(userId.substring(3)) == 0;
                        open(context, welcome ? WelComeActivity.class : HomeActivity.class);
                    }
                })
                .show();
    }

    /**
     * Clearing the task drops every earlier screen so back cannot return to them. The cast to
     * Activity throws ClassCastException for any other Context, after the new screen has already
     * been started.
     */
    private static void open(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        ((Activity) context).finish();
    }
}
