/*
 * Checks that a new intent with fragid F3, delivered to a running MainActivity, selects the third
 * bottom-bar item, adds the fragment tagged tag2 and hides the one tagged tag0.
 */
package com.calnevan.alliance;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.calnevan.alliance.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends MallTest {
    @Test
    public void fragidOfANewIntentPicksTheTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.newIntent(new Intent().putExtra("fragid", "F3"));
        // Child index 2 and tag2 both mean the third tab. waitFor runs the main looper until both
        // hold, for up to 10 s.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.main_bottom_bar)).getChildAt(2).isSelected()
                && activity.getSupportFragmentManager().findFragmentByTag("tag2").isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag0").isHidden());
    }
}
