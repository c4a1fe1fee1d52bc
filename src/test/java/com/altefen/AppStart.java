/*
 * Drives the app from a cold start without a device. Robolectric builds SplashScreen, then builds
 * in turn each screen that the current screen starts, from its intent, and prints the visible text
 * of every screen. The walk ends when a screen starts nothing within two seconds of simulated
 * main-looper time. A screen that waits longer than that before moving on is reported as the
 * landing screen.
 */
package com.altefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.altefen.Activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start for start-app.sh. It launches SplashScreen as the launcher does,
 * follows the screens it opens and prints where the app lands and what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Started: " + screen.getClass().getSimpleName());
        print(screen);
        Intent next;
        while ((next = nextScreen(screen)) != null) {
            // Building from the intent passes its extras through, as a real launch would.
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Runs the main-thread work the screen posted, so the printout shows what it set up
            // after creation.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("\nNow on: " + screen.getClass().getSimpleName());
            print(screen);
        }
    }

    private static Intent nextScreen(Activity screen) {
        // Moves the paused main looper's clock forward, firing delayed posts such as a timer,
        // before asking which activity the screen started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(screen).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        print(screen.getWindow().getDecorView(), screen);
    }

    private static void print(View view, Activity screen) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and CompoundButton both extend TextView, so the order of these checks
            // decides the label, and a clickable plain TextView counts as a button.
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "checkbox" : view.isClickable() ? "button" : "text";
            // A view without a positive id prints a dash instead of a resource name.
            String id = view.getId() > 0 ? screen.getResources().getResourceEntryName(view.getId()) : "-";
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint: " + text.getHint() + ")";
            // A view with empty text is printed only if it has a hint, which is then shown in
            // place of the text.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  [" + kind + " " + id + "] " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), screen);
            }
        }
    }
}
