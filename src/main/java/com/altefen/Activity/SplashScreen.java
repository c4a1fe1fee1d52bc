/*
 * Shows a splash layout, subscribes to a messaging topic, and after one second picks the next
 * screen from the last-update date stored in the local database. The DbAdapter is opened in
 * onCreate and closed inside the delayed runnable once the date is read. The splash finishes
 * itself after starting the next activity.
 */
package com.altefen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.altefen.Database.DbAdapter;
import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SplashScreen extends AppCompatActivity {

    SessionManager session;
    DbAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        session = new SessionManager(SplashScreen.this);
        adapter = new DbAdapter(SplashScreen.this);
        // The adapter stays open until the delayed runnable reads the date and closes it.
        adapter.open();

        // The same fixed topic is subscribed to on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("agrawal");

        // After a 1000 ms delay the splash hands over to LoginActivity, or to UpdateActivity for stale data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

                    String lastUpdatedDate = adapter.getLastUpdateDate();
                    adapter.close();
                    // A null or empty date counts as no recorded update and goes straight to
                    // LoginActivity.
                    if ((lastUpdatedDate == null) || (lastUpdatedDate.isEmpty())) {
                        Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Class<?> next = LoginActivity.class;
                        try {
                            // Data older than 20 days is offered for update first.
                            if (Util.olderThan20Days(format1.parse(lastUpdatedDate)))
                                next = UpdateActivity.class;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(SplashScreen.this, next);
                        startActivity(intent);
                    }
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                finish();
            }
        }, 1000);
    }

}
