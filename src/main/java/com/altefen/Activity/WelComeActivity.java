/*
 * Greets the user with a message built from the stored community value. It then opens HomeActivity
 * as a new task, either when next is tapped or after eight seconds, whichever comes first.
 */
package com.altefen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.altefen.Database.DbAdapter;
import com.altefen.R;

public class WelComeActivity extends Activity {
    TextView jaatiIdWelCome;
    TextView next;
    /**
     * A shared handler lets the click listener cancel the pending timer runnable.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come);

        jaatiIdWelCome = (TextView) findViewById(R.id.jaatiIdWelCome);
        next = (TextView) findViewById(R.id.next);

        // Tapping next and the 8000 ms timer below both open HomeActivity; a tap cancels the timer.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null removes all pending runnables on this handler, so the timer cannot
                // start HomeActivity a second time.
                handler.removeCallbacksAndMessages(null);
                // NEW_TASK with CLEAR_TASK empties the task, so Back from HomeActivity cannot
                // return here.
                Intent intent = new Intent(WelComeActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        DbAdapter adapter = new DbAdapter(this);
        String jaati_name = adapter.getUserJaati();
        // Takes the second comma-separated part of the stored value and appends a fixed greeting,
        // so "12,X" yields "X" followed by the greeting lines.
        String JaatiName = jaati_name.split(",")[1] + "\nब्राह्मण समाज की\nडिजिटल डायरेक्टरी में\nआपका हार्दिक स्वागत है";
        jaatiIdWelCome.setText(JaatiName);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelComeActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 8000);

    }
}
