/*
 * Re-authenticates a user whose session already exists by asking only for the password, with the
 * stored user name shown. Online, the typed password and stored user id go to the login and
 * announcement processes while the progress dialog is shown. Offline, the password is compared
 * with the one held by SessionManager: a correct one resets the wrong-password count and opens the
 * home or welcome screen. When the count reaches five, the session and local database are wiped
 * and LoginActivity restarts. The other links open ForgotPassword in the loginFrame container or
 * show a PopUp alert.
 */
package com.altefen.Fragment.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Activity.WelComeActivity;
import com.altefen.DBProcessApi.Process_0_Login;
import com.altefen.DBProcessApi.Process_6_SanghAnnouncement;
import com.altefen.Database.DbAdapter;
import com.altefen.R;
import com.altefen.Utility.PopUp;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

public class PasswordCheckFragment extends Fragment implements View.OnClickListener {
    Context context;
    EditText viewPassword;
    TextView viewForgotPassword, viewSignInWDU, viewLogin, viewUserName;
    CheckBox privacyPolicyCheckbox;
    SessionManager sessionManager;

    public PasswordCheckFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context is cached here and used by every later step, including the offline check and the
        // network calls.
        View view = inflater.inflate(R.layout.activity_password_check, container, false);
        context = getContext();
        sessionManager = new SessionManager(context);
        // Must run before the setText below, since this call is what assigns viewUserName.
        onClickListener(view);
        DbAdapter dbAdapter = new DbAdapter(context);
        // The adapter is opened only around the name lookup and closed straight afterwards.
        dbAdapter.open();
        String name = dbAdapter.getUserNameFromDb();
        dbAdapter.close();
        viewUserName.setText(name);
        return view;
    }

    void onClickListener(View view) {
        privacyPolicyCheckbox = (CheckBox) view.findViewById(R.id.privacyPolicyCheckbox);
        viewUserName = (TextView) view.findViewById(R.id.agrawalId);
        viewPassword = (EditText) view.findViewById(R.id.password);
        viewForgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
        viewForgotPassword.setOnClickListener(this);
        viewSignInWDU = (TextView) view.findViewById(R.id.signInWDU);
        viewSignInWDU.setOnClickListener(this);
        viewLogin = (TextView) view.findViewById(R.id.viewLogin);
        viewLogin.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(Util.LOADING != null){
            Util.LOADING.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.forgotPassword) {
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            ForgotPassword forgotPassword = new ForgotPassword();
            fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fr.replace(R.id.loginFrame, forgotPassword).addToBackStack(null).commit();
        } else if (id == R.id.signInWDU) {
            new PopUp(context).ShowAlert();
        } else if (id == R.id.viewLogin) {
            attemptLogin();
        }
    }

    void attemptLogin() {
        // The password is trimmed, so surrounding spaces count neither for the empty check nor in
        // the offline comparison.
        String userPassword = viewPassword.getText().toString().trim();
        boolean err = false;
        if (userPassword.isEmpty()) {
            err = true;
            viewPassword.setError(getString(R.string.required_field));
        }
        if (!err) {
            if (privacyPolicyCheckbox.isChecked()){
                if (Util.isNetworkAvailable(context)) {
                    Util.progressDialog(context);
                    // Neither object is kept, so any work they do starts from their constructors;
                    // both get the same stored id and typed password.
                    new Process_0_Login(context,sessionManager.getUserId(), userPassword);
                    new Process_6_SanghAnnouncement(context,sessionManager.getUserId(), userPassword);
                }else {
                    // offline: check the password against the stored session
                    Intent intent;
                    DbAdapter dbAdapter = new DbAdapter(context);
                    dbAdapter.open();
                    // Offline login is allowed only once SessionManager reports the first update
                    // as "completed"; otherwise the user is told to update first.
                    if (sessionManager.isFirstUpdate().equals("completed")) {
                        if(userPassword.equals(sessionManager.getUserPassword())){
                            sessionManager.wrongPassCount(0);
                            // The id after its first three characters is parsed as a number: a
                            // tail of 00000000 gives 0 and opens the welcome screen, while
                            // 00000001 gives 1 and opens the home screen. A non-numeric tail
                            // throws NumberFormatException here.
                            if(Integer.parseInt(sessionManager.getUserId().substring(3))==0){
                                intent = new Intent(context, WelComeActivity.class);
                            }else {
                                intent = new Intent(context, HomeActivity.class);
                            }
                            // Clearing the task makes the new activity the only one, so back does
                            // not return to the login flow.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                            dbAdapter.setLastLoginDate();
                            sessionManager.setSessionStatus("login");
                        }else{
                            // Each miss raises the stored count by one, and the equality test
                            // means the wipe happens exactly on the fifth miss; counts 1 to 4 only
                            // show the toast.
                            sessionManager.wrongPassCount(sessionManager.wrongPassCount()+1);
                           if(sessionManager.wrongPassCount()==5){
                               // The session is cleared and the local database truncated before
                               // LoginActivity is relaunched.
                               sessionManager.clearSession();
                               dbAdapter.truncateDatabase();
                               intent = new Intent(context, LoginActivity.class);
                               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                               startActivity(intent);
                               getActivity().finish();
                           }else{
                               Toast.makeText(context, "Password did't match plz entered correct Vipra password", Toast.LENGTH_LONG).show();
                           }
                        }
                    } else {
                        Toast.makeText(context, "Your data is not updated plz first update your data", Toast.LENGTH_LONG).show();
                    }
                    dbAdapter.close();
                }
            }else {
                privacyPolicyCheckbox.setError("Required");
            }
        }
    }
}
