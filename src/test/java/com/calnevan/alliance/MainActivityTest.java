package com.calnevan.alliance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.calnevan.alliance.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends MallTest {
    private static ViewGroup bar(MainActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.main_bottom_bar);
    }

    @Test
    public void opensOnHomeAndFragidPicksTheTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(bar(home).getChildAt(0).isSelected());

        Intent cart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragid", "F3");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, cart).setup();
        MainActivity activity = controller.get();
        assertTrue(bar(activity).getChildAt(2).isSelected());
        assertFalse(bar(activity).getChildAt(0).isSelected());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tag2").isAdded());

        controller.newIntent(new Intent().putExtra("fragid", "F4"));
        waitFor(() -> bar(activity).getChildAt(3).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag2").isHidden());
    }
}
