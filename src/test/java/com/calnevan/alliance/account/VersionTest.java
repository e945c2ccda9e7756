/*
 * Tests the update check in two ways. versionScreen opens the version screen from settings and
 * taps the check row. The alarm test starts the main screen, runs the service it launches, and
 * fires the alarm that service schedules. Both paths read the version that the test server
 * publishes in its catalogue; one test lowers that version to the installed version code and
 * restores it afterwards. The last test checks that leaving the version screen does not end the
 * process.
 */
package com.calnevan.alliance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.LongRunningService;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.mine.SettingActivity;
import com.calnevan.alliance.activity.mine.VersionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** A14: the update check, from the version screen and by the alarm. */
public class VersionTest extends MallTest {
    static VersionActivity versionScreen() {
        SettingActivity settings = SettingTest.settings(true);
        settings.findViewById(R.id.version).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, next).setup().get();
        // This tap starts the version request; callers wait for the dialog or toast it produces.
        version.findViewById(R.id.rl_version).performClick();
        return version;
    }

    @Test
    public void checkVersionOffersTheNewerVersionThatTheServerPublishes() {
        VersionActivity version = versionScreen();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本2.0，是否下载更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work that the button click queued on the main looper run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is the server's address followed by the apk path published for version
        // 2.0.
        assertEquals(server.url() + "/Uploads/App/alliance-2.0.apk", download.getDataString());
    }

    @Test
    public void checkVersionSaysNewestWhenTheServerHasNothingNewer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject published = server.store.catalogue.getAsJsonObject("version");
        int before = published.get("VersionCode").getAsInt();
        // An equal version code counts as nothing newer, so the check should answer with the
        // up-to-date toast.
        published.addProperty("VersionCode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        try {
            versionScreen();
            waitFor(() -> "已是最新版本".equals(latestToast()));
        } finally {
            // Restored in finally so the changed catalogue does not carry over into other tests,
            // even when the wait fails.
            published.addProperty("VersionCode", before);
        }
    }

    @Test
    public void theAlarmThatTheStartArmsRunsTheSameCheck() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupActivity(MainActivity.class);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start intent, so the service is run by hand; running it
        // schedules the alarm fired below.
        Robolectric.buildService(LongRunningService.class, service).create().startCommand(0, 1);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        waitFor(() -> "发现新版本2.0，请到版本信息中更新".equals(latestToast()));
        // The alarm's intent starts the same service again.
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leavingTheVersionScreenKeepsTheAppRunning() {
        SettingActivity settings = SettingTest.settings(true);
        settings.findViewById(R.id.version).performClick();
        ActivityController<VersionActivity> version = Robolectric.buildActivity(VersionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        version.get().findViewById(R.id.btn_main_back).performClick();
        version.pause().stop().destroy();
        // Back followed by the full teardown must not kill the app's process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
