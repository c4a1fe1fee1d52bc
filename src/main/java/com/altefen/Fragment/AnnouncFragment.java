package com.altefen.Fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.altefen.Database.DbAdapter;
import com.altefen.Model.SanghAnnouncement;
import com.altefen.R;

/**
 * Shows one announcement passed in its arguments and lets the user toggle its read status.
 */
public class AnnouncFragment extends Fragment implements View.OnClickListener {
    TextView annoncTitle, annoncSangaName, annoncDate, annoncText;
    Button readUnredBtn;
    String anncId, unncStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announc, container, false);
        Bundle bundle = getArguments();
        // Without arguments, the layout is shown as inflated and the button gets no click
        // listener.
        if (bundle != null) {
            SanghAnnouncement sanghAnnouncement = (SanghAnnouncement) bundle.getSerializable("announcObject");
            if (sanghAnnouncement != null) {
                setAnnounceData(sanghAnnouncement, view);
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(sanghAnnouncement.getTitle());
                }
            }
        }

        return view;
    }

    void setAnnounceData(SanghAnnouncement sanghAnnouncement, View view) {
        unncStatus = sanghAnnouncement.getReadStatus();
        anncId = sanghAnnouncement.getAnnouncId();
        annoncText = (TextView) view.findViewById(R.id.annouc_message);
        annoncTitle = (TextView) view.findViewById(R.id.annouc_title);
        annoncSangaName = (TextView) view.findViewById(R.id.annouc_sang_name);
        annoncDate = (TextView) view.findViewById(R.id.annouc_date);
        readUnredBtn = (Button) view.findViewById(R.id.readUnrdBtn);
        String btnTxt;
        // "N" means unread; any other status is treated as read.
        if (unncStatus.equals("N")) {
            btnTxt = "Mark As Read";
        } else {
            btnTxt = "Mark As Unread";
        }
        readUnredBtn.setText(btnTxt);
        readUnredBtn.setOnClickListener(this);
        String annoncTxt = sanghAnnouncement.getText();
        // Only literal paragraph tags are removed, so "<p>Meeting</p>" becomes "Meeting". Other
        // tags stay as text.
        annoncTxt = annoncTxt.replace("<p>", "").replace("</p>", "");
        annoncText.setText(annoncTxt);
        annoncSangaName.setText(sanghAnnouncement.getSanghName());
        annoncDate.setText(sanghAnnouncement.getDate());
        annoncTitle.setText(sanghAnnouncement.getTitle());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.readUnrdBtn) {
            DbAdapter dbAdapter = new DbAdapter(getContext());
            SQLiteDatabase database = dbAdapter.open();
            try {
                ContentValues values = new ContentValues();
                String stat;
                // The new value is the opposite of the status held in this fragment, not one
                // re-read from the database.
                if (unncStatus.equals("N")) {
                    stat = "Y";
                } else {
                    stat = "N";
                }
                values.put("READ_STATUS", stat);
                // This updates every row with this ANNOUNCE_ID, or none if no row matches.
                database.update("SANGH_ANNOUNCEMENT", values, "ANNOUNCE_ID=?", new String[]{anncId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbAdapter.close();
            // Flipping the field as well as the text keeps the next click writing the opposite
            // value.
            if (unncStatus.equals("N")) {
                unncStatus = "Y";
                readUnredBtn.setText("Mark As Unread");
            } else {
                unncStatus = "N";
                readUnredBtn.setText("Mark As Read");
            }

        }
    }
}
