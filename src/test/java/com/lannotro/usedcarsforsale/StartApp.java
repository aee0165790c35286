package com.lannotro.usedcarsforsale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the app from SplashActivity against the replacement server,
 * starts each activity the app asks for, and prints each screen's name and visible text until a
 * screen waits for the user. Not a test; the default test run leaves it out.
 */
public class StartApp extends ServerCase {

    @Test
    public void run() throws Exception {
        System.out.println("API server: " + server.url());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            Activity screen = activity;
            // Each screen gets about 6 s of real time to start the next.
            long end = System.currentTimeMillis() + 6000;
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            print(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component cannot be built as an activity here, so the walk stops
            // at it.
            if (next == null || next.getComponent() == null) {
                System.out.println((next == null ? "" : "Opens " + next + "\n") + "Waiting for the user.");
                break;
            }
            // The intent is passed on so its extras reach the next screen.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Devices on the server: " + server.table("devices").toString(1));
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view's children are skipped with it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
