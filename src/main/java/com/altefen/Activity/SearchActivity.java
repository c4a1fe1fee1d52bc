/*
 * Hosts SearchFragment in main_frame under a toolbar that serves as the support action bar.
 */
package com.altefen.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.altefen.Fragment.SearchFragment;
import com.altefen.R;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // replace swaps whatever is in main_frame for a new SearchFragment. commit schedules the
        // change rather than running it at once.
        fragmentTransaction.replace(R.id.main_frame, new SearchFragment()).commit();
    }
}
