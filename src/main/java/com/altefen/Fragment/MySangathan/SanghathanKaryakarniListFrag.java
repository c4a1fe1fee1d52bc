/*
 * Shows the office-bearers of one sangathan, whose id arrives in the fragment arguments under
 * "sangaId". setAdapter(String) reads SANGH_OFFICER rows already ordered by their numeric
 * OFFICER_ORDER and builds one SanghOfficer per row. Each officer gets the post name plus the
 * personal and city lookups from DbAdapter, and the list goes to setAdapter(List). That method
 * wraps the list adapter in a SwipeActionAdapter whose left swipes message and right swipes call
 * the officer's mobile number. Typing in the search box filters the wrapped adapter, and tapping a
 * row opens RelativeDetailFrag with the officer's details.
 */
package com.altefen.Fragment.MySangathan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.altefen.Adapter.SanghthanAdapter.SanghathanKaryakarniAdapter;
import com.altefen.Database.DbAdapter;
import com.altefen.Fragment.MyRelative.RelativeDetailFrag;
import com.altefen.Model.City;
import com.altefen.Model.Personal;
import com.altefen.Model.RelativeDetail;
import com.altefen.Model.SanghOfficer;
import com.altefen.R;
import com.altefen.Utility.Util;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own list click listener, registered in onCreateView, so onItemClick handles
 * taps on officer rows.
 */
public class SanghathanKaryakarniListFrag extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Both views are kept as fields so the search watcher, swipe listener and click handler can
     * reach the list's adapter after onCreateView.
     */
    ListView listView;
    EditText serarchText;

    public SanghathanKaryakarniListFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sanga_karyakarni_list, container, false);

        listView = (ListView) view.findViewById(R.id.list_view);
        serarchText = (EditText)view.findViewById(R.id.searchText);

        // The watcher is added before any adapter is set, and it tolerates a null adapter.
        serarchText.addTextChangedListener(new SearchTextChange());
        listView.setOnItemClickListener(this);

        // With no arguments nothing is queried and the list keeps no adapter.
        Bundle bundle = getArguments();
        if(bundle!=null){
            String sangaId = bundle.getString("sangaId");
            setAdapter(sangaId);
        }

        // The navigation button of the activity's toolbar is pointed at back every time this view
        // is created. It is skipped when the activity has no R.id.toolbar.
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        if(toolbar!=null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }

        Util.hideKeyBoard(getActivity());
        return view;
    }

    /**
     * The title and up arrow are set again on each resume, so they return after the user backs out
     * of the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setTitle("Karyakarni");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow acts as back. Other menu items fall through to the default handling.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the officer list for one sangathan with sangaId bound as a parameter. Rows are
     * displayed in the order the query returns them, since no sort follows.
     */
    private void setAdapter(String sangaId) {
        DbAdapter dbAdapter= new DbAdapter(getContext());
        SQLiteDatabase sqLiteDatabase  = dbAdapter.open();

        List<SanghOfficer> sanghOfficerList = new ArrayList<SanghOfficer>();

        // The cast makes OFFICER_ORDER sort as a number. For example, "2" comes before "10",
        // whereas text order would put "10" first.
        String query = "SELECT * FROM SANGH_OFFICER WHERE SANGH_ID= ? ORDER BY CAST(OFFICER_ORDER AS INTEGER) ASC";
        Cursor cursor = sqLiteDatabase.rawQuery(query,new String[]{sangaId});
        if(cursor!=null) {
            // The cursor is moved to the first row before counting, so the do-while reads it
            // first. A zero count skips the loop.
            cursor.moveToFirst();

            if(cursor.getCount()>0){
                do{
                    SanghOfficer sanghOfficer = new SanghOfficer();

                    // The post name is set before the id check, but the whole officer is discarded
                    // when VIPRA_ID is null or blank.
                    sanghOfficer.setPostName(cursor.getString(cursor.getColumnIndex("POST_NAME")));

                    // Null becomes "" and spaces are trimmed, so one isEmpty test rejects both
                    // null and blank ids.
                    String vipraId = cursor.getString(cursor.getColumnIndex("VIPRA_ID"));
                    if(vipraId!=null){
                        vipraId=vipraId.trim();
                    }else{
                        vipraId="";
                    }

                    if(!vipraId.isEmpty()) {

                        // Every personal field below comes from the row found for the trimmed id.
                        Personal personal = dbAdapter.getPersonalRowById(vipraId);

                        sanghOfficer.setVipraId(vipraId);
                        sanghOfficer.setName(personal.getName());
                        sanghOfficer.setAddress(personal.getAddress());

                        // An empty or null city id leaves the officer's city id, city name,
                        // district, state and country unset.
                        String cityid = personal.getCityid();
                        if(cityid!=null){
                            cityid=cityid.trim();
                        }else{
                            cityid="";
                        }

                        if(!cityid.isEmpty()) {
                            City city = dbAdapter.getCityRow(cityid);
                            sanghOfficer.setCityid(cityid);
                            sanghOfficer.setCityname(city.getCityname());
                            sanghOfficer.setDistrict(city.getDistrict());
                            sanghOfficer.setState(city.getState());
                            sanghOfficer.setCountry(city.getCountry());
                        }

                        sanghOfficer.setPhone(personal.getPhone());
                        sanghOfficer.setMobile(personal.getMobile());
                        sanghOfficer.setEmail(personal.getEmail());
                        sanghOfficer.setFather(personal.getFather());
                        sanghOfficer.setMother(personal.getMother());

                        String ancestralTownId = personal.getAncestraltownid();

                        // The ancestral town is filled in whenever an ancestral town id exists.
                        if(ancestralTownId!=null && !ancestralTownId.isEmpty()) {
                            // This does not depend on the officer's own city id being present.
                            City city = dbAdapter.getCityRow(ancestralTownId);
                            sanghOfficer.setAncestraltownid(ancestralTownId);
                            sanghOfficer.setAncestraltownname(city.getCityname());
                            sanghOfficer.setAndistrict(city.getDistrict());
                            sanghOfficer.setAnstate(city.getState());
                            sanghOfficer.setAncountry(city.getCountry());
                        }

                        // OFFICER_ORDER and SANGH_ID are copied from the cursor row, so SANGH_ID
                        // equals the bound sangaId.
                        sanghOfficer.setOfficerOrder(cursor.getString(cursor.getColumnIndex("OFFICER_ORDER")));

                        sanghOfficer.setSanghId(cursor.getString(cursor.getColumnIndex("SANGH_ID")));

                        sanghOfficerList.add(sanghOfficer);
                    }
                }while(cursor.moveToNext());
            }

            cursor.close();
        }
        // Passing an empty list leaves listView without an adapter.
        setAdapter(sanghOfficerList);
    }

    private void setAdapter(List<SanghOfficer> sanghOfficerlist) {

        // An adapter is set only for a non-empty list, so listView.getAdapter() stays null when
        // there are no officers. The officer adapter is wrapped in a SwipeActionAdapter, which is
        // given the ListView before it becomes the list's adapter.
        if(sanghOfficerlist.size()>0) {

            SanghathanKaryakarniAdapter karyaKarniAdapter = new SanghathanKaryakarniAdapter(getContext(), sanghOfficerlist);
            SwipeActionAdapter swipeActionAdapter = new SwipeActionAdapter(karyaKarniAdapter);
            swipeActionAdapter.setListView(listView);

            // Add the desired swipeActions to each direction
            swipeActionAdapter.addBackground(SwipeDirection.DIRECTION_FAR_LEFT, R.layout.far_left)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.far_left)
                    .addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.far_right)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.far_right);

            // Every position accepts left and right swipes. shouldDismiss is always false, so a
            // swiped row is never removed.
            swipeActionAdapter.setSwipeActionListener(new SwipeActionAdapter.SwipeActionListener() {
                @Override
                public boolean hasActions(int position, SwipeDirection direction) {
                    if (direction.isLeft()) return true; // Change this to false to disable left swipes
                    if (direction.isRight()) return true;
                    return false;
                }

                @Override
                public boolean shouldDismiss(int position, SwipeDirection direction) {
                    return false;
                }

                @Override
                public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
                    // The two arrays are parallel, and entry i pairs a position with its swipe
                    // direction.
                    for (int i = 0; i < positionList.length; i++) {
                        SwipeDirection direction = directionList[i];
                        int position = positionList[i];

                        // The wrapped officer adapter is taken from the list on each swipe, and
                        // the mobile number is read from its list at the swiped position.
                        SwipeActionAdapter adapter = (SwipeActionAdapter) listView.getAdapter();
                        SanghathanKaryakarniAdapter pratinidhiAdapter = (SanghathanKaryakarniAdapter) adapter.getAdapter();
                        String mobileNo = pratinidhiAdapter.sanghOfficerList.get(position).getMobile();

                        // A far or normal left swipe sends a message, and a far or normal right
                        // swipe places a call, both to the same mobile number.
                        switch (direction) {
                            case DIRECTION_FAR_LEFT:
                                Util.mgsToSelected(getContext(), mobileNo);
                                break;
                            case DIRECTION_NORMAL_LEFT:
                                Util.mgsToSelected(getContext(), mobileNo);
                                break;
                            case DIRECTION_FAR_RIGHT:
                                Util.callToSelected(getContext(), mobileNo);
                                break;
                            case DIRECTION_NORMAL_RIGHT:
                                Util.callToSelected(getContext(), mobileNo);
                                break;
                        }
                    }
                }
            });


            listView.setAdapter(swipeActionAdapter);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes through the SwipeActionAdapter. The cast relies on the wrapped adapter
        // returning a SanghOfficer for that position.
        SanghOfficer sanghOfficer = (SanghOfficer)listView.getItemAtPosition(i);

        // Only the listed fields reach the detail screen. The post name, district and ancestral
        // town name are not copied.
        RelativeDetail relativeDetail=new RelativeDetail();
        relativeDetail.setName(sanghOfficer.getName());
        relativeDetail.setAddress(sanghOfficer.getAddress());
        relativeDetail.setFather(sanghOfficer.getFather());
        relativeDetail.setMother(sanghOfficer.getMother());
        relativeDetail.setPhone(sanghOfficer.getPhone());
        relativeDetail.setMobile(sanghOfficer.getMobile());
        relativeDetail.setEmail(sanghOfficer.getEmail());
        relativeDetail.setCityname(sanghOfficer.getCityname());
        relativeDetail.setState(sanghOfficer.getState());
        relativeDetail.setCountry(sanghOfficer.getCountry());
        relativeDetail.setAndistrict(sanghOfficer.getAndistrict());
        relativeDetail.setAnstate(sanghOfficer.getAnstate());
        relativeDetail.setAncountry(sanghOfficer.getAncountry());


        // The detail fragment replaces R.id.main_frame and is added to the back stack, so back
        // returns to this list.
        Fragment fragment = new RelativeDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("relativeDetail",relativeDetail);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.main_frame,fragment).addToBackStack(null).commit();

    }

    /**
     * Forwards each change of the search text to the wrapped adapter's filter. The other two
     * callbacks are empty.
     */
    private class SearchTextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            SwipeActionAdapter adapter = (SwipeActionAdapter) listView.getAdapter();
            // The adapter is null when the officer list was empty, because no adapter was set.
            if (adapter != null)
                ((SanghathanKaryakarniAdapter) adapter.getAdapter()).getFilter().filter(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
