/*
 * Drives the register screen with Robolectric against the test server. requestCode types the phone
 * and asks for a code, sms reads that code back from the server's record of sent messages, and
 * register enters code and password and submits. One test checks that a scanned referral code is
 * prefilled and stored with the new member. The other walks through each refusal on a single
 * screen instance, so its steps must run in that order.
 */
package com.calnevan.alliance.account;

import static com.calnevan.alliance.account.LoginTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.RegisterActivity;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** B2: register with an SMS code, also with a referral code. */
public class RegisterTest extends MallTest {
    /** The last code the SMS gateway sent to the phone, or null. */
    static String sms(String mobile) {
        List<String> codes = server.store.sms.get(mobile);
        // The server keeps every code sent to a number, so after repeated requests only the newest
        // one is valid; a number that was never sent a code gives null.
        return codes == null ? null : codes.get(codes.size() - 1);
    }

    static void requestCode(RegisterActivity activity, String mobile) {
        type(activity, R.id.et_phone, mobile);
        activity.findViewById(R.id.bt_ryanzheng).performClick();
        waitFor(() -> "验证码已发出，请接收信息".equals(latestToast()));
    }

    static void register(RegisterActivity activity, String code, String password) {
        type(activity, R.id.et_yangzheng, code);
        type(activity, R.id.et_mima, password);
        activity.findViewById(R.id.bt_register_wancheng).performClick();
    }

    @Test
    public void smsCodeRegistersTheMemberWithTheReferralCode() {
        // The extra under this key prefills the referral field, which the next assertion checks
        // before anything is typed.
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("识别码", "R2001");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, scanned).setup().get();
        assertEquals("R2001", ((EditText) activity.findViewById(R.id.et_shibiema)).getText().toString());
        requestCode(activity, "13800002001");
        register(activity, sms("13800002001"), "abc12345");
        waitFor(activity::isFinishing);
        assertEquals("注册成功，您的会员号是13800002001", latestToast());
        Store.Member m = server.store.members.get("13800002001");
        // The server stores the MD5 hash of the password, so the check compares it with the hash
        // of the typed text.
        assertEquals(Md5Util.MD5("abc12345"), m.Password);
        assertEquals("R2001", m.Recommender);
    }

    @Test
    public void badPhoneBadPasswordWrongCodeAndExistingMemberAreRefused() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_shibiema).getVisibility());
        // Seven digits is too short for the phone check, and the refusal toast is asserted at
        // once, without waiting for any request.
        type(activity, R.id.et_phone, "1380000");
        activity.findViewById(R.id.bt_ryanzheng).performClick();
        assertEquals("请检查手机号码是否合法", latestToast());

        // Creating the member first still lets the code request succeed, while the final submit
        // meets the existing-member refusal.
        server.store.newMember("13800002002", Md5Util.MD5("abc12345")).Mobile = "13800002002";
        requestCode(activity, "13800002002");
        register(activity, sms("13800002002"), "abc");
        // This is checked right after the click, so the password rule is applied on the screen
        // before any request is sent.
        assertEquals("密码为6-12位,只能以字母开头", latestToast());
        register(activity, "abc", "abc12345");
        // A wrong code passes the screen's own checks and is refused by the server, hence the
        // wait.
        waitFor(() -> "您输入的验证码不正确".equals(latestToast()));
        register(activity, sms("13800002002"), "abc12345");
        waitFor(() -> "会员已经存在".equals(latestToast()));
    }
}
