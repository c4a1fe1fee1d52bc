/*
 * Offers a choice between updating the local data now or later. "Now" shows a progress dialog,
 * records a marker in the session, and starts Process_1_SelfRelative with the stored credentials.
 * "Later" opens LoginActivity.
 */
package com.altefen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.altefen.DBProcessApi.Process_1_SelfRelative;
import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Button updateNow = (Button) findViewById(R.id.viewUpdateNow);
        updateNow.setOnClickListener(this);
        Button latterUpdate = (Button) findViewById(R.id.viewUpdateLatter);
        latterUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The SessionManager is created on each click and supplies the user id and password for
        // the update.
        SessionManager manager = new SessionManager(this);
        if (id == R.id.viewUpdateNow) {
            Util.progressDialog(this);
            // The "complete_update" marker is stored before the process is constructed. The
            // Process_1_SelfRelative object itself is not kept.
            manager.setProcessUpdate("complete_update");
            new Process_1_SelfRelative(this, manager.getUserId(), manager.getUserPassword());
        } else if (id == R.id.viewUpdateLatter) {
            // This activity is not finished, so it stays under LoginActivity.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }
}
