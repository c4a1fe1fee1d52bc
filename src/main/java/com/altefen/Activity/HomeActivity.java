/*
 * Runs the home screen around one callback, onBackStackChanged. Every fragment opened through
 * openFragment is pushed on the back stack, and each push or pop re-runs that callback. It sets
 * what is visible and, once the stack is empty, rebuilds the unread list. That list is recreated
 * from the local database rather than edited in place, both after a swipe and when a refresh's
 * progress dialog is dismissed. The session manager supplies the credentials each refresh process
 * is built with, and it records logout.
 */
package com.altefen.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altefen.Activity.MyProfile.MyProfileViewActivity;
import com.altefen.Adapter.AdvPagerAdapter;
import com.altefen.Adapter.AnnouncementAdapter.UnreadAnnouncAdapter;
import com.altefen.DBProcessApi.Process_1_SelfRelative;
import com.altefen.DBProcessApi.Process_2_SanghDetails;
import com.altefen.DBProcessApi.Process_6_SanghAnnouncement;
import com.altefen.Database.DbAdapter;
import com.altefen.Fragment.AllAnnouncFrag;
import com.altefen.Fragment.AnnouncFragment;
import com.altefen.Fragment.MyRelative.MyRelativeFragment;
import com.altefen.Fragment.MySangathan.MySangathanFragment;
import com.altefen.Model.SanghAnnouncement;
import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

/**
 * The home screen: adverts, unread announcements, the way into every feature, the data refreshes
 * and logout. Feature fragments open over the home content in main_frame or announcFrame.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        FragmentManager.OnBackStackChangedListener {

    View homeContent, mainFrame, announcFrame;
    ListView unreadList;
    /**
     * Replaced on every loadUnreadAnnouncements call; onSwipe and onItemClick index into its list,
     * so positions from those callbacks match the rows currently shown.
     */
    UnreadAnnouncAdapter unreadAdapter;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        sessionManager = new SessionManager(this);

        homeContent = findViewById(R.id.homeContent);
        mainFrame = findViewById(R.id.main_frame);
        announcFrame = findViewById(R.id.announcFrame);
        ((ViewPager) findViewById(R.id.advPager)).setAdapter(new AdvPagerAdapter(this, new int[]{R.mipmap.adv_pager, R.mipmap.adv_pager1}));
        unreadList = (ListView) findViewById(R.id.unreadList);
        unreadList.setOnItemClickListener(this);
        int[] featureIds = {R.id.homeRelative, R.id.homeSangathan, R.id.homeSearch, R.id.homeAnnouncement, R.id.homeProfile};
        for (int id : featureIds) {
            findViewById(id).setOnClickListener(this);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The listener fires only on later changes, so this direct call sets the starting
        // visibility and, with an empty back stack, does the first load of the unread list.
        onBackStackChanged();
    }

    /**
     * Builds a fresh adapter from DbAdapter.getAnnouncList each time; since it replaces rather
     * than updates, a changed read status shows only after it runs again.
     */
    void loadUnreadAnnouncements() {
        unreadAdapter = new UnreadAnnouncAdapter(this, new DbAdapter(this).getAnnouncList());
        SwipeActionAdapter swipeAdapter = new SwipeActionAdapter(unreadAdapter);
        swipeAdapter.setListView(unreadList);
        swipeAdapter.addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.far_left)
                .addBackground(SwipeDirection.DIRECTION_FAR_LEFT, R.layout.far_left)
                .addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.far_right)
                .addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.far_right);
        // A swipe either way marks the announcement read, which takes it off this list.
        swipeAdapter.setSwipeActionListener(new SwipeActionAdapter.SwipeActionListener() {
            @Override
            public boolean hasActions(int position, SwipeDirection direction) {
                return true;
            }

            @Override
            public boolean shouldDismiss(int position, SwipeDirection direction) {
                // Rows are not animated away; the swiped entry disappears because onSwipe rebuilds
                // the list from the database.
                return false;
            }

            @Override
            public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
                // Positions refer to the list before the reload, so every swiped id is marked
                // first. For example, swiping the third of five rows marks that announcement, and
                // the rebuilt list then has four rows.
                for (int position : positionList) {
                    new DbAdapter(HomeActivity.this).setAnnouncReadStatus(unreadAdapter.list.get(position).getAnnouncId());
                }
                loadUnreadAnnouncements();
            }
        });
        unreadList.setAdapter(swipeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position maps straight into unreadAdapter.list because the list view shows
        // that same list through the swipe wrapper.
        SanghAnnouncement announcement = unreadAdapter.list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("announcObject", announcement);
        AnnouncFragment fragment = new AnnouncFragment();
        fragment.setArguments(bundle);
        openFragment(R.id.announcFrame, fragment);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids without a branch are ignored. The relative and sangathan fragments get an empty
        // Bundle, so getArguments() returns a Bundle rather than null; the announcement list gets
        // none.
        if (id == R.id.homeRelative) {
            MyRelativeFragment fragment = new MyRelativeFragment();
            fragment.setArguments(new Bundle());
            openFragment(R.id.main_frame, fragment);
        } else if (id == R.id.homeSangathan) {
            MySangathanFragment fragment = new MySangathanFragment();
            fragment.setArguments(new Bundle());
            openFragment(R.id.main_frame, fragment);
        } else if (id == R.id.homeAnnouncement) {
            openFragment(R.id.announcFrame, new AllAnnouncFrag());
        } else if (id == R.id.homeSearch) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.homeProfile) {
            startActivity(new Intent(this, MyProfileViewActivity.class));
        }
    }

    void openFragment(int frameId, Fragment fragment) {
        // Each call adds one back-stack entry, so back pops exactly one fragment, and the
        // resulting change re-runs onBackStackChanged.
        getSupportFragmentManager().beginTransaction().replace(frameId, fragment).addToBackStack(null).commit();
    }

    /** Shows the home content only while no feature fragment is open, and each frame only while it holds one. */
    @Override
    public void onBackStackChanged() {
        FragmentManager manager = getSupportFragmentManager();
        boolean home = manager.getBackStackEntryCount() == 0;
        homeContent.setVisibility(home ? View.VISIBLE : View.GONE);
        // Example: after tapping an unread announcement the stack holds one entry and only
        // announcFrame has a fragment, so home content and main_frame are gone and announcFrame is
        // visible.
        mainFrame.setVisibility(manager.findFragmentById(R.id.main_frame) != null ? View.VISIBLE : View.GONE);
        announcFrame.setVisibility(manager.findFragmentById(R.id.announcFrame) != null ? View.VISIBLE : View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!home);
            if (home) {
                actionBar.setTitle(R.string.app_name);
                // The reload sits inside the action-bar check, so it happens only when a support
                // action bar exists, as it does after setSupportActionBar in onCreate.
                loadUnreadAnnouncements();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String userId = sessionManager.getUserId();
        String password = sessionManager.getUserPassword();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.updateRelative) {
            // Each refresh sets its own flag through startRefresh before the process object is
            // created with the stored credentials; the created object is not kept.
            startRefresh("relativeUpdate");
            new Process_1_SelfRelative(this, userId, password);
        } else if (id == R.id.updateSangathan) {
            startRefresh("sanghathan_update");
            new Process_2_SanghDetails(this, userId, password);
        } else if (id == R.id.updateAnnouncement) {
            startRefresh("announcUpdate");
            new Process_6_SanghAnnouncement(this, userId, password);
        } else if (id == R.id.privacyPolicy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else if (id == R.id.logout) {
            sessionManager.setSessionStatus("logout");
            // Clearing the task removes this screen and anything below it, so back from the login
            // screen cannot return here.
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Shows the progress dialog and sets the flag the step reads; the lists reload when the dialog closes. */
    void startRefresh(String processUpdate) {
        // The next line reads the shared static Util.LOADING after this call, so the listener
        // attaches to whatever dialog that field holds once progressDialog returns.
        Util.progressDialog(this);
        Util.LOADING.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any code that dismisses Util.LOADING, for example PopUp.dialogInterface,
                // triggers this reload.
                loadUnreadAnnouncements();
            }
        });
        sessionManager.setProcessUpdate(processUpdate);
    }
}
