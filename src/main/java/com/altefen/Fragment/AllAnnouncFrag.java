package com.altefen.Fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altefen.Adapter.AnnouncementAdapter.AllAnnouncAdapter;
import com.altefen.Database.DbAdapter;
import com.altefen.Model.SanghAnnouncement;
import com.altefen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every stored announcement, newest first; tapping a row opens that announcement in
 * AnnouncFragment inside announcFrame.
 */
public class AllAnnouncFrag extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_announc, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Announcement");
        }
        // The database read runs off the main thread; the adapter is attached only once the list
        // is ready.
        new BackService().execute();
        return view;
    }

    /**
     * doInBackground fills list, and onPostExecute, which runs on the main thread, reads it.
     */
    class BackService extends AsyncTask<String, String, String> {
        List<SanghAnnouncement> list;

        @Override
        protected String doInBackground(String... params) {
            list = getAnnouncList();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AllAnnouncAdapter allAnnouncAdapter = new AllAnnouncAdapter(getContext(), list);
            listView.setAdapter(allAnnouncAdapter);
        }
    }

    public List<SanghAnnouncement> getAnnouncList() {
        List<SanghAnnouncement> list = new ArrayList<>();
        DbAdapter dbAdapter = new DbAdapter(getContext());
        SQLiteDatabase database = dbAdapter.open();
        // DATE() makes the sort follow the calendar date rather than the raw text in
        // ANNOUNCE_DATE.
        String sql = "SELECT * FROM SANGH_ANNOUNCEMENT ORDER BY DATE(ANNOUNCE_DATE) DESC";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // With an empty table the loop is skipped, and an empty list gives an empty ListView.
            if (cursor.getCount() > 0) {
                do {
                    SanghAnnouncement sanghAnnouncement = new SanghAnnouncement();
                    sanghAnnouncement.setAnnouncId(cursor.getString(cursor.getColumnIndex("ANNOUNCE_ID")));
                    sanghAnnouncement.setDate(cursor.getString(cursor.getColumnIndex("ANNOUNCE_DATE")));
                    sanghAnnouncement.setTitle(cursor.getString(cursor.getColumnIndex("ANNOUNCE_TITLE")));
                    String sanghId = cursor.getString(cursor.getColumnIndex("SANGH_ID"));
                    sanghAnnouncement.setSanghId(sanghId);
                    // The sangh name is looked up through the same open adapter for every row, so
                    // it must stay open until the loop ends.
                    sanghAnnouncement.setSanghName(dbAdapter.getSanghNameById(sanghId));
                    sanghAnnouncement.setText(cursor.getString(cursor.getColumnIndex("ANNOUNCE_TEXT")));
                    sanghAnnouncement.setReadStatus(cursor.getString(cursor.getColumnIndex("READ_STATUS")));
                    list.add(sanghAnnouncement);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbAdapter.close();
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter, so position matches the list built in getAnnouncList.
        SanghAnnouncement sanghAnnouncement = (SanghAnnouncement) listView.getAdapter().getItem(position);
        AnnouncFragment announcFragment = new AnnouncFragment();
        Bundle bundle = new Bundle();
        // The key "announcObject" must match the one AnnouncFragment reads back.
        bundle.putSerializable("announcObject", sanghAnnouncement);
        announcFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets Back return to this list.
        fragmentTransaction.replace(R.id.announcFrame, announcFragment).addToBackStack(null).commit();
    }
}
