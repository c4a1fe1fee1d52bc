/*
 * Shows the edit-profile layout and nothing else; no data is loaded and no listeners are attached.
 */
package com.altefen.Activity.MyProfile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.altefen.R;

public class EditMyProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile);
    }
}
