package com.altefen.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.altefen.Fragment.Login.LoginFragment;
import com.altefen.Fragment.Login.PasswordCheckFragment;
import com.altefen.R;
import com.altefen.Utility.SessionManager;

/**
 * Hosts the login form for a first user, or the password check for the user stored on this phone.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            boolean firstUser = new SessionManager(this).isFirst();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.loginFrame, firstUser ? new LoginFragment() : new PasswordCheckFragment())
                    .commit();
        }
    }
}
