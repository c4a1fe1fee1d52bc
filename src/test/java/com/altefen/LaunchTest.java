/*
 * Checks the launch path. Creating SplashScreen subscribes to the Firebase Messaging topic
 * agrawal. After one second of main-looper time, the splash starts LoginActivity and finishes
 * itself. The login screen built from that intent must show LoginFragment with the id field and
 * the privacy checkbox.
 */
package com.altefen;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.altefen.Activity.LoginActivity;
import com.altefen.Activity.SplashScreen;
import com.altefen.Fragment.Login.LoginFragment;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashSubscribesTheTopicAndHandsOverToTheLoginForm() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("agrawal"));
        // The handover only happens after the looper clock moves on, and one second is enough for
        // it to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from the login screen does not return to it.
        assertTrue(splash.isFinishing());

        // Building from the started intent makes the login screen start the same way it would
        // after the splash.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof LoginFragment);
        assertTrue(login.findViewById(R.id.agrawalId) instanceof EditText);
        assertTrue(login.findViewById(R.id.privacyPolicyCheckbox) instanceof CheckBox);
    }
}
