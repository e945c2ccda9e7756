package com.calnevan.alliance.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A13: the map demo, from its own entry screen, on the Baidu stand-in (located at the centre of 清远). */
public class MapDemoTest extends MallTest {
    /** Opens the demo's entry screen, one of the launcher's entries, and taps the button. */
    static Intent fromFlash(int button) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        assertTrue(entries.contains(flashActivity.class.getName()));
        flashActivity flash = Robolectric.setupActivity(flashActivity.class);
        flash.findViewById(button).performClick();
        return shadowOf(flash).getNextStartedActivity();
    }

    @Test
    public void locationShowsTheDistanceToTheTypedPlace() {
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, fromFlash(R.id.nihao)).setup();
        LocationActivity location = screen.get();
        ((EditText) location.findViewById(R.id.adress)).setText("清城区");
        location.findViewById(R.id.tv_text_map).performClick();
        // The geocoder answers after the first fix; the next fix, a second later, has the place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 清城区 (23.6978, 113.0628) is 1919.5 m from 23.6817, 113.0560, shown rounded up.
        TextView shown = (TextView) location.findViewById(R.id.text_map);
        assertEquals("1920", shown.getText().toString());

        // Another place: its first fix shows nothing yet, not the distance to the last place.
        ((EditText) location.findViewById(R.id.adress)).setText("清远站");
        location.findViewById(R.id.tv_text_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("6521", shown.getText().toString());
        // Leaving the screen stops locating, the first tap's client too: no fix is due any more.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void mapCentresOnTheLocation() {
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, fromFlash(R.id.ditu)).setup();
        MapActivity map = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(23.6817, status.target.latitude, 1e-9);
        assertEquals(113.0560, status.target.longitude, 1e-9);
        assertEquals(18f, status.zoom, 0f);
        // Leaving the map, once the 定位成功 toast has shown, stops locating: no fix is due any more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
