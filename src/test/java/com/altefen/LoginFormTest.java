/*
 * Checks the login form's input rules and the two server flows on the login screen. The form
 * validates in a fixed order: the privacy box first, then the id and password only once the box is
 * ticked, so no one click shows all three errors. Server answers are awaited by polling the text
 * of the latest toast.
 */
package com.altefen;

import android.widget.CheckBox;
import android.widget.EditText;

import com.altefen.Activity.LoginActivity;
import com.altefen.Fragment.Login.ForgotPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    @Test
    public void theFormRefusesMissingFieldsAShortIdAndAnUntickedPrivacyBox() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText id = activity.findViewById(R.id.agrawalId);
        EditText password = activity.findViewById(R.id.password);
        CheckBox privacy = activity.findViewById(R.id.privacyPolicyCheckbox);

        activity.findViewById(R.id.viewLogin).performClick();
        // With the box unticked, the fields are not checked yet, so the id has no error.
        assertEquals("Required", privacy.getError().toString());
        assertNull(id.getError());

        privacy.setChecked(true);
        activity.findViewById(R.id.viewLogin).performClick();
        assertEquals(activity.getString(R.string.id_validation_field), id.getError().toString());
        assertEquals(activity.getString(R.string.required_field), password.getError().toString());

        // Ten characters, one short of the eleven in an id such as AGR00000012, so the id is
        // refused while the filled password passes.
        id.setText("AGR0000012");
        password.setText("ramesh@12");
        activity.findViewById(R.id.viewLogin).performClick();
        assertEquals(activity.getString(R.string.id_validation_field), id.getError().toString());
        assertNull(password.getError());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // A bad password makes the server's message appear as a toast.
        FirstLoginTest.login("AGR00000012", "wrong-password");
        waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.forgotPassword).performClick();
        // The fragment swap does not happen at once, so the test polls until ForgotPassword is in
        // the login frame.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.loginFrame) instanceof ForgotPassword);
        EditText id = activity.findViewById(R.id.vipraIdForgot);

        activity.findViewById(R.id.viewSendPassword).performClick();
        assertEquals(activity.getString(R.string.required_field), id.getError().toString());

        id.setText("AGR00000012");
        activity.findViewById(R.id.viewSendPassword).performClick();
        // A known id gets a toast naming the last digits of the mobile number, and an unknown id
        // gets the not-found message.
        waitUntil(() -> "Your password has been sent to your mobile number ending in 2345".equals(ShadowToast.getTextOfLatestToast()));

        id.setText("AGR99999999");
        activity.findViewById(R.id.viewSendPassword).performClick();
        waitUntil(() -> "No member found with this id".equals(ShadowToast.getTextOfLatestToast()));

        // Going back swaps the login form in again, so viewLogin and the id field exist once more.
        activity.findViewById(R.id.returnToLogin).performClick();
        waitUntil(() -> activity.findViewById(R.id.viewLogin) != null);
        assertTrue(activity.findViewById(R.id.agrawalId) instanceof EditText);
    }
}
