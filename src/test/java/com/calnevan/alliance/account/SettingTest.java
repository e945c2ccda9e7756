/*
 * Tests the settings screen and the customer service screen. settings builds the screen with the
 * member flag the Mine tab passes. feedback follows the opinion entry to whichever screen it
 * starts. confirm presses the confirm button of the latest dialog, which both log out and the
 * hotline call raise. The feedback and log out tests use loggedIn from the shared base to put a
 * member and saved session in place before the screen opens.
 */
package com.calnevan.alliance.account;

import static com.calnevan.alliance.account.LoginTest.pref;
import static com.calnevan.alliance.account.LoginTest.type;
import static com.calnevan.alliance.account.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.CustomerServiceActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.mine.SettingActivity;
import com.calnevan.alliance.activity.mine.UserOpinionActivity;
import com.calnevan.alliance.server.AccountApi;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** B8: settings (feedback, log out); B9: customer service. */
public class SettingTest extends MallTest {
    /** The settings screen as the Mine tab opens it. */
    static SettingActivity settings(boolean isMember) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("isMember", isMember);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    static UserOpinionActivity feedback(boolean isMember) {
        SettingActivity settings = settings(isMember);
        settings.findViewById(R.id.opinion).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Without the member flag the entry leads to login instead, and null is returned because
        // there is no feedback screen to build.
        assertEquals(isMember ? UserOpinionActivity.class.getName() : LoginActivity.class.getName(),
                next.getComponent().getClassName());
        return isMember ? Robolectric.buildActivity(UserOpinionActivity.class, next).setup().get() : null;
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_action).performClick();
    }

    @Test
    public void feedbackReachesTheServer() {
        loggedIn("S8001");
        UserOpinionActivity opinion = feedback(true);
        assertEquals("意见反馈", text(opinion, R.id.tv_main_title));
        opinion.findViewById(R.id.bt_opinion).performClick();
        // An empty opinion is refused on the screen before anything is sent.
        assertEquals("请输入您的意见", latestToast());
        type(opinion, R.id.et_opinion, "希望增加夜间模式");
        opinion.findViewById(R.id.bt_opinion).performClick();
        waitFor(opinion::isFinishing);
        assertEquals("感谢您的反馈", latestToast());
        // The posted form is checked through the server's message log, which records the member
        // code together with the content.
        assertTrue(AccountApi.messages.toString().contains("MemberCode=S8001, Content=希望增加夜间模式"));
    }

    @Test
    public void feedbackNeedsAMemberAndAValidToken() {
        feedback(false);
        Store.Member m = loggedIn("S8002");
        // Opening a second session makes the token saved on the phone stale, so the server refuses
        // the submit as an illegal access and the screen stays open.
        server.store.openSession(m);
        UserOpinionActivity opinion = feedback(true);
        type(opinion, R.id.et_opinion, "旧的登录");
        opinion.findViewById(R.id.bt_opinion).performClick();
        waitFor(() -> "非法访问".equals(latestToast()));
        assertFalse(opinion.isFinishing());
    }

    @Test
    public void logOutClearsTheSession() {
        loggedIn("S8003");
        SettingActivity settings = settings(true);
        settings.findViewById(R.id.back_login).performClick();
        confirm();
        // Log out must remove both the token and the member code from preferences, not just close
        // the screen.
        assertNull(pref("token"));
        assertNull(pref("MemberCode"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void customerServiceCallsTheHotlineAndCopiesTheGroupNumber() {
        CustomerServiceActivity service = Robolectric.setupActivity(CustomerServiceActivity.class);
        service.findViewById(R.id.tv_qun).performClick();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the group number copies it to the clipboard and confirms this with a toast.
        assertEquals("123456789", clipboard.getText().toString());
        assertEquals("号码已放入粘贴板", latestToast());
        service.findViewById(R.id.bt_service).performClick();
        // The call starts only after the dialog is confirmed, and it is a direct ACTION_CALL to
        // the hotline number.
        confirm();
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }
}
