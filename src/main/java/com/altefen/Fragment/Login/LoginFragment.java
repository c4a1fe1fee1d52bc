/*
 * Collects an 11-character user id and a password, checks them locally, then shows the progress
 * dialog and hands them to Util.apiProcess. Login starts either from the login button, which also
 * requires the privacy-policy checkbox, or from the password field's editor action, which does not
 * check the box. Both paths require a network connection first. The forgot-password link swaps
 * ForgotPassword into the loginFrame container on the back stack, so back returns here. onDestroy
 * dismisses and clears the shared Util.LOADING dialog.
 */
package com.altefen.Fragment.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altefen.Database.DbAdapter;
import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

public class LoginFragment extends Fragment implements View.OnClickListener {
    SessionManager sessionManager;
    DbAdapter dbAdapter;
    private EditText viewUserId, viewUserPassword;
    CheckBox privacyPolicyCheckbox;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        clickListener(view);
        dbAdapter = new DbAdapter(getContext());
        sessionManager = new SessionManager(getContext());
        return view;
    }

    /**
     * Despite its name, this also looks up the fields, applies the Roboto-Thin font to both text
     * fields and installs the password editor-action handler. It must run before onClick or
     * attemptLogin touch the fields, which are null until then.
     */
    void clickListener(View view) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
        privacyPolicyCheckbox = (CheckBox) view.findViewById(R.id.privacyPolicyCheckbox);
        viewUserId = (EditText) view.findViewById(R.id.agrawalId);
        viewUserId.setTypeface(typeface);
        viewUserPassword = (EditText) view.findViewById(R.id.password);
        viewUserPassword.setTypeface(typeface);
        viewUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true to consume the action only when a login attempt was started;
                // otherwise false lets the default handling run.
                if (actionId == R.id.agrawalId || actionId == EditorInfo.IME_NULL) {
                    if (Util.isNetworkAvailable(LoginFragment.this.getContext())) {
                        LoginFragment.this.attemptLogin();
                        return true;
                    }
                    Toast.makeText(LoginFragment.this.getContext(), "Please check your Internet connection!!!!", Toast.LENGTH_LONG).show();

                }
                return false;
            }
        });
        view.findViewById(R.id.viewLogin).setOnClickListener(this);
        view.findViewById(R.id.forgotPassword).setOnClickListener(this);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.viewLogin) {
            if (privacyPolicyCheckbox.isChecked()){
                if (Util.isNetworkAvailable(getContext())){
                    attemptLogin();
                }else {
                    Toast.makeText(getContext(), "Please check your Internet connection!!!!", Toast.LENGTH_LONG).show();
                }
            }else {
                privacyPolicyCheckbox.setError("Required");
            }
        }
        // This is a separate if rather than an else-if, but a view has only one id, so at most one
        // branch runs.
        if (id == R.id.forgotPassword) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.loginFrame, new ForgotPassword()).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }
    }

    private void attemptLogin() {
        View focusView = null;
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        boolean cancel = false;
        settings.getString("regId", null);
        this.viewUserId.setError(null);
        this.viewUserPassword.setError(null);
        String userId = this.viewUserId.getText().toString();
        String password = this.viewUserPassword.getText().toString();
        // The password is checked first and the id last, so when several checks fail, focusView
        // ends on the id field.
        if (TextUtils.isEmpty(password)) {
            this.viewUserPassword.setError(getString(R.string.required_field));
            focusView = this.viewUserPassword;
            cancel = true;
        }
        if (TextUtils.isEmpty(userId)) {
            this.viewUserId.setError(getString(R.string.required_field));
            focusView = this.viewUserId;
            cancel = true;
        }
        // An empty id fails both this check and the empty check, so its required-field error is
        // overwritten by the id validation message: "" has length 0, not 11.
        if (!isUserIdValid(userId)) {
            this.viewUserId.setError(getString(R.string.id_validation_field));
            focusView = this.viewUserId;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            redirection(userId, password);
        }
    }

    /**
     * Only the length is checked: any 11 characters pass, including 11 letters, while 10 or 12
     * digits fail.
     */
    private boolean isUserIdValid(String userId) {
        return userId.length() == 11;
    }

    void redirection(String userId, String password) {
        Util.progressDialog(getContext());
        Util.apiProcess(getContext(),userId,password);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is set to null after dismissing, so the null checks in other screens' destroy
        // callbacks skip it until a new dialog is assigned.
        if(Util.LOADING != null){
            Util.LOADING.dismiss();
            Util.LOADING = null;
        }
    }
}
