/*
 * Tests the screens that follow sign-in: the welcome screen handing over to home by timer or by
 * tap, and the splash screen choosing between an update offer and the login by the age of
 * LAST_UPDATE_DATE in SELF. syncedDaysAgo signs in and back-dates that value. splashHandsOverTo
 * starts the splash screen and returns the intent it launches. Robolectric's main looper only runs
 * delayed posts when the test advances it with idleFor, so each timed hand-off is triggered
 * explicitly.
 */
package com.altefen;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Activity.SplashScreen;
import com.altefen.Activity.UpdateActivity;
import com.altefen.Activity.WelComeActivity;
import com.altefen.Database.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndUpdateTest {

    @Test
    public void theAllZeroIdIsWelcomedInHindiThenGoesHome() {
        Intent welcome = waitForStartedActivity(FirstLoginTest.login("AGR00000000", "suresh@00"));
        assertEquals(WelComeActivity.class.getName(), welcome.getComponent().getClassName());
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class, welcome).setup().get();
        // Only the label's first line, up to the newline, is checked.
        assertTrue(((TextView) activity.findViewById(R.id.jaatiIdWelCome)).getText().toString().startsWith("अग्रवाल\n"));
        // Advancing 8 seconds of looper time fires the welcome screen's delayed hand-off, which
        // must start home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second welcome screen from the same intent checks the tap path on its own timer.
        WelComeActivity tapped = Robolectric.buildActivity(WelComeActivity.class, welcome).setup().get();
        tapped.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Advancing past the delay after the tap must start nothing, so tapping next has to cancel
        // the pending timer.
        assertNull("the timer no longer opens home a second time", shadowOf(tapped).getNextStartedActivity());
    }

    /** Signs in, then makes the stored last update the given number of days old. */
    private static void syncedDaysAgo(int days) {
        FirstLoginTest.syncedIn("AGR00000012", "ramesh@12");
        // The day count is bound into a datetime modifier, so 21 gives datetime('now', '-21
        // days').
        new DbAdapter(RuntimeEnvironment.getApplication()).open()
                .execSQL("UPDATE SELF SET LAST_UPDATE_DATE = datetime('now', ?)", new Object[]{"-" + days + " days"});
    }

    private static Intent splashHandsOverTo() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // One second of looper time lets the splash screen's delayed decision run before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void dataOlderThan20DaysIsOfferedForUpdateAndUpdateNowRunsTheCompleteUpdate() {
        syncedDaysAgo(21);
        // ID DESC with LIMIT 1 reads the newest SELF row, the one the splash screen judges.
        String before = column("SELECT LAST_UPDATE_DATE FROM SELF ORDER BY ID DESC LIMIT 1").get(0);
        Intent update = splashHandsOverTo();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        activity.findViewById(R.id.viewUpdateNow).performClick();
        // The update runs network work off the main thread, so the home intent is polled for
        // rather than read at once.
        assertEquals(HomeActivity.class.getName(), waitForStartedActivity(activity).getComponent().getClassName());
        String after = column("SELECT LAST_UPDATE_DATE FROM SELF ORDER BY ID DESC LIMIT 1").get(0);
        // datetime text sorts in time order, so a greater string means the update stored a later
        // date.
        assertTrue(before + " -> " + after, after.compareTo(before) > 0);
        assertEquals("Data is Successfully updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterOpensTheLoginAndRecentDataGoesStraightToIt() {
        syncedDaysAgo(21);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, splashHandsOverTo()).setup().get();
        activity.findViewById(R.id.viewUpdateLatter).performClick();
        // The later button (viewUpdateLatter) opens the login without updating.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // At 19 days the data is under the 20-day limit, so the splash screen goes straight to the
        // login; 20 days itself is not tested.
        new DbAdapter(RuntimeEnvironment.getApplication()).open()
                .execSQL("UPDATE SELF SET LAST_UPDATE_DATE = datetime('now', '-19 days')");
        assertEquals(LoginActivity.class.getName(), splashHandsOverTo().getComponent().getClassName());
    }
}
