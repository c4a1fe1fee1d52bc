/*
 * Builds the "My Sangathan" list from the local SQLite database and opens a sangh's detail screen
 * on tap. When arguments are present, onCreateView starts SangBackService. Its worker thread runs
 * getSangathanList: SELF_MEMBERSHIP ids are joined to SANGH_DETAILS rows and city data and sorted
 * by name. Then isMember puts every sticky sangh at the top with a member flag, and
 * isSangKarMemberList flags sanghs where the session user is listed in SANGH_OFFICER.
 * onPostExecute gives the list to the adapter on the main thread. onItemClick passes the selected
 * SanghDetails to MySangathanDetailFrag.
 */
package com.altefen.Fragment.MySangathan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.altefen.Adapter.SanghthanAdapter.MySanghathanListAdapter;
import com.altefen.Database.DbAdapter;
import com.altefen.Model.City;
import com.altefen.Model.SanghDetails;
import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MySangathanFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    ProgressBar progressBar;

    /**
     * A public no-argument constructor lets the framework re-create the fragment after a
     * configuration change or process restart.
     */
    public MySangathanFragment(){

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_sangathan,container,false);
        listView = (ListView) v.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        Bundle bundle = getArguments();
        // The list loads only when the fragment was given arguments. Without a bundle the list
        // view stays empty.
        if (bundle!=null){
            new SangBackService().execute();
        }

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        Util.hideKeyBoard(getActivity());

        return v;
    }

    /**
     * This is an inner class, so it holds the fragment and its views. The result goes back through
     * the sanghDetailsList field, not through the return value, which is always null.
     */
    @SuppressLint("StaticFieldLeak")
    class SangBackService extends AsyncTask<String,String ,String>{
        List<SanghDetails> sanghDetailsList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... string) {
            // Runs on a worker thread, so the database reads stay off the main thread. The views
            // are only touched in onPreExecute and onPostExecute.
            sanghDetailsList = getSangathanList();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            setSangathanAdapter(sanghDetailsList);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("My Sangathan");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    private void setSangathanAdapter(List<SanghDetails> sanghDetailsList)
    {
        MySanghathanListAdapter adapter = new MySanghathanListAdapter(getContext(),sanghDetailsList);
        listView.setAdapter(adapter);
    }


    /**
     * Always returns a new object. When no row matches, every field is null, which is why the
     * caller checks getSanghId() for null. With several rows, each one overwrites the last, so the
     * last row wins. City names and the member flag are not filled here. The database handle
     * belongs to the caller.
     */
    public SanghDetails getSanghDetail(SQLiteDatabase db, String sangId) {
        String querySangathanDetails = "SELECT * FROM SANGH_DETAILS WHERE SANGH_ID =?";
        Cursor cursor = db.rawQuery(querySangathanDetails,new String[]{sangId});
        SanghDetails sanghDetails = new SanghDetails();
        if (cursor != null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            do {
                sanghDetails.setSanghId(cursor.getString(cursor.getColumnIndex("SANGH_ID")));
                sanghDetails.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                sanghDetails.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                sanghDetails.setCityId(cursor.getString(cursor.getColumnIndex("CITY")));
                sanghDetails.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
                sanghDetails.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                sanghDetails.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                sanghDetails.setAboutShort(cursor.getString(cursor.getColumnIndex("ABOUT_SHORT")));
                sanghDetails.setSticky(cursor.getString(cursor.getColumnIndex("STICKY")));

            }while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return sanghDetails;

    }

    /**
     * The sticky list is loaded first through its own DbAdapter. The member list is then built,
     * sorted by name, merged with the sticky list, and flagged for officer roles, in that order.
     */
    public List<SanghDetails> getSangathanList() {

        DbAdapter dbAdapter = new DbAdapter(getContext());
        List<SanghDetails> stickyList = getStickySangathanList();
        List<SanghDetails> sanghDetailsList = new ArrayList<>();
        SQLiteDatabase db = dbAdapter.open();
        String selfMerberShip = "SELECT * FROM SELF_MEMBERSHIP";
        Cursor cursor = db.rawQuery(selfMerberShip, null);
        if (cursor != null) {
            // moveToFirst returns false on an empty cursor. The count check then skips the loop.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    String sangId = cursor.getString(cursor.getColumnIndex("SANGH_ID"));
                    SanghDetails sanghDetails = getSanghDetail(db, sangId);
                    // A membership whose sangh has no detail row is left out.
                    if (sanghDetails.getSanghId() == null)
                        continue;
                    sanghDetails.setMember(true);

                    sanghDetails.setSanghId(sanghDetails.getSanghId());
                    sanghDetails.setName(sanghDetails.getName());
                    sanghDetails.setAddress(sanghDetails.getAddress());
                    // City names, district, state and country come from a second lookup. The
                    // detail screen uses them for its address line.
                    String cityId = sanghDetails.getCityId();
                    if (cityId != null) {
                        City city = dbAdapter.getCityRow(cityId);
                        sanghDetails.setCityName(city.getCityname());
                        sanghDetails.setDistrict(city.getDistrict());
                        sanghDetails.setState(city.getState());
                        sanghDetails.setCountry(city.getCountry());
                    }
                    sanghDetails.setCityId(cityId);
                    sanghDetails.setPhone(sanghDetails.getPhone());
                    sanghDetails.setEmail(sanghDetails.getEmail());
                    sanghDetails.setWebsite(sanghDetails.getWebsite());
                    sanghDetailsList.add(sanghDetails);


                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The sort runs before the sticky merge, so non-sticky sanghs stay in name order below the
        // sticky block. The sticky block keeps its own id order.
        Collections.sort(sanghDetailsList, new OrderBySanghDetailName());
        sanghDetailsList = isMember(sanghDetailsList, stickyList);

        // This runs last, so the officer flag also reaches sticky entries that replaced member
        // entries.
        sanghDetailsList = isSangKarMemberList(sanghDetailsList);

        return sanghDetailsList;
    }

    /**
     * For each SANGH_ID where VIPRA_ID equals the session user id, the first list entry with the
     * same trimmed id is flagged. Ids are trimmed on both sides, so " 12" matches "12". Ids not in
     * the list are ignored.
     */
    List<SanghDetails> isSangKarMemberList(List<SanghDetails> sanghDetailList){
        Context context = getContext();
        DbAdapter dbAdapter = new DbAdapter(context);
        SQLiteDatabase db = dbAdapter.open();

        String sangKarMemEx = "SELECT SANGH_ID FROM SANGH_OFFICER WHERE VIPRA_ID = ?";
        SessionManager sessionManager = new SessionManager(context);
        String user_id = sessionManager.getUserId();

        Cursor cursor = db.rawQuery(sangKarMemEx,new String[]{user_id});
        if (cursor != null){
            cursor.moveToFirst();
            if (cursor.getCount()>0)
            {
                do {
                    String sangId = cursor.getString(cursor.getColumnIndex("SANGH_ID"));
                    for (int i = 0; i < sanghDetailList.size(); i++) {
                        SanghDetails sanghDetails = sanghDetailList.get(i);
                        if (sangId.trim().equals(sanghDetails.getSanghId().trim())){
                            sanghDetails.setSangKarMember(true);
                            sanghDetailList.set(i, sanghDetails);
                            break;
                        }

                    }

                }while (cursor.moveToNext());
            }
            cursor.close();

        }
        return sanghDetailList;
    }

    // Marks sticky sanghs the user belongs to, then puts all sticky sanghs at the top of the list
    List<SanghDetails> isMember(List<SanghDetails> sanghDetailsList, List<SanghDetails> stickyList){
        // Example: sorted members [A id 5 sticky "y", B id 7] and sticky [S id 3, A' id 5]. S gets
        // member false and A' gets member true. A is removed, leaving [B]. Inserting gives [S, A',
        // B]. Sticky sanghs the user does not belong to are still listed, with member false, so
        // their detail screen hides the member button.
        for (int i = 0; i < stickyList.size(); i++) {
            boolean isMember = false;
            SanghDetails sanghDetails = stickyList.get(i);
            for (SanghDetails sanghDetails1 : sanghDetailsList){
                if (sanghDetails1.getSanghId().equals(sanghDetails.getSanghId())){
                    isMember = true;
                    break;
                }

            }
            sanghDetails.setMember(isMember);
            stickyList.set(i, sanghDetails);

        }

        Iterator<SanghDetails> iterator = sanghDetailsList.iterator();

        while (iterator.hasNext()) {
            SanghDetails sanghDetails2 = iterator.next();
            // "y".equals avoids a null dereference when STICKY is null.
            if("y".equals(sanghDetails2.getSticky())) {
                iterator.remove();
            }
        }

        for (int i = 0; i < stickyList.size(); i++) {
            SanghDetails sanghDetails = stickyList.get(i);

            // Inserting at index i keeps the sticky list's order at the head, ahead of the
            // remaining members.
            sanghDetailsList.add(i, sanghDetails);

        }
        return sanghDetailsList;
    }



    /**
     * Reads every sangh with STICKY "y", ordered by SANGH_ID as text, so "10" comes before "9".
     * ABOUT_SHORT is not read, so sticky entries reach the detail screen with no about text, and
     * it hides that section.
     */
    public List<SanghDetails> getStickySangathanList() {

        DbAdapter dbAdapter = new DbAdapter(getContext());
        List<SanghDetails> sanghDetailsList = new ArrayList<>();
        SQLiteDatabase db = dbAdapter.open();
        String selfMerberShip = "SELECT * FROM SANGH_DETAILS " +
                "WHERE STICKY=? " +
                "ORDER BY CAST(SANGH_ID AS TEXT) ASC";
        Cursor cursor = db.rawQuery(selfMerberShip, new String[]{"y"});
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    SanghDetails sanghDetails = new SanghDetails();
                    sanghDetails.setSanghId(cursor.getString(cursor.getColumnIndex("SANGH_ID")));
                    sanghDetails.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    sanghDetails.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                    sanghDetails.setCityId(cursor.getString(cursor.getColumnIndex("CITY")));
                    sanghDetails.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
                    sanghDetails.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
                    sanghDetails.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
                    sanghDetails.setSticky(cursor.getString(cursor.getColumnIndex("STICKY")));

                    String cityId = sanghDetails.getCityId();
                    if (cityId != null) {
                        City city = dbAdapter.getCityRow(cityId);
                        sanghDetails.setCityName(city.getCityname());
                        sanghDetails.setDistrict(city.getDistrict());
                        sanghDetails.setState(city.getState());
                        sanghDetails.setCountry(city.getCountry());
                    }
                    sanghDetails.setCityId(cityId);
                    sanghDetails.setPhone(sanghDetails.getPhone());
                    sanghDetails.setEmail(sanghDetails.getEmail());
                    sanghDetails.setWebsite(sanghDetails.getWebsite());

                    sanghDetailsList.add(sanghDetails);


                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sanghDetailsList;
    }

    /**
     * String.compareTo is case-sensitive: all upper-case initials sort before lower-case ones, so
     * "Zeta" comes before "alpha".
     */
    private class OrderBySanghDetailName implements Comparator<SanghDetails> {

        @Override
        public int compare(SanghDetails sanghDetails, SanghDetails t1) {
            return ascName(sanghDetails,t1);
        }
        int ascName(SanghDetails sanghDetails, SanghDetails t1){

            return  sanghDetails.getName().compareTo(t1.getName());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter set in setSangathanAdapter. The key "sangaDetail"
        // matches the one MySangathanDetailFrag reads.
        SanghDetails sanghDetails = (SanghDetails) listView.getItemAtPosition(position);
        MySangathanDetailFrag sangathanDetailFrag = new MySangathanDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sangaDetail",sanghDetails);
        sangathanDetailFrag.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replacing with a back stack entry means Back returns to this list. Its view is rebuilt,
        // so onCreateView loads the list again.
        fragmentTransaction.replace(R.id.main_frame, sangathanDetailFrag).addToBackStack(null).commit();


    }
}
