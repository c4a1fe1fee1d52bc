package com.altefen.Utility;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.altefen.DBProcessApi.Process_0_Login;
import com.altefen.DBProcessApi.Process_1_SelfRelative;
import com.altefen.DBProcessApi.Process_2_SanghDetails;
import com.altefen.DBProcessApi.Process_3_SelfMemberShip;
import com.altefen.DBProcessApi.Process_4_SanghOfficer;
import com.altefen.DBProcessApi.Process_5_SanghMember;
import com.altefen.DBProcessApi.Process_6_SanghAnnouncement;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared helpers: the server's form field names, the one progress dialog, the sync resume, network
 * and keyboard checks, and the call, SMS and WhatsApp intents.
 */
public class Util {
    public static final String KEY_USER_TOKEN = "0-token";
    public static final String USER_TOKEN = "agrawal-directory-app";
    public static final String KEY_APP_NAME = "0-appname";
    public static final String APP_NAME = "agrawal";
    public static final String KEY_USER_ID = "0-userid";
    public static final String KEY_USER_PASSWORD = "0-password";
    public static final String KEY_MAX_ANNOUNCE_ID = "0-maxannounceid";

    private static final int REQUEST_CALL_PHONE = 1;
    private static final int REQUEST_SEND_SMS = 2;
    private static final long TWENTY_DAYS_MS = 20L * 24 * 60 * 60 * 1000;

    /** The progress dialog every sync step writes its message to. */
    public static ProgressDialog LOADING;

    /** Replaces any showing progress dialog with a new one on this screen. */
    public static void progressDialog(Context context) {
        if (LOADING != null && LOADING.isShowing()) {
            LOADING.dismiss();
        }
        LOADING = new ProgressDialog(context);
        LOADING.setMessage("Please wait.....");
        LOADING.setCancelable(false);
        LOADING.show();
    }

    /** Starts the first-time sync at the step the stored db status names; each step records the next. */
    public static void apiProcess(Context context, String userId, String password) {
        switch (new SessionManager(context).getDbStatus()) {
            case 1:
                new Process_1_SelfRelative(context, userId, password);
                break;
            case 2:
                new Process_2_SanghDetails(context, userId, password);
                break;
            case 3:
                new Process_3_SelfMemberShip(context, userId, password);
                break;
            case 4:
                new Process_4_SanghOfficer(context, userId, password);
                break;
            case 5:
                new Process_5_SanghMember(context, userId, password);
                break;
            case 6:
                new Process_6_SanghAnnouncement(context, userId, password);
                break;
            default:
                new Process_0_Login(context, userId, password);
        }
    }

    /** The form fields every request carries: token, app name, user id and password. */
    public static Map<String, String> postDataMap(boolean isLogin, Context context, String userId, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_USER_TOKEN, USER_TOKEN);
        params.put(KEY_APP_NAME, APP_NAME);
        params.put(KEY_USER_ID, userId);
        params.put(KEY_USER_PASSWORD, password);
        return params;
    }

    /** The key's text, or null when the key is missing or JSON null. */
    public static String optStringOrNull(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean olderThan20Days(Date date) {
        return date.getTime() < System.currentTimeMillis() - TWENTY_DAYS_MS;
    }

    /** Calls the number, asking for the call permission first when it is missing. */
    public static void callPerm(Context context, String phoneNo) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callToSelected(context, phoneNo);
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    /** Places the call, or opens the dialer with the number while the call permission is missing. */
    public static void callToSelected(Context context, String phoneNo) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        context.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    public static void smsPerm(Context context, String phoneNo) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            mgsToSelected(context, phoneNo);
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.SEND_SMS}, REQUEST_SEND_SMS);
        }
    }

    /** Opens the messaging app on a new SMS to the number. */
    public static void mgsToSelected(Context context, String phoneNo) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo)));
    }

    /** Opens a WhatsApp chat with the number. */
    public static void whatsApp(Context context, String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
        intent.setPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
