/*
 * Opens the recharge screen the way a member reaches it, from the EP balance screen's pay button,
 * and checks what it hands to the WeChat SDK. paid() turns the SDK's last request into the
 * server's recharge record, found by its prepay id, so the member and the amount are checked on
 * the server side.
 */
package com.calnevan.alliance.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.ConsumerActivity;
import com.calnevan.alliance.activity.mine.EpRechargeActivity;
import com.calnevan.alliance.server.MoneyApi;
import com.calnevan.alliance.server.Store;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** D2: EP recharge by WeChat, from the EP balance screen; nothing is paid. */
public class RechargeTest extends MallTest {

    static EpRechargeActivity recharge() {
        ConsumerActivity ep = BalanceTest.balance("EP详情");
        ep.findViewById(R.id.bt_pay_ep).performClick();
        Intent next = shadowOf(ep).getNextStartedActivity();
        return Robolectric.buildActivity(EpRechargeActivity.class, next).setup().get();
    }

    /** Waits for the pay request handed to WeChat, and returns what the server holds for its prepay id. */
    static Map<String, Object> paid() {
        waitFor(() -> WXAPIFactory.lastReq != null);
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // Cleared so that a later call waits for a new request instead of reading this one again.
        WXAPIFactory.lastReq = null;
        return MoneyApi.recharges.get(req.prepayId);
    }

    @Test
    public void presetAmountGoesToWeChatAndEpStays() {
        Store.Member m = loggedIn("d2preset");
        EpRechargeActivity a = recharge();
        assertEquals("d2preset", ((TextView) a.findViewById(R.id.et_account)).getText().toString());
        a.findViewById(R.id.btn_ep_100).performClick();
        a.findViewById(R.id.btn_ep_wx).performClick();
        // The screen closes as soon as the request is handed over, before the server record is
        // read.
        assertTrue(a.isFinishing());
        Map<String, Object> recharge = paid();
        assertEquals("d2preset", recharge.get("MemberCode"));
        // The amount is stored as a Double, so the expected value must be 100.0 rather than 100.
        assertEquals(100.0, recharge.get("Money"));
        // Handing over a pay request credits nothing, so EP stays at 0.
        assertEquals(0.0, m.balance("Ep"), 0);
    }

    @Test
    public void amountRules() {
        loggedIn("d2rules");
        EpRechargeActivity a = recharge();
        EditText other = a.findViewById(R.id.et_ep_ohter);
        a.findViewById(R.id.btn_ep_wx).performClick();
        assertEquals("请选择充值金额！", latestToast());
        // A leading zero makes the typed amount invalid, even though it reads as fifty.
        other.setText("050");
        a.findViewById(R.id.btn_ep_wx).performClick();
        assertEquals("充值金额输入有误！", latestToast());
    }
}
