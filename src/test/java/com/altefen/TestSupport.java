package com.altefen;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.altefen.Database.DbAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the app's network and background work, and reading its database. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; the stand-in answers on real threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen and returns its intent. */
    static Intent waitForStartedActivity(Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Drags a list row sideways by the given share of the list's width, as a finger would. */
    static void swipe(ListView list, int position, float share) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float start = list.getWidth() * (share > 0 ? 0.1f : 0.9f);
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = start + list.getWidth() * share * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 120, MotionEvent.ACTION_UP, start + list.getWidth() * share, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One column of every row the query returns, as text. */
    static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<>();
        SQLiteDatabase db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
