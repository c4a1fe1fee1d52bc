/*
 * Shows the user's relatives as a searchable, swipeable list read from the local database. When
 * the fragment has arguments, onCreateView starts the list task. Its background step calls
 * getRelativeList, which joins each RELATIVE row with its personal and city rows and sorts the
 * result by name. Its UI step then wraps the result in a RelativeAdapter inside a
 * SwipeActionAdapter on the list view. Typing in the search box filters that adapter, a swipe
 * sends a message to or calls the row's mobile number, and a tap opens RelativeDetailFrag for the
 * row.
 */
package com.altefen.Fragment.MyRelative;

import android.database.Cursor;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altefen.Adapter.RelativeAdapter.RelativeAdapter;
import com.altefen.Database.DbAdapter;
import com.altefen.Model.City;
import com.altefen.Model.Personal;
import com.altefen.Model.RelativeDetail;
import com.altefen.R;
import com.altefen.Utility.Util;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyRelativeFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * View references are bound once in clickListener, so they are valid only after onCreateView
     * has inflated the layout.
     */
    EditText searchText,advncNameText,advncCityText,advncFatherText;
    ImageView searchImage,crossImage;
    LinearLayout advncLayout;
    TextView advncSubmit;
    Button advncSearch;
    ProgressBar progressBar;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_my_relative, container, false);

        clickListener(view);

        // The toolbar belongs to the host activity, so its navigation click is rewired here to act
        // like the back button; the activity may have no such toolbar, hence the null check.
        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        if(toolbar!=null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }

        // The list is loaded only when arguments were supplied; without them the list view stays
        // empty and the search box has no adapter to filter.
        Bundle bundle=getArguments();
        if(bundle!=null){
            new list().execute();
        }
        Util.hideKeyBoard(getActivity());
        return view;
    }

    /**
     * Title and up arrow are set again on every resume because the action bar belongs to the
     * activity, and the detail screen that replaces this one sets its own title.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar=((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setTitle("My Relative");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * The action bar's up button behaves the same as the toolbar navigation and pops back to the
     * previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every view of the inflated layout, registers this fragment as the click and item-click
     * listener, and attaches the search text watcher.
     */
    private void clickListener(View v){
        progressBar=(ProgressBar)v.findViewById(R.id.progressBar);
        searchImage=(ImageView)v.findViewById(R.id.searchImge);
        crossImage=(ImageView)v.findViewById(R.id.cross_image);
        advncSubmit=(TextView)v.findViewById(R.id.advnc_submit);
        advncSearch=(Button)v.findViewById(R.id.advnc_search_btn);

        searchText=(EditText)v.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new SearchTextChange());
        advncNameText=(EditText)v.findViewById(R.id.advnc_name);
        advncCityText=(EditText)v.findViewById(R.id.advnc_city);
        advncFatherText=(EditText)v.findViewById(R.id.advnc_father);

        advncLayout=(LinearLayout)v.findViewById(R.id.advnc_lay);
        listView=(ListView)v.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        searchImage.setOnClickListener(this);
        crossImage.setOnClickListener(this);
        advncSubmit.setOnClickListener(this);
        advncSearch.setOnClickListener(this);
    }

    /**
     * Runs on the list task's background thread. For each RELATIVE row whose VIPRA_ID is non-blank
     * after trimming, it loads the matching personal row and copies its fields; rows with a null
     * or blank id are skipped. City fields are filled only for a non-blank city id, and ancestral
     * town fields only when both the city id and the ancestral town id are non-empty. The list is
     * sorted by name before it is returned.
     */
    public List<RelativeDetail> getRelativeList(){
        DbAdapter dbAdapter=new DbAdapter(getContext());
        List<RelativeDetail> relativeDetails=new ArrayList<>();
        String query="SELECT * FROM RELATIVE";

        Cursor cursor=dbAdapter.open().rawQuery(query,null);
        if(cursor != null) {
            // moveToFirst comes before the count check so the do-while starts on the first row;
            // with zero rows the loop is skipped and an empty list is returned.
            cursor.moveToFirst();

            int cursorCount=cursor.getCount();
            if(cursorCount>0) {
                do {
                    RelativeDetail relativeDetail = new RelativeDetail();
                    int vipraIdIndex = cursor.getColumnIndex("VIPRA_ID");
                    String vipraidForPersonalQuery = cursor.getString(vipraIdIndex);
                    vipraidForPersonalQuery = vipraidForPersonalQuery != null ? vipraidForPersonalQuery.trim() : "";
                    if (!vipraidForPersonalQuery.isEmpty()) {
                        Personal personal = dbAdapter.getPersonalRowById(vipraidForPersonalQuery);

                        relativeDetail.setVipraid(vipraidForPersonalQuery);
                        relativeDetail.setName(personal.getName());
                        relativeDetail.setAddress(personal.getAddress());
                        String cityid = personal.getCityid();
                        cityid= cityid != null ? cityid.trim() : "";
                        if (!cityid.isEmpty()) {
                            City city = dbAdapter.getCityRow(cityid);
                            relativeDetail.setCityid(cityid);
                            relativeDetail.setCityname(city.getCityname());
                            relativeDetail.setDistrict(city.getDistrict());
                            relativeDetail.setState(city.getState());
                            relativeDetail.setCountry(city.getCountry());
                        }
                        relativeDetail.setPhone(personal.getPhone());
                        relativeDetail.setMobile(personal.getMobile());
                        relativeDetail.setEmail(personal.getEmail());
                        relativeDetail.setFather(personal.getFather());
                        relativeDetail.setMother(personal.getMother());

                        String ancestralCity = personal.getAncestraltownid();
                        if (!cityid.isEmpty() && ancestralCity != null && !ancestralCity.isEmpty()) {
                            City ancCity = dbAdapter.getCityRow(ancestralCity);
                            relativeDetail.setAncestraltownid(ancestralCity);
                            relativeDetail.setAncestraltownname(ancCity.getCityname());
                            relativeDetail.setAndistrict(ancCity.getDistrict());
                            relativeDetail.setAnstate(ancCity.getState());
                            relativeDetail.setAncountry(ancCity.getCountry());

                        }
                        relativeDetails.add(relativeDetail);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Collections.sort(relativeDetails, new OrderByRelativeName());
        return relativeDetails;
    }

    /**
     * Uses String.compareTo on names, which is case-sensitive: uppercase letters sort before
     * lowercase, so "Zara" comes before "amit".
     */
    private class OrderByRelativeName implements Comparator<RelativeDetail>{

        @Override
        public int compare(RelativeDetail o1, RelativeDetail o2) {
            return compareNames(o1,o2);
        }

        int compareNames(RelativeDetail o1,RelativeDetail o2){
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * The advanced-search button shows the advanced panel and the cross image hides it again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.searchImge:
                break;
            case R.id.advnc_search_btn:
                advncLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.cross_image:
                advncLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hands the tapped row to RelativeDetailFrag under the key "relativeDetail", which that
     * fragment reads back in onCreateView. Because main_frame is replaced with a back-stack entry,
     * pressing back returns to this list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeDetail relativeDetail=(RelativeDetail)listView.getItemAtPosition(position);
        Fragment fragment=new RelativeDetailFrag();
        Bundle bundle=new Bundle();
        bundle.putSerializable("relativeDetail",relativeDetail);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.main_frame,fragment).addToBackStack(null).commit();
    }

    private class SearchTextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Until the list task finishes, the list view has no adapter, so text typed before
            // then is not applied as a filter.
            SwipeActionAdapter swipeAdapter = (SwipeActionAdapter) listView.getAdapter();
            if(swipeAdapter!=null) {
               RelativeAdapter relativeAdapter=(RelativeAdapter)swipeAdapter.getAdapter();
                relativeAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Loads relatives off the UI thread. onPreExecute shows the progress bar, doInBackground fills
     * relativeDetailList, and onPostExecute, back on the UI thread, builds the adapters and hides
     * the progress bar. The list passes through the field from doInBackground to onPostExecute,
     * which depends on AsyncTask running these steps in that order.
     */
    class list extends AsyncTask<String,String,String> {

        List<RelativeDetail> relativeDetailList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            RelativeAdapter relativeAdapter = new RelativeAdapter(getContext(),relativeDetailList);
            SwipeActionAdapter swipeAdapter = new SwipeActionAdapter(relativeAdapter);
            swipeAdapter.setListView(listView);
            // Both left swipe distances share one background layout and both right swipe distances
            // share another, matching the two actions in onSwipe.
            swipeAdapter.addBackground(SwipeDirection.DIRECTION_FAR_LEFT,R.layout.far_left)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.far_left)
                    .addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.far_right)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.far_right);
            // Set SwipeActionAdapter as the Adapter for the ListView
            listView.setAdapter(swipeAdapter);

            progressBar.setVisibility(View.GONE);

            swipeAdapter.setSwipeActionListener(new SwipeActionAdapter.SwipeActionListener() {
                @Override
                public boolean hasActions(int position, SwipeDirection direction) {
                    if (direction.isLeft()) return true; // Change this to false to disable left swipes
                    if (direction.isRight()) return true;
                    return false;
                }

                @Override
                public boolean shouldDismiss(int position, SwipeDirection direction) {
                    // Returning false keeps every swiped row in the list; a swipe only triggers an
                    // action.
                    return false;
                }

                @Override
                public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
                    // Positions and directions arrive as parallel arrays, so index i of each
                    // describes one swipe. Left swipes, near or far, open a message to the row's
                    // mobile number, and right swipes call it.
                    for (int i = 0; i < positionList.length; i++) {
                        SwipeDirection direction = directionList[i];
                        int position = positionList[i];
                        SwipeActionAdapter swipeAdapter=(SwipeActionAdapter)listView.getAdapter();
                        RelativeAdapter relativeAdapter=(RelativeAdapter)swipeAdapter.getAdapter();
                        // The number is read from the inner adapter's relativeDetailList at the
                        // swiped position.
                        String persPhoneNo=relativeAdapter.relativeDetailList.get(position).getMobile();
                        switch (direction) {
                            case DIRECTION_FAR_LEFT:
                                Util.mgsToSelected(getContext(),persPhoneNo);
                                break;
                            case DIRECTION_NORMAL_LEFT:
                                Util.mgsToSelected(getContext(),persPhoneNo);
                                break;
                            case DIRECTION_FAR_RIGHT:
                                Util.callToSelected(getContext(), persPhoneNo);
                                break;
                            case DIRECTION_NORMAL_RIGHT:
                                Util.callToSelected(getContext(), persPhoneNo);
                                break;
                        }
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            relativeDetailList=getRelativeList();

            return null;
        }
    }

}
