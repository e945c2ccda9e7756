/*
 * Logs in through LoginActivity against the test server and checks what is stored. A right
 * password leaves the member's session as token, the member code, and isMember true. An empty
 * password and a wrong password are refused by toast, and no token is stored. ForgetTest and
 * ProfileTest reuse login, type and pref.
 */
package com.calnevan.alliance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** B1: log in. */
public class LoginTest extends MallTest {
    /** Logs in through LoginActivity with the code and password typed. */
    static LoginActivity login(String code, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.et_username, code);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    static String pref(String key) {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), key);
    }

    /** Types into the field as a user does: it takes the focus first. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // The field is made the current focus before its text changes, as when a user types into
        // it.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    @Test
    public void rightPasswordStoresTheToken() {
        Store.Member m = server.store.newMember("L1001", Md5Util.MD5("secret1"));
        LoginActivity activity = login("L1001", "secret1");
        // The activity finishing marks a successful login, so the stored values are read only
        // after that.
        waitFor(activity::isFinishing);
        assertEquals(m.session, pref("token"));
        assertEquals("L1001", pref("MemberCode"));
        assertTrue(SharedPreferencesUtil.getBoolean(RuntimeEnvironment.getApplication(), "isMember"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        server.store.newMember("L1002", Md5Util.MD5("secret1"));
        // An empty password alone is enough for the empty-fields toast.
        login("L1002", "");
        assertEquals("用户名或密码不能为空哦", latestToast());

        LoginActivity activity = login("L1002", "wrong12");
        // The wrong-password toast arrives with the server's answer, so it is polled for. The
        // screen stays open and no token is stored.
        waitFor(() -> "密码错误".equals(latestToast()));
        assertTrue(!activity.isFinishing());
        assertNull(pref("token"));
    }
}
