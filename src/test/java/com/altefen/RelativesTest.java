/*
 * Drives the My Relatives screen of HomeActivity under Robolectric. Before each test, setup calls
 * FirstLoginTest.syncedIn, opens the relatives list from the home screen and waits for its
 * adapter. Each test then reads rows through the texts helper. The tests check the list's order
 * and address lines, search filtering with a highlighted match, swipe gestures that start SMS or
 * dial intents, and the detail fragment with its call, message, email and chat actions. Started
 * intents are read off the activity shadow's queue right after the click that caused each one, so
 * every assertion is tied to a single action.
 */
package com.altefen;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altefen.Activity.HomeActivity;
import com.altefen.Database.DbAdapter;
import com.altefen.Fragment.MyRelative.RelativeDetailFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.altefen.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RelativesTest {
    /**
     * Set anew before each test in openMyRelatives, because JUnit creates a fresh test instance
     * for every test method.
     */
    private HomeActivity home;
    /**
     * The list captured once its adapter exists. Steps that later replace the fragment look the
     * ListView up again instead of reusing this field.
     */
    private ListView list;

    @Before
    public void openMyRelatives() {
        FirstLoginTest.syncedIn("AGR00000012", "ramesh@12");
        home = HomeTest.home();
        home.findViewById(R.id.homeRelative).performClick();
        // Clicking the home tile loads the list asynchronously, so setup polls until both the
        // ListView and its adapter exist. Reading the list earlier could return null or an empty
        // view.
        waitUntil(() -> home.findViewById(R.id.list_view) != null && ((ListView) home.findViewById(R.id.list_view)).getAdapter() != null);
        list = home.findViewById(R.id.list_view);
    }

    /**
     * Collects the text of viewId from the rows currently laid out, in screen order, not from the
     * adapter. Rows outside the visible children are therefore missed. It is static and
     * package-visible so the other screen tests can reuse it.
     */
    static List<String> texts(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Throws ClassCastException if viewId is not a TextView, and NullPointerException if a
            // row lacks that view.
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theListIsSortedAndFiltersAsYouTypeWithTheMatchHighlighted() {
        assertEquals(Arrays.asList("Anita Agrawal", "Priya Agrawal", "Vikas Agrawal"), texts(list, R.id.relativeName));
        assertEquals("Present Town : Kota,Kota,Rajasthan\nNative Town : Agroha,Hisar,Haryana", texts(list, R.id.relativeAddress).get(0));
        // A relative with no native town shows three comma-separated dashes. This keeps the same
        // three-part layout as a filled address.
        assertEquals("Present Town : Sanganer,Jaipur,Rajasthan\nNative Town : -,-,-", texts(list, R.id.relativeAddress).get(2));

        ((EditText) home.findViewById(R.id.searchText)).setText("VIK");
        // Filtering is not synchronous. Both the adapter count and the laid-out children must drop
        // to one before the row is read.
        waitUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.relativeName);
        Spanned spanned = (Spanned) name.getText();
        // The match is marked with a single TextAppearanceSpan covering characters 0 to 3. Since
        // the query was uppercase and the name is not, the match is case-insensitive and covers
        // exactly the three typed letters.
        TextAppearanceSpan[] spans = spanned.getSpans(0, spanned.length(), TextAppearanceSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(3, spanned.getSpanEnd(spans[0]));

        ((EditText) home.findViewById(R.id.searchText)).setText("");
        // Clearing the query must bring back all three rows.
        waitUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void swipingARowLeftTextsAndRightCallsItsMobileWhileAShortDragDoesNothing() {
        // A negative distance swipes left: on the first row this starts ACTION_SENDTO with an
        // smsto: URI for the number as stored in the list.
        TestSupport.swipe(list, 0, -0.3f);
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9414011111", sms.getData().toString());

        // A positive distance swipes right: the third row's number goes to ACTION_DIAL, which
        // opens the dialer rather than placing the call.
        TestSupport.swipe(list, 2, 0.7f);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9829022222", call.getData().toString());

        // A 0.1 drag must start nothing, so a short drag is not taken as a swipe in either
        // direction.
        TestSupport.swipe(list, 1, 0.1f);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aTapOpensTheDetailWithNumbersByCountryAndItsActions() {
        // Both permissions are granted before the detail opens, so its call and message actions
        // run with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        // The click queues a fragment transaction, and idling the main looper commits it before
        // main_frame is checked.
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof RelativeDetailFrag);
        View detail = home.findViewById(R.id.main_frame);
        assertEquals("Priya Agrawal", text(detail, R.id.relativeName));
        assertEquals("Father : Ramesh Kumar Agrawal\nMother : Sunita Agrawal", text(detail, R.id.relativeFatrMthrName));
        assertEquals("40 Plainfield Avenue\nEdison,New Jersey,USA", text(detail, R.id.relativeAddress));
        // The phone block always prints an Other line, empty here. The detail shows the mobile
        // with a plus-prefixed country code, while list swipes use the bare stored number; the
        // third row below shows both forms for one relative.
        assertEquals("Other : \nMobile : +17325550111", text(detail, R.id.relativePhone));

        // Each action's intent is read right after its click, so the queue never holds two at
        // once. Call and message use the prefixed number.
        detail.findViewById(R.id.callLayout).performClick();
        assertEquals("tel:+17325550111", shadowOf(home).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.mgsLayout).performClick();
        assertEquals("smsto:+17325550111", shadowOf(home).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.emailLayout).performClick();
        // The started intent carries the mail intent inside EXTRA_INTENT, as a chooser does, so
        // the recipient is read from that inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("priya@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        detail.findViewById(R.id.whatsAppLayout).performClick();
        Intent whatsApp = shadowOf(home).getNextStartedActivity();
        // The chat action is pinned to one app package and uses an smsto: URI with the prefixed
        // mobile.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("smsto:+17325550111", whatsApp.getData().toString());

        // Back pops the detail, and idling restores the list fragment, whose ListView is a new
        // view that must be found again.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ListView back = home.findViewById(R.id.list_view);
        back.performItemClick(back.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View vikas = home.findViewById(R.id.main_frame);
        // With no parent records, each parent line shows a placeholder. With no email on file the
        // email action is hidden, while calling stays visible.
        assertEquals("Father : Record not found\nMother : Record not found", text(vikas, R.id.relativeFatrMthrName));
        assertEquals("Other : \nMobile : +919829022222", text(vikas, R.id.relativePhone));
        assertEquals(View.GONE, vikas.findViewById(R.id.emailLayout).getVisibility());
        assertEquals(View.VISIBLE, vikas.findViewById(R.id.callLayout).getVisibility());

        // Edits the third relative's row directly: mobile becomes NULL and only a landline
        // remains. The list reloaded after back must pick this up.
        new DbAdapter(RuntimeEnvironment.getApplication()).open()
                .execSQL("UPDATE PERSONAL SET MOBILE = NULL, PHONE = '1412345000' WHERE VIPRA_ID = 'AGR00000102'");
        home.onBackPressed();
        // The reloaded rows arrive asynchronously, so a single idle is not enough and the test
        // waits for all three children.
        waitUntil(() -> ((ListView) home.findViewById(R.id.list_view)).getChildCount() == 3);
        ListView again = home.findViewById(R.id.list_view);
        again.performItemClick(again.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.whatsAppLayout).performClick();
        // Without a mobile number the chat action must start nothing, even though a landline
        // exists.
        assertNull("no WhatsApp chat without a mobile number", shadowOf(home).getNextStartedActivity());
    }
}
