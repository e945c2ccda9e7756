/*
 * Drives card activation from start to finish. VipActivity without a card shows its no-card layout
 * and starts ActivateActivity, where the card number is typed, an SMS code is requested, and the
 * code is submitted together with an authorization code. requestCode reads the sent code from
 * server.store's SMS record, so the member's Mobile must be set before it runs. After activation,
 * the VipActivity started next shows the card number and an expiry one year from today. A refused
 * attempt leaves the card unbound in MoneyApi.cards.
 */
package com.calnevan.alliance.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.ActivateActivity;
import com.calnevan.alliance.activity.mine.VipActivity;
import com.calnevan.alliance.server.MoneyApi;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** D3: the discount card, from the Mine tab's entry (VipActivity, no extras). */
public class CardTest extends MallTest {

    static void type(ActivateActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the card number and asks for its code; returns the code the SMS gateway sent. */
    static String requestCode(ActivateActivity a, Store.Member m, String card) {
        type(a, R.id.et_vip_code, card);
        a.findViewById(R.id.bt_yanzheng).performClick();
        waitFor(() -> "验证码已发出，请接收信息".equals(latestToast()));
        // Takes the newest code for that phone, since the number may have received earlier ones.
        List<String> codes = server.store.sms.get(m.Mobile);
        return codes.get(codes.size() - 1);
    }

    @Test
    public void activateACardAndSeeIt() {
        Store.Member m = loggedIn("d3card");
        // The code is sent to this number, so it is set before any request.
        m.Mobile = "13900000431";
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        waitFor(() -> vip.findViewById(R.id.ly_nocode).getVisibility() == View.VISIBLE);
        vip.findViewById(R.id.bt_activate).performClick();
        Intent next = shadowOf(vip).getNextStartedActivity();
        ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class, next).setup().get();

        String code = requestCode(a, m, "88000031");
        type(a, R.id.et_activate, code);
        type(a, R.id.et_authorization_code, "SQ2026");
        a.findViewById(R.id.bt_activate_wancheng).performClick();
        waitFor(() -> "激活成功".equals(latestToast()));
        // The screen started after success is built, to check what a card holder now sees.
        VipActivity shown = Robolectric.buildActivity(VipActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView number = shown.findViewById(R.id.vip_biaohao);
        waitFor(() -> "88000031".equals(number.getText().toString()));
        // The expected expiry is today plus one calendar year, in the screen's yyyy-MM-dd form.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()),
                ((TextView) shown.findViewById(R.id.tv_data)).getText().toString());
    }

    @Test
    public void shortCardAndWrongCodeAreRefused() {
        Store.Member m = loggedIn("d3rules");
        m.Mobile = "13900000432";
        ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        type(a, R.id.et_vip_code, "880003");
        a.findViewById(R.id.bt_yanzheng).performClick();
        // Asserted at once, with no waiting: a six-digit number is refused before any request,
        // while the eight-digit numbers used here pass.
        assertEquals("卡号长度不对", latestToast());

        String code = requestCode(a, m, "88000032");
        // Picks a code that is sure to differ from the one sent, whatever that code is.
        type(a, R.id.et_activate, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_authorization_code, "SQ2026");
        a.findViewById(R.id.bt_activate_wancheng).performClick();
        waitFor(() -> "你输入的信息有误".equals(latestToast()));
        // The card record gained no MemberCode, so the refused attempt bound nothing.
        assertFalse(MoneyApi.cards.get("88000032").containsKey("MemberCode"));
    }
}
