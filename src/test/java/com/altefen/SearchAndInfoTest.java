/*
 * Tests SearchActivity, the announcement list and detail, the profile view and the privacy policy
 * page, each after a first sign-in run in setup. The search tests type into searchText, then
 * either pick a city suggestion or press the search image. They then read three result lists that
 * every new search must replace, with each list's no-result panel shown when it is empty. items
 * reads adapter entries of the model types these lists hold, so it sees rows not yet laid out.
 * Asynchronous loads are awaited with waitUntil on list contents or on the progress bar.
 */
package com.altefen;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altefen.Activity.HomeActivity;
import com.altefen.Activity.MyProfile.MyProfileViewActivity;
import com.altefen.Activity.PrivacyPolicyActivity;
import com.altefen.Activity.SearchActivity;
import com.altefen.Fragment.AnnouncFragment;
import com.altefen.Model.City;
import com.altefen.Model.RelativeDetail;
import com.altefen.Model.SanghDetails;
import com.altefen.Utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.altefen.TestSupport.column;
import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void firstLogin() {
        FirstLoginTest.syncedIn("AGR00000012", "ramesh@12");
    }

    private static List<String> items(ListView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while no adapter is set, which lets waitUntil poll before results
        // arrive.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Anything not a City, SanghDetails or RelativeDetail is cast to SanghMember, so an
            // unexpected item type fails with ClassCastException.
            names.add(item instanceof City ? ((City) item).getCityname() : item instanceof SanghDetails
                    ? ((SanghDetails) item).getName() : item instanceof RelativeDetail ? ((RelativeDetail) item).getName()
                    : ((com.altefen.Model.SanghMember) item).getName());
        }
        return names;
    }

    @Test
    public void searchSuggestsCitiesAndFindsSanghsRelativesAndOtherMembers() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Lets work posted during setup run before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = search.findViewById(R.id.searchText);
        ListView suggestions = search.findViewById(R.id.suggestedList);
        text.setText("jai");
        List<String> cities = items(suggestions);
        // Suggestions are read right after typing, and a set comparison ignores their order.
        assertEquals(new HashSet<>(Arrays.asList("Jaipur", "Sanganer")), new HashSet<>(cities));
        int jaipur = cities.indexOf("Jaipur");
        // Choosing a suggestion hides the suggestion list and fills the three result lists. The
        // wait ends only when the progress bar is gone and the last list has an adapter.
        suggestions.performItemClick(suggestions.getChildAt(jaipur), jaipur, 0);
        waitUntil(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && ((ListView) search.findViewById(R.id.sangMemberList1)).getAdapter() != null);
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals("Sangathan in Jaipur...", ((TextView) search.findViewById(R.id.searchInSang)).getText().toString());
        assertEquals(Collections.singletonList("Agrawal Samaj Jaipur"), items(search.findViewById(R.id.sangList1)));
        assertEquals(Collections.singletonList("Vikas Agrawal"), items(search.findViewById(R.id.relativeList1)));
        // The other-members list keeps one entry per result, so the same person can appear twice.
        assertEquals(Arrays.asList("Ramesh Kumar Agrawal", "Mahesh Gupta", "Dinesh Mittal", "Ramesh Kumar Agrawal"),
                items(search.findViewById(R.id.sangMemberList1)));

        text.setText("Edison");
        search.findViewById(R.id.searchImge).performClick();
        // Each search replaces the results. The relative found here must not also appear among the
        // other members.
        waitUntil(() -> items(search.findViewById(R.id.relativeList1)).equals(Collections.singletonList("Priya Agrawal")));
        assertTrue("the relative is not listed again among the others", items(search.findViewById(R.id.sangMemberList1)).isEmpty());
        // The swipe must reach the row shown now, not a row left over from the previous search.
        TestSupport.swipe(search.findViewById(R.id.relativeList1), 0, -0.3f);
        assertEquals("a swipe reaches the row shown now", "smsto:7325550111", shadowOf(search).getNextStartedActivity().getData().toString());

        text.setText("Delhi");
        search.findViewById(R.id.searchImge).performClick();
        waitUntil(() -> items(search.findViewById(R.id.sangList1)).equals(Collections.singletonList("Agrawal Mahasabha")));
        assertEquals(View.VISIBLE, ((ListView) search.findViewById(R.id.sangList1)).getChildAt(0).findViewById(R.id.sangaMember).getVisibility());
        TestSupport.swipe(search.findViewById(R.id.sangMemberList1), 0, -0.3f);
        assertEquals("smsto:9810055555", shadowOf(search).getNextStartedActivity().getData().toString());
        text.setText("Jaipur");
        search.findViewById(R.id.searchImge).performClick();
        waitUntil(() -> items(search.findViewById(R.id.relativeList1)).equals(Collections.singletonList("Vikas Agrawal")));
        // A city with no results must clear all three lists and show each no-result panel, not
        // keep the previous city's rows.
        text.setText("Bikaner");
        search.findViewById(R.id.searchImge).performClick();
        waitUntil(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        for (int list : new int[]{R.id.sangList1, R.id.relativeList1, R.id.sangMemberList1})
            assertTrue("a search shows none of the last city's results", items(search.findViewById(list)).isEmpty());
        for (int panel : new int[]{R.id.noResultSang, R.id.noResultRelative, R.id.noResultOther})
            assertEquals(View.VISIBLE, search.findViewById(panel).getVisibility());
        // An empty query is handled at once: the sangh list is emptied and its no-result panel
        // shown without waiting.
        text.setText("");
        search.findViewById(R.id.searchImge).performClick();
        assertEquals(0, ((ListView) search.findViewById(R.id.sangList1)).getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noResultSang).getVisibility());
    }

    @Test
    public void aSearchedSanghsSeeMoreOpensItsOwnAboutPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchText)).setText("Delhi");
        search.findViewById(R.id.searchImge).performClick();
        waitUntil(() -> items(search.findViewById(R.id.sangList1)).size() == 1);
        // Here checkDetail runs with SearchActivity as host, and the searched sangh's about URL
        // must carry id 2.
        SangathanTest.checkDetail(search, search.findViewById(R.id.sangList1), 0, "2");
    }

    @Test
    public void announcementsAreNewestFirstAndTheReadMarkToggles() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.homeAnnouncement).performClick();
        waitUntil(() -> home.findViewById(R.id.announcFrame).findViewById(R.id.list_view) != null
                && ((ListView) home.findViewById(R.id.announcFrame).findViewById(R.id.list_view)).getChildCount() == 2);
        ListView all = home.findViewById(R.id.announcFrame).findViewById(R.id.list_view);
        // Newest announcement first.
        assertEquals(Arrays.asList("Annual General Meeting", "Diwali Milan"), RelativesTest.texts(all, R.id.annouc_title));
        all.performItemClick(all.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.announcFrame) instanceof AnnouncFragment);
        Button mark = home.findViewById(R.id.readUnrdBtn);
        assertEquals("The annual meeting is on Sunday at Agrawal Bhawan.", ((TextView) home.findViewById(R.id.announcFrame).findViewById(R.id.annouc_message)).getText().toString());
        assertEquals("Mark As Read", mark.getText().toString());
        // The click toggles the button label and writes READ_STATUS Y for this announcement at
        // once, with no wait needed before the query.
        mark.performClick();
        assertEquals("Mark As Unread", mark.getText().toString());
        assertEquals(Collections.singletonList("Y"), column("SELECT READ_STATUS FROM SANGH_ANNOUNCEMENT WHERE ANNOUNCE_ID=1"));

        // Two backs return to the home screen, whose unread list then counts one entry after the
        // mark.
        home.onBackPressed();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) home.findViewById(R.id.unreadList)).getCount());
    }

    @Test
    public void theProfileShowsTheServersDetailsAndAWrongAnswerLeaves() {
        MyProfileViewActivity profile = Robolectric.buildActivity(MyProfileViewActivity.class).setup().get();
        // Profile details arrive asynchronously, so the test waits until the name field has text.
        waitUntil(() -> ((TextView) profile.findViewById(R.id.nameText)).length() > 0);
        assertEquals("Shri Ramesh Agrawal", ((TextView) profile.findViewById(R.id.nameText)).getText().toString());
        assertEquals("Mittal", ((TextView) profile.findViewById(R.id.gotraText)).getText().toString());
        // Several mobiles are shown comma-joined in one field.
        assertEquals("9829012345,9414099999", ((TextView) profile.findViewById(R.id.mobNoText)).getText().toString());
        // The gender edit row only shows a toast.
        profile.findViewById(R.id.genderEditLay).performClick();
        assertEquals("Coming soon.....", ShadowToast.getTextOfLatestToast());

        // With a stored password that no longer matches, the profile load fails and the activity
        // finishes after an error toast.
        new SessionManager(app).setUserPassword("changed elsewhere");
        MyProfileViewActivity refused = Robolectric.buildActivity(MyProfileViewActivity.class).setup().get();
        waitUntil(refused::isFinishing);
        assertEquals("Something went wrong occur", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePrivacyPolicyLoadsWithJavaScriptAndUpGoesBack() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webViewPrivacyPolicy);
        // The page is loaded at creation, and its WebView has JavaScript enabled.
        assertEquals("https://www.directory-host.example/policy/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Selecting android.R.id.home, the Up button, must finish the activity.
        policy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(policy.isFinishing());
    }
}
