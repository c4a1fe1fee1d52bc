/*
 * Exercises the My Sangathan screens reached from HomeActivity: the sangh list and its per-row
 * links, the detail with a See More link to an about page, the karyakarni officer list, the member
 * list and the send-announcement form. checkDetail is shared with SearchAndInfoTest, so a sangh
 * opened from search is checked the same way. Clicks into a new fragment are followed by a
 * main-looper idle before views are read, while steps that reload a list wait with waitUntil. The
 * last two tests send announcements, and the final one reads its announcement back through the
 * announcement refresh.
 */
package com.altefen;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altefen.Activity.AboutSangShortWebActivity;
import com.altefen.Activity.HomeActivity;
import com.altefen.Fragment.AllAnnouncFrag;
import com.altefen.Fragment.MyRelative.RelativeDetailFrag;
import com.altefen.Fragment.MySangathan.MySangathanDetailFrag;
import com.altefen.Fragment.SendAnnouncementFragment;
import com.altefen.Model.SanghAnnouncement;
import com.altefen.Model.SanghMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.altefen.RelativesTest.texts;
import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SangathanTest {

    /** Signs the user in and opens My Sangathan on the home screen. */
    static HomeActivity mySangathans(String userId, String password) {
        FirstLoginTest.syncedIn(userId, password);
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.homeSangathan).performClick();
        // Waits for laid-out rows, not just an adapter, because callers read rows with getChildAt
        // straight away.
        waitUntil(() -> home.findViewById(R.id.list_view) != null && ((ListView) home.findViewById(R.id.list_view)).getChildCount() > 0);
        return home;
    }

    /**
     * Runs pending main-looper work, which is where fragment transactions started by clicks take
     * effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void stickySanghsComeFirstAndTheFlagsDecideTheLinks() {
        HomeActivity home = mySangathans("AGR00000012", "ramesh@12");
        ListView list = home.findViewById(R.id.list_view);
        // Row order and the link visibility below come from each sangh's data. Only the second row
        // offers the push-announcement link, while the members link shows on the first.
        assertEquals(Arrays.asList("Agrawal Mahasabha", "Agrawal Samaj Jaipur"), texts(list, R.id.sangaName));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pushAnnouncementLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.pushAnnouncementLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sangaMember).getVisibility());
        // Replacing one spelling of the city with the shorter one lets either stored form pass.
        // The rest of the line must match exactly.
        assertEquals("Delhi, Delhi, India", texts(list, R.id.sangaCity).get(0).replace("New Delhi", "Delhi"));
    }

    /** Opens the detail from a list of sanghs and checks its address, phone, website and See More link. */
    static void checkDetail(android.support.v7.app.AppCompatActivity home, ListView list, int row, String sanghId) {
        list.performItemClick(list.getChildAt(row), row, 0);
        idle();
        // Takes any AppCompatActivity and list, because it needs only a main_frame container. That
        // lets both HomeActivity and SearchActivity use it.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MySangathanDetailFrag);
        TextView about = home.findViewById(R.id.aboutShort);
        // A long about text is cut and ends in a See More link. The assertion message prints the
        // actual text on failure.
        assertTrue(about.getText().toString(), about.getText().toString().endsWith("See More"));
        ClickableSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), ClickableSpan.class);
        // Invokes the first ClickableSpan directly, as a tap on the text would, which must start
        // the about-page activity.
        links[0].onClick(about);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutSangShortWebActivity.class.getName(), page.getComponent().getClassName());
        // The URL must end with this sangh's id, so each detail links to its own page and not a
        // fixed one.
        assertEquals("https://app-host.example/api/1-url-sangh-aboutus.php?0-appname=agrawal&0-token=agrawal-directory-app&0-sanghid=" + sanghId,
                page.getStringExtra("aboutShortUrl"));
        // Builds the web activity from the captured intent to check that it loads exactly the URL
        // it was passed.
        AboutSangShortWebActivity web = Robolectric.buildActivity(AboutSangShortWebActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("aboutShortUrl"), shadowOf((WebView) web.findViewById(R.id.webViewAboutSang)).getLastLoadedUrl());
    }

    @Test
    public void theDetailOffersItsActionsAndSeeMoreOpensThisSanghsAboutPage() {
        HomeActivity home = mySangathans("AGR00000012", "ramesh@12");
        // Row 1 holds the sangh with id 1. Its address joins the street line and the city line
        // with a newline.
        checkDetail(home, (ListView) home.findViewById(R.id.list_view), 1, "1");
        assertEquals("Agrawal Bhawan, MI Road\nJaipur, Rajasthan, India", text(home, R.id.sang_address));
        assertEquals("+911412222333", text(home, R.id.sang_phone));
        // The website row opens the stored address with ACTION_VIEW.
        home.findViewById(R.id.sang_website).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://jaipur.example", site.getData().toString());
    }

    @Test
    public void karyakarniComesInOfficerOrderAndMembersSortedAndFiltered() {
        HomeActivity home = mySangathans("AGR00000012", "ramesh@12");
        ListView list = home.findViewById(R.id.list_view);
        // Officers are listed by post, as the paired name and post lists show, not alphabetically
        // by name.
        list.getChildAt(1).findViewById(R.id.sangaKaryakarni).performClick();
        idle();
        ListView officers = home.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Ramesh Kumar Agrawal", "Mahesh Gupta", "Dinesh Mittal"), texts(officers, R.id.officerName));
        assertEquals(Arrays.asList("President", "Secretary", "Treasurer"), texts(officers, R.id.postName));
        // Tapping an officer reuses RelativeDetailFrag to show that person.
        officers.performItemClick(officers.getChildAt(1), 1, 0);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof RelativeDetailFrag);
        assertEquals("Mahesh Gupta", text(home, R.id.relativeName));
        // One back leaves the detail and the second leaves the officer list. The sangh list
        // reloads, so the test waits for its rows.
        home.onBackPressed();
        home.onBackPressed();
        waitUntil(() -> ((ListView) home.findViewById(R.id.list_view)).getChildCount() > 1);

        ListView sanghs = home.findViewById(R.id.list_view);
        sanghs.getChildAt(1).findViewById(R.id.sangaMember).performClick();
        idle();
        ListView members = home.findViewById(R.id.list_view);
        // Names are read from the adapter rather than from views, so members not laid out are
        // included. They must come in alphabetical order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getCount(); i++) {
            names.add(((SanghMember) members.getItemAtPosition(i)).getName());
        }
        assertEquals(Arrays.asList("Dinesh Mittal", "Mahesh Gupta", "Priya Agrawal", "Rajesh Goyal", "Ramesh Kumar Agrawal"), names);
        ((EditText) home.findViewById(R.id.searchText)).setText("goyal");
        waitUntil(() -> members.getChildCount() == 1);
        assertEquals("Rajesh Goyal", texts(members, R.id.memberName).get(0));
        // After filtering, the swipe must reach the single row now shown and text that member's
        // number.
        TestSupport.swipe(members, 0, -0.6f);
        assertEquals("smsto:9810055555", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    /**
     * Clicks the push-announcement button of the first row where it is visible. If no row offers
     * it, an AssertionError fails the test with a clear message.
     */
    private static SendAnnouncementFragment openSendAnnouncement(HomeActivity home) {
        ListView list = home.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View push = list.getChildAt(i).findViewById(R.id.pushAnnouncementButton);
            // isShown is false when the view or any ancestor is not visible, so a button inside a
            // GONE layout is skipped.
            if (push.isShown()) {
                push.performClick();
                idle();
                return (SendAnnouncementFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_frame);
            }
        }
        throw new AssertionError("no sangh with the push announcement link");
    }

    @Test
    public void anOfficerSendsAnAnnouncementAfterTheFormsChecks() {
        HomeActivity home = mySangathans("AGR00000012", "ramesh@12");
        openSendAnnouncement(home);
        assertEquals("Agrawal Samaj Jaipur", text(home, R.id.sangNameText));
        // An empty submit flags both text fields as Required and toasts about the missing publish
        // area.
        home.findViewById(R.id.submitAnnouncementButton).performClick();
        assertEquals("Required", ((EditText) home.findViewById(R.id.announcTitle)).getError().toString());
        assertEquals("Required", ((EditText) home.findViewById(R.id.announcMsg)).getError().toString());
        assertEquals("Please Select Publish Area field", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.announcTitle)).setText("Committee meeting");
        ((EditText) home.findViewById(R.id.announcMsg)).setText("Friday at 6 pm");
        ((RadioButton) home.findViewById(R.id.karRadioButton)).setChecked(true);
        home.findViewById(R.id.submitAnnouncementButton).performClick();
        // Filled fields plus one checked radio button still produce the publish-area toast, so a
        // second choice is also required.
        assertEquals("Please Select Publish Area field", ShadowToast.getTextOfLatestToast());
        ((RadioButton) home.findViewById(R.id.publishNoRadioButton)).setChecked(true);
        // With a publish choice checked the send completes asynchronously. Success toasts and
        // returns to MySangathanFragment.
        home.findViewById(R.id.submitAnnouncementButton).performClick();
        waitUntil(() -> "Your announcement has successfully send".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof com.altefen.Fragment.MySangathan.MySangathanFragment);
    }

    @Test
    public void noRecipientsFailAndAPublishedAnnouncementComesBackThroughTheRefresh() {
        // A second user is needed because the about-text check below relies on a sangh that only
        // this user's list contains.
        HomeActivity home = mySangathans("AGR00000205", "amit@205");
        ListView sanghs = home.findViewById(R.id.list_view);
        int kota = texts(sanghs, R.id.sangaName).indexOf("Agrawal Yuva Manch Kota");
        sanghs.performItemClick(sanghs.getChildAt(kota), kota, 0);
        idle();
        // An about text short enough is shown whole, without the See More suffix.
        assertEquals("a short about text is shown whole", "The youth wing of Kota.", text(home, R.id.aboutShort));
        home.onBackPressed();
        waitUntil(() -> ((ListView) home.findViewById(R.id.list_view)).getChildCount() > 0);
        openSendAnnouncement(home);
        ((EditText) home.findViewById(R.id.announcTitle)).setText("Officers only");
        ((EditText) home.findViewById(R.id.announcMsg)).setText("Nobody else is an officer");
        ((RadioButton) home.findViewById(R.id.karRadioButton)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.publishNoRadioButton)).setChecked(true);
        home.findViewById(R.id.submitAnnouncementButton).performClick();
        // With karRadioButton checked for this sangh, the send must end in the failure toast and
        // not the success one.
        waitUntil(() -> "Something went wrong to send announcement".equals(ShadowToast.getTextOfLatestToast()));

        // nanoTime makes the title unique per run, so finding it later shows that this send came
        // back and not an older announcement.
        String title = "Blood donation camp " + System.nanoTime();
        ((EditText) home.findViewById(R.id.announcTitle)).setText(title);
        ((RadioButton) home.findViewById(R.id.allRadioButton)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.publishYesRadioButton)).setChecked(true);
        home.findViewById(R.id.submitAnnouncementButton).performClick();
        waitUntil(() -> "Your announcement has successfully send".equals(ShadowToast.getTextOfLatestToast()));

        // Leaves the form, then the updateAnnouncement menu item refreshes. The announcement list
        // is opened only after the refresh's success toast.
        home.onBackPressed();
        idle();
        shadowOf(home).clickMenuItem(R.id.updateAnnouncement);
        waitUntil(() -> "Update successfully".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.homeAnnouncement).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.announcFrame) instanceof AllAnnouncFrag
                && ((ListView) home.findViewById(R.id.announcFrame).findViewById(R.id.list_view)).getChildCount() > 0);
        ListView all = home.findViewById(R.id.announcFrame).findViewById(R.id.list_view);
        List<String> titles = new ArrayList<>();
        // Titles come from adapter items, so rows not laid out are searched too.
        for (int i = 0; i < all.getCount(); i++) {
            titles.add(((SanghAnnouncement) all.getItemAtPosition(i)).getTitle());
        }
        assertTrue(titles.toString(), titles.contains(title));
    }
}
