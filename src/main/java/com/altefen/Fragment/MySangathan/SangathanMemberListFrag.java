/*
 * Shows the members of one sangathan, whose id arrives in the fragment arguments under "sangaId".
 * onCreateView reads that id and calls setAdapter(String), which queries SANGH_MEMBER rows and
 * fills one SanghMember per row from the personal and city lookups of DbAdapter. It then sorts the
 * members by name and passes them to setAdapter(List). setAdapter(List) wraps the list adapter in
 * a SwipeActionAdapter, so a left swipe messages and a right swipe calls the row's mobile number.
 * Typing in the search box filters the same wrapped adapter, and tapping a row opens
 * RelativeDetailFrag with the member's details copied into a RelativeDetail.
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

import com.altefen.Adapter.SanghthanAdapter.SanghathanMemberAdapter;
import com.altefen.Database.DbAdapter;
import com.altefen.Fragment.MyRelative.RelativeDetailFrag;
import com.altefen.Model.City;
import com.altefen.Model.Personal;
import com.altefen.Model.RelativeDetail;
import com.altefen.Model.SanghMember;
import com.altefen.R;
import com.altefen.Utility.Util;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment registers itself as the list's item click listener in onCreateView, so onItemClick
 * handles taps on rows.
 */
public class SangathanMemberListFrag extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * These are kept as fields because the swipe listener, the click handler and the search
     * watcher all reach the list's current adapter through listView after onCreateView has
     * returned.
     */
    ListView listView;
    EditText serarchText;

    public SangathanMemberListFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sangathan_member_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        serarchText = (EditText)view.findViewById(R.id.searchText);

        // The watcher is attached before any adapter exists. It checks for a null adapter, so
        // typing while no adapter is set does nothing.
        serarchText.addTextChangedListener(new SearchTextChange());
        listView.setOnItemClickListener(this);

        // Without arguments no query runs, and the list stays empty with no adapter set.
        Bundle bundle = getArguments();
        if(bundle!=null){
            String sangaId = bundle.getString("sangaId");
            setAdapter(sangaId);
        }

        // The toolbar belongs to the host activity, so its navigation button is pointed at back
        // each time this view is created. A host layout without R.id.toolbar skips this step.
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
     * The title and up arrow are set on every resume, so they come back when the user returns from
     * the detail screen pushed by onItemClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setTitle("Members");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home (up) item behaves like the system back button. Any other item goes to the
        // default handling.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the member list for one sangathan. sangaId is bound as a query parameter, every
     * column of each matching SANGH_MEMBER row is read, and the finished list is sorted by name
     * before display.
     */
    private void setAdapter(String sangaId) {
        DbAdapter dbAdapter= new DbAdapter(getContext());
        SQLiteDatabase sqLiteDatabase  = dbAdapter.open();

        List<SanghMember> sanghMemberList = new ArrayList<SanghMember>();

        String query = "SELECT * FROM SANGH_MEMBER WHERE SANGH_ID= ?";

        Cursor cursor = sqLiteDatabase.rawQuery(query,new String[]{sangaId});
        if(cursor!=null) {
            // moveToFirst runs before the count check so the do-while starts on the first row.
            // With a count of zero the loop is skipped and the list stays empty.
            cursor.moveToFirst();

            if(cursor.getCount()>0){
                do{
                    SanghMember sanghMember = new SanghMember();
                    // A null VIPRA_ID becomes an empty string, so the single isEmpty test drops
                    // both null and blank ids. For example, "  " trims to "" and that row is
                    // skipped.
                    String vipraId = cursor.getString(cursor.getColumnIndex("VIPRA_ID"));
                    if(vipraId!=null){
                        vipraId=vipraId.trim();
                    }else{
                        vipraId="";
                    }

                    if(!vipraId.isEmpty()) {//select only those row which have not empty vipraid


                    // Name, address, phones, email and parents all come from the personal row
                    // looked up by the trimmed id.
                    Personal personal = dbAdapter.getPersonalRowById(vipraId);

                    sanghMember.setVipraId(vipraId);
                    sanghMember.setName(personal.getName());
                    sanghMember.setAddress(personal.getAddress());

                    // The city id is normalised the same way. With an empty city id the member
                    // keeps no city id, city name, district, state or country.
                    String cityid = personal.getCityid();
                    if(cityid!=null){
                        cityid=cityid.trim();
                    }else{
                        cityid="";
                    }

                    if(!cityid.isEmpty()) {
                        City city = dbAdapter.getCityRow(cityid);
                        sanghMember.setCityid(cityid);
                        sanghMember.setCityname(city.getCityname());
                        sanghMember.setDistrict(city.getDistrict());
                        sanghMember.setState(city.getState());
                        sanghMember.setCountry(city.getCountry());
                    }

                    sanghMember.setPhone(personal.getPhone());
                    sanghMember.setMobile(personal.getMobile());
                    sanghMember.setEmail(personal.getEmail());
                    sanghMember.setFather(personal.getFather());
                    sanghMember.setMother(personal.getMother());

                    String ancestralTownId = personal.getAncestraltownid();

                    // The ancestral town is filled only when the member's own city id is non-empty
                    // and the ancestral town id is neither null nor empty. A member with no city
                    // therefore gets no ancestral town fields either.
                    if(!cityid.isEmpty() && ancestralTownId!=null && !ancestralTownId.isEmpty()) {
                        City city = dbAdapter.getCityRow(ancestralTownId);
                        sanghMember.setAncestraltownid(ancestralTownId);
                        sanghMember.setAncestraltownname(city.getCityname());
                        sanghMember.setAndistrict(city.getDistrict());
                        sanghMember.setAnstate(city.getState());
                        sanghMember.setAncountry(city.getCountry());
                    }

                    // SANGH_ID is read back from the row, so it matches the bound sangaId for
                    // every member added.
                    sanghMember.setSanghId(cursor.getString(cursor.getColumnIndex("SANGH_ID")));

                    sanghMemberList.add(sanghMember);
                     }
                }while(cursor.moveToNext());
            }

            cursor.close();
        }

        // sorting list in ascending order by name
        Collections.sort(sanghMemberList, new OrderByRelativeName());

        // The list overload builds the adapters. An empty list leaves listView without an adapter.
        setAdapter(sanghMemberList);
    }

    /**
     * Only a non-empty list gets an adapter, so with no members listView.getAdapter() stays null.
     * The member adapter is wrapped in a SwipeActionAdapter, which is given the ListView before it
     * is set as the list's adapter.
     */
    private void setAdapter(List<SanghMember> sanghMemberList) {

        if(sanghMemberList.size()>0) {


            SanghathanMemberAdapter pratinidhiAdapter = new SanghathanMemberAdapter(getContext(), sanghMemberList);
            SwipeActionAdapter swipeActionAdapter = new SwipeActionAdapter(pratinidhiAdapter);
            swipeActionAdapter.setListView(listView);

            // Add the desired swipeActions to each direction
            swipeActionAdapter.addBackground(SwipeDirection.DIRECTION_FAR_LEFT, R.layout.far_left)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.far_left)
                    .addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.far_right)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.far_right);

            // Both left and right swipes have actions at every position. No row is ever dismissed,
            // so rows stay in the list after a swipe.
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
                    // Positions and directions arrive as parallel arrays, and entry i of each
                    // describes one swipe.
                    for (int i = 0; i < positionList.length; i++) {
                        SwipeDirection direction = directionList[i];
                        int position = positionList[i];

                        // The wrapped member adapter is fetched from the list on each swipe, and
                        // the mobile number is read from its list at the swiped position.
                        SwipeActionAdapter adapter = (SwipeActionAdapter) listView.getAdapter();
                        SanghathanMemberAdapter sanghathanMemberAdapter = (SanghathanMemberAdapter) adapter.getAdapter();
                        String mobileNo = sanghathanMemberAdapter.sanghMemberList.get(position).getMobile();

                        // A far or normal left swipe opens a message to the number, and a far or
                        // normal right swipe places a call to it.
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
        // getItemAtPosition goes through the list's SwipeActionAdapter. The cast relies on the
        // wrapped adapter returning a SanghMember for that position.
        SanghMember sanghMember = (SanghMember)listView.getItemAtPosition(i);

        // Only these fields are copied. The city district and the ancestral town name are not
        // passed to the detail screen.
        RelativeDetail relativeDetail=new RelativeDetail();
        relativeDetail.setName(sanghMember.getName());
        relativeDetail.setAddress(sanghMember.getAddress());
        relativeDetail.setFather(sanghMember.getFather());
        relativeDetail.setMother(sanghMember.getMother());
        relativeDetail.setPhone(sanghMember.getPhone());
        relativeDetail.setMobile(sanghMember.getMobile());
        relativeDetail.setEmail(sanghMember.getEmail());
        relativeDetail.setCityname(sanghMember.getCityname());
        relativeDetail.setState(sanghMember.getState());
        relativeDetail.setCountry(sanghMember.getCountry());
        relativeDetail.setAndistrict(sanghMember.getAndistrict());
        relativeDetail.setAnstate(sanghMember.getAnstate());
        relativeDetail.setAncountry(sanghMember.getAncountry());


        // The detail fragment replaces the contents of R.id.main_frame, and the transaction goes
        // on the back stack, so back returns to this list.
        Fragment fragment = new RelativeDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("relativeDetail",relativeDetail);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.main_frame,fragment).addToBackStack(null).commit();

    }

    /**
     * Passes every change of the search text to the wrapped adapter's filter. The before and after
     * hooks do nothing.
     */
    private class SearchTextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            SwipeActionAdapter adapter = (SwipeActionAdapter) listView.getAdapter();
            // The adapter is null when the member list was empty, because setAdapter(List) then
            // sets none.
            if (adapter != null)
                ((SanghathanMemberAdapter) adapter.getAdapter()).getFilter().filter(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Sorts members by name using plain String.compareTo, which is case-sensitive. For example,
     * "Bala" comes before "anil" because 'B' (66) is lower than 'a' (97). Neither name may be
     * null, or compareTo throws a NullPointerException.
     */
    private class OrderByRelativeName implements Comparator<SanghMember> {
        public int compare(SanghMember left, SanghMember right) {
            return ascName(left, right);
        }

        int ascName(SanghMember left, SanghMember right) {
            return left.getName().compareTo(right.getName());
        }
    }
}
