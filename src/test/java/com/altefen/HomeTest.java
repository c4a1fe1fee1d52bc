/*
 * Exercises the home screen after a real first-time sync, which runs before each test. It covers
 * the adverts and unread announcements, each feature and the way back, the three refresh menu
 * items, and logout followed by a password-only login. Fragments open in frames over the home
 * content, which is hidden while a fragment shows and visible again after back. Clicks that post
 * work are followed by idling the main looper. Steps that go to the network are awaited through
 * the toast they end with.
 */
package com.altefen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.LoginActivity;
import com.altefen.Activity.SearchActivity;
import com.altefen.Activity.MyProfile.MyProfileViewActivity;
import com.altefen.Activity.PrivacyPolicyActivity;
import com.altefen.Fragment.AllAnnouncFrag;
import com.altefen.Fragment.AnnouncFragment;
import com.altefen.Fragment.MyRelative.MyRelativeFragment;
import com.altefen.Fragment.MySangathan.MySangathanFragment;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitForStartedActivity;
import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void firstLogin() {
        // Runs before every test, so each test starts with the synced data of the same account.
        FirstLoginTest.syncedIn("AGR00000012", "ramesh@12");
    }

    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the adapters of the lists and the pager fill in before the test reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void advertsCallAndUnreadAnnouncementsOpenAndLeaveTheListWhenRead() {
        // Granted first so that the advert tap places the call with ACTION_CALL; without it,
        // Util.callToSelected would open the dialer with ACTION_DIAL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.advPager);
        assertEquals(2, pager.getAdapter().getCount());
        // findViewById returns the first advImage in the pager, so this taps the first advert.
        pager.findViewById(R.id.advImage).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getData().toString());

        ListView unread = home.findViewById(R.id.unreadList);
        assertEquals(2, unread.getCount());
        assertEquals("Diwali Milan", ((TextView) unread.getChildAt(0).findViewById(R.id.annouc_title)).getText().toString());
        unread.performItemClick(unread.getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.announcFrame) instanceof AnnouncFragment);
        // While the announcement fragment shows, the home content is gone.
        assertEquals(View.GONE, home.findViewById(R.id.homeContent).getVisibility());
        home.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeContent).getVisibility());

        // Swiping the first row 0.6 of the way marks that announcement read. The list drops from
        // two rows to one, and READ_STATUS becomes Y for announcement 2 while it stays N for 1.
        TestSupport.swipe(unread, 0, 0.6f);
        assertEquals(1, unread.getCount());
        assertEquals(Arrays.asList("1:N", "2:Y"), column("SELECT ANNOUNCE_ID||':'||READ_STATUS FROM SANGH_ANNOUNCEMENT ORDER BY ANNOUNCE_ID"));
    }

    @Test
    public void everyFeatureOpensFromHomeAndBackReturns() {
        HomeActivity home = home();
        // Each pair is the home tile to tap and the frame its fragment must appear in;
        // announcements use their own frame.
        int[][] fragments = {{R.id.homeRelative, R.id.main_frame}, {R.id.homeSangathan, R.id.main_frame}, {R.id.homeAnnouncement, R.id.announcFrame}};
        // Kept in the same order as the pairs above.
        Class<?>[] expected = {MyRelativeFragment.class, MySangathanFragment.class, AllAnnouncFrag.class};
        for (int i = 0; i < fragments.length; i++) {
            home.findViewById(fragments[i][0]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(expected[i].isInstance(home.getSupportFragmentManager().findFragmentById(fragments[i][1])));
            assertEquals(View.VISIBLE, home.findViewById(fragments[i][1]).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.homeContent).getVisibility());
            home.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, home.findViewById(R.id.homeContent).getVisibility());
        }
        // Search, profile and privacy policy open as separate activities, so they are checked as
        // started intents rather than as fragments.
        home.findViewById(R.id.homeSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.homeProfile).performClick();
        assertEquals(MyProfileViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.privacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theThreeRefreshesRunTheirSteps() {
        HomeActivity home = home();
        // Each refresh shows Util.LOADING and records its kind in process update before the work
        // finishes.
        shadowOf(home).clickMenuItem(R.id.updateRelative);
        assertTrue(Util.LOADING.isShowing());
        assertEquals("relativeUpdate", new SessionManager(app).getProcessUpdate());
        waitUntil(() -> "Your Relative Data is updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(home).clickMenuItem(R.id.updateAnnouncement);
        // With no new announcements on the server, this step ends with this toast.
        waitUntil(() -> "Sorry No New announcement Found....!!!!".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(home).clickMenuItem(R.id.updateSangathan);
        assertEquals("sanghathan_update", new SessionManager(app).getProcessUpdate());
        waitUntil(() -> "Data is Successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        // After the last refresh, the dialog is closed and process update is back to its empty
        // default.
        assertTrue(!Util.LOADING.isShowing());
        assertEquals("", new SessionManager(app).getProcessUpdate());
    }

    @Test
    public void logoutShowsThePasswordScreenAndTheNextLoginGoesHome() {
        HomeActivity home = home();
        // Logout stores the session status logout and returns to LoginActivity.
        shadowOf(home).clickMenuItem(R.id.logout);
        assertEquals("logout", new SessionManager(app).getSessionStatus());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A returning user signs in with the password alone, and that login switches the session
        // status to login.
        LoginActivity activity = ReturningLoginTest.passwordLogin("ramesh@12");
        assertEquals(HomeActivity.class.getName(), waitForStartedActivity(activity).getComponent().getClassName());
        assertEquals("login", new SessionManager(app).getSessionStatus());
    }
}
