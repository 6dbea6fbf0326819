/*
 * Launches the app from Splash and walks it forward until Login is showing, then prints that
 * screen's visible view tree. start() advances the main looper's clock in 3-second steps so that
 * delayed work comes due, taps the onboarding Next button whenever onboarding is the current
 * screen, and starts through next() each activity the app queues. print() recurses from the decor
 * view and writes one indented line for each text view or view that has an app id.
 */
package com.example.micromunnem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/**
 * The README's start command (not one of the tests): starts the backend stand-in, launches Splash under Robolectric,
 * follows the activities the app starts until the sign-in screen waits for input, and prints that screen.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Splash is built through its whole start-up with an empty intent, the way the launcher
        // would start it.
        Activity screen = start(Splash.class, new Intent());
        while (!(screen instanceof Login)) {
            // idleFor moves the paused main looper's clock on by 3 s and runs every delayed
            // message that falls due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (screen instanceof OnBoardActivity) {
                // Each pass moves onboarding on by one page; the loop leaves onboarding only when
                // the app queues another activity.
                screen.findViewById(R.id.onBoardNext).performClick();
            }
            // An activity is started only once one is actually queued; otherwise the loop idles
            // again on the same screen.
            if (app().peekNextStartedActivity() != null) {
                screen = next();
            }
        }
        System.out.println("Backend stand-in: " + Login.Demo_Url + "\nScreen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's resource package (top byte 0x7f) are looked up, so framework ids
        // print as nothing instead of going through the lookup.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Layouts with no id and no text print nothing but are still recursed into.
        if (view instanceof TextView || !id.isEmpty()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String hint = view instanceof TextView && ((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
