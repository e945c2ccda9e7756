/*
 * Starts MainActivity under Robolectric and lets it run against the server for about three
 * seconds. It then prints the visible view tree: each visible TextView with text as its class and
 * text, each visible ImageView as its class, indented two spaces per level.
 */
package com.calnevan.alliance;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.alliance.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: opens the launcher screen under Robolectric against the server named by
 * alliance.server and prints what the screen shows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each of thirty rounds runs 100 ms of looper time and sleeps 100 ms of real time. The
        // looper time fires posted delays, and the real sleep lets background requests answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // A view that is not visible is skipped along with all of its children, so hidden screens
        // print nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getClass().getSimpleName();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) v).getText());
        } else if (v instanceof ImageView) {
            System.out.println(indent + name);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
