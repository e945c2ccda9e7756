/*
 * Drives the forgotten-password path against the test server. ForgetActivity takes the phone
 * number and the picture captcha and starts ForgetTwoActivity with the phone, and that screen
 * takes the SMS code and the new password twice. The first test follows the path through to a
 * login with the new password. The second feeds a wrong captcha, mismatched passwords and a wrong
 * SMS code, and checks that the stored hash never changes. type comes from LoginTest and sms from
 * RegisterTest.
 */
package com.calnevan.alliance.account;

import static com.calnevan.alliance.account.LoginTest.pref;
import static com.calnevan.alliance.account.LoginTest.type;
import static com.calnevan.alliance.account.RegisterTest.sms;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.ForgetActivity;
import com.calnevan.alliance.activity.mine.ForgetTwoActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** B3: reset a forgotten password. */
public class ForgetTest extends MallTest {
    /**
     * Fills in the code, the new password and its repeat, then taps submit; each test passes its
     * own mix of right and wrong values.
     */
    static void submit(ForgetTwoActivity activity, String code, String password, String again) {
        type(activity, R.id.et_passwordyanzheng, code);
        type(activity, R.id.et_newpassword, password);
        type(activity, R.id.et_twonewpassword, again);
        activity.findViewById(R.id.bt_tjpassword).performClick();
    }

    @Test
    public void captchaAndSmsCodeSetANewPasswordThatLogsIn() {
        Store.Member m = server.store.newMember("F3001", Md5Util.MD5("old1234"));
        // The member's number is the one typed below, and both the phone extra and the SMS are
        // checked against it.
        m.Mobile = "13800003001";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
        type(forget, R.id.et_unpassword, "13800003001");
        // The right captcha is read from the activity's private field code, since the picture
        // itself is not read back.
        type(forget, R.id.et_fyanzhen, ReflectionHelpers.getField(forget, "code"));
        forget.findViewById(R.id.bt_fyanzhen).performClick();
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals("13800003001", next.getStringExtra("phone"));
        // Waits until sms gives a code for the number, then uses that code on the second screen.
        waitFor(() -> sms("13800003001") != null);

        ForgetTwoActivity two = Robolectric.buildActivity(ForgetTwoActivity.class, next).setup().get();
        submit(two, sms("13800003001"), "new5678", "new5678");
        // The second screen finishing marks the reset as accepted; the member's stored hash must
        // then be the MD5 of new5678.
        waitFor(two::isFinishing);
        assertEquals("密码修改成功", latestToast());
        assertEquals(Md5Util.MD5("new5678"), m.Password);

        // Logging in with the new password must store the member's server session as token.
        LoginActivity again = LoginTest.login("F3001", "new5678");
        waitFor(again::isFinishing);
        assertEquals(m.session, pref("token"));
    }

    @Test
    public void wrongCaptchaMismatchedPasswordsAndWrongSmsCodeAreRefused() {
        Store.Member m = server.store.newMember("F3002", Md5Util.MD5("old1234"));
        m.Mobile = "13800003002";
        ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
        type(forget, R.id.et_unpassword, "13800003002");
        type(forget, R.id.et_fyanzhen, "#");
        forget.findViewById(R.id.bt_fyanzhen).performClick();
        assertEquals("验证码输入错误", latestToast());

        Intent intent = new Intent().putExtra("phone", "13800003002");
        ForgetTwoActivity two = Robolectric.buildActivity(ForgetTwoActivity.class, intent).setup().get();
        // This screen is built straight from an intent carrying only the phone. Passwords that
        // differ in one character give the mismatch toast.
        submit(two, "123456", "new5678", "new5679");
        assertEquals("两次输入的密码不一致哟", latestToast());
        submit(two, "abc", "new5678", "new5678");
        // The refusal of a wrong SMS code arrives with the server's answer, so latestToast is
        // polled until it shows.
        waitFor(() -> "验证码不正确".equals(latestToast()));
        // After all three refusals the hash is still that of old1234.
        assertEquals(Md5Util.MD5("old1234"), m.Password);
    }
}
