/*
 * Pays orders through each pay screen, each started by OrderCase.open with the order's total,
 * number, good and mall type. payWithEp covers the EP path: tapping EP pay sends an SMS code, a
 * dialog takes it, and confirming leads on to the order list. The server's order state and the
 * member's EP balance show whether money moved. The WeChat tests check that the PayReq handed to
 * the SDK carries the server's prepay id and that the request thread ends; those orders stay
 * unpaid.
 */
package com.calnevan.alliance.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.ev.EvOrderPayActivity;
import com.calnevan.alliance.activity.order.OrderPay;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.PokeMonOrderPayActivity;
import com.calnevan.alliance.activity.seller.SellerOrderPay;
import com.calnevan.alliance.server.Store;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** C4, C5: paying an order by EP with an SMS code, or by WeChat. */
public class OrderPayTest extends OrderCase {

    /** Taps EP pay and, once the SMS has gone out, confirms with the code; returns the dialog. */
    private static Dialog payWithEp(Activity screen, Store.Member m, boolean rightCode) {
        screen.findViewById(R.id.rl_pay_ep).performClick();
        // The dialog is read only once the server has recorded an SMS for this phone, so a code is
        // there to type.
        waitFor(() -> server.store.sms.containsKey(m.Mobile));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Moblie)).setText(rightCode ? smsCode(m) : "x");
        d.findViewById(R.id.tv_ok_pay).performClick();
        return d;
    }

    @Test
    public void epWithTheSmsCodePaysTheOrderWhichThenWaitsToShip() throws Exception {
        Store.Member m = buyer("pay_ep", 500);
        String no = order(m, 1001);
        OrderPay pay = open(OrderPay.class, m, no, "www");
        // Sum plus carriage, 47.80, as open put it in totalPrice.
        assertEquals("￥ 47.80", text(pay, R.id.tv_cart_total));
        payWithEp(pay, m, true);
        Intent orders = next(pay);
        assertEquals(ShopOrder.class.getName(), orders.getComponent().getClassName());
        // 500 minus 47.80 leaves 452.20; the delta allows for double rounding.
        assertEquals(500 - 47.8, m.balance("Ep"), 0.001);
        ShopOrder list = Robolectric.buildActivity(ShopOrder.class, orders).setup().get();
        // Tab 2 of the list that payment opens holds exactly this order.
        assertEquals(Collections.singletonList(no), shown(tab(list, R.id.order_state_bar, 2)));
    }

    @Test
    public void anEarlierPayScreenStillPaysItsOwnOrder() throws Exception {
        Store.Member m = buyer("pay_two", 500);
        String first = order(m, 1001);
        String second = order(m, 1004);
        OrderPay earlier = open(OrderPay.class, m, first, "www");
        // A second pay screen opened later for the other order must not take over the first
        // screen's order.
        open(OrderPay.class, m, second, "www");
        payWithEp(earlier, m, true);
        next(earlier);
        // Only the order of the screen that was used gets paid.
        assertEquals("Paid", detail(m, first).get("OrderStatusCode").getAsString());
        assertEquals("WaitPay", detail(m, second).get("OrderStatusCode").getAsString());
    }

    @Test
    public void jmAndEvOrdersArePaidOnTheirOwnScreens() throws Exception {
        // Each row holds a pay screen, a good id and a mall type; the member codes built from the
        // type are pay_jm and pay_ev.
        for (Object[] c : Arrays.asList(new Object[]{PokeMonOrderPayActivity.class, 1031, "jm"},
                new Object[]{EvOrderPayActivity.class, 1039, "ev"})) {
            Store.Member m = buyer("pay_" + c[2], 500);
            String no = order(m, (Integer) c[1]);
            Activity pay = open((Class<? extends Activity>) c[0], m, no, (String) c[2]);
            payWithEp(pay, m, true);
            // The screen started after payment keeps the order's mall type.
            assertEquals(c[2], next(pay).getStringExtra("WwwType"));
            assertEquals("Paid", detail(m, no).get("OrderStatusCode").getAsString());
        }
    }

    @Test
    public void tooLittleEpOrAWrongCodeIsRefused() throws Exception {
        Store.Member m = buyer("pay_refused", 40);
        String no = order(m, 1001);
        // 40 EP is below 47.80, so the tap is refused with a toast at once.
        open(OrderPay.class, m, no, "www").findViewById(R.id.rl_pay_ep).performClick();
        assertEquals("余额不足，请选择其他方式支付或者充值", latestToast());
        // No SMS was recorded, so no code was requested for the refused tap.
        assertFalse(server.store.sms.containsKey(m.Mobile));
        // open saves the balance in the money preference, so a fresh pay screen is opened after
        // the top-up to pick up 100.
        m.balances.put("Ep", 100.0);
        payWithEp(open(OrderPay.class, m, no, "www"), m, false);
        waitFor(() -> "验证码错误".equals(latestToast()));
        // A wrong code moves no money and leaves the order unpaid.
        assertEquals(100, m.balance("Ep"), 0.001);
        assertEquals("WaitPay", detail(m, no).get("OrderStatusCode").getAsString());
    }

    @Test
    public void weChatGetsTheServersPrepayDataAndTheOrderStaysUnpaid() throws Exception {
        Store.Member m = buyer("pay_wx", 0);
        String no = order(m, 1004);
        open(OrderPay.class, m, no, "www").findViewById(R.id.rl_pay_wx).performClick();
        // The prepay id is wx followed by the order number, showing that the server's prepay data
        // reached the SDK.
        waitFor(() -> WXAPIFactory.lastReq instanceof PayReq && ("wx" + no).equals(((PayReq) WXAPIFactory.lastReq).prepayId));
        // Handing the request to WeChat pays nothing.
        assertEquals("WaitPay", detail(m, no).get("OrderStatusCode").getAsString());
        // the request's thread ends once the request is sent
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(OrderPay.UseWxPay.class.getName())));
    }

    @Test
    public void theSellerPayScreenPaysByEpWithTheSmsCode() throws Exception {
        Store.Member m = buyer("pay_seller", 500);
        String no = order(m, 1001);
        SellerOrderPay pay = open(SellerOrderPay.class, m, no, "www");
        // The seller screen has its own EP and WeChat rows but confirms with the same code dialog.
        pay.findViewById(R.id.rl_sellerEp).performClick();
        waitFor(() -> server.store.sms.containsKey(m.Mobile));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Moblie)).setText(smsCode(m));
        d.findViewById(R.id.tv_ok_pay).performClick();
        // The payment leads on to the order list, as on the shop's own pay screen.
        assertEquals(ShopOrder.class.getName(), next(pay).getComponent().getClassName());
        assertEquals("Paid", detail(m, no).get("OrderStatusCode").getAsString());
    }

    @Test
    public void theSellerPayScreenHandsWeChatTheServersPrepayData() throws Exception {
        Store.Member m = buyer("pay_seller_wx", 0);
        String no = order(m, 1004);
        open(SellerOrderPay.class, m, no, "www").findViewById(R.id.rl_sellerWX).performClick();
        waitFor(() -> WXAPIFactory.lastReq instanceof PayReq && ("wx" + no).equals(((PayReq) WXAPIFactory.lastReq).prepayId));
        // The stack of every live thread is searched for the seller screen's request class.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(SellerOrderPay.UseWxPay.class.getName())));
    }
}
