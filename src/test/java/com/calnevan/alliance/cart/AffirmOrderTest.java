/*
 * Tests the order confirmation screen that the cart's checkout opens. checkout gives a buyer ten
 * coupons on the server and in preferences, adds goods through the server, and opens the cart of
 * the chosen mall type. It then waits for the cart's rows and follows the settle button to a built
 * confirmation screen; coupons fills in and confirms the coupon dialog. The tests check the total,
 * the address, the coupon rules, where submit and back lead, and that orders reach the server,
 * reading them back through helpers of the order base. Several tests reopen a confirmation from an
 * earlier intent after changing the session or locale.
 */
package com.calnevan.alliance.cart;

import static com.calnevan.alliance.cart.ShopCarTest.add;
import static com.calnevan.alliance.cart.ShopCarTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.mine.AddressActivty;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.order.AffirmOrder;
import com.calnevan.alliance.activity.order.OrderPay;
import com.calnevan.alliance.activity.pokemon.PokeMonOrderPayActivity;
import com.calnevan.alliance.activity.pokemon.PokemonShopCarActivity;
import com.calnevan.alliance.goods.AddressTest;
import com.calnevan.alliance.goods.GoodsDetailTest;
import com.calnevan.alliance.order.OrderCase;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.Md5Util;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/** C3 (and B6's pick for an order): confirming the order made from the cart. */
public class AffirmOrderTest extends OrderCase {

    /** A buyer with coupons whose cart holds two of the good; checks it out from the cart of its type. */
    static AffirmOrder checkout(String code, int comId, String wwwType) throws Exception {
        // Two of a single good with no options, so all lines belong to one supplier.
        return checkout(code, wwwType, 2, "", "", comId);
    }

    /** The same with count of that option of each of the goods (of one supplier) in the cart. */
    static AffirmOrder checkout(String code, String wwwType, int count, String option1, String option2,
            int... comIds) throws Exception {
        Store.Member m = buyer(code, 0);
        // The balance is set both on the server and in the preference the screen reads, so both
        // sides agree on ten coupons.
        m.balances.put("Token", 10.0);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "Token", "10.0");
        for (int comId : comIds) {
            add(m, comId, option1, option2, count);
        }
        // The www cart is the Cart tab of the main screen; the other mall types have their own
        // cart activity, which takes the type as an extra.
        FragmentActivity cart = "www".equals(wwwType) ? ShopCarTest.wwwCart() : Robolectric.buildActivity(
                PokemonShopCarActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        PokemonShopCarActivity.class).putExtra("WwwType", wwwType)).setup().get();
        // Each good makes one row, so this wait ensures the server's cart has loaded before settle
        // is tapped.
        waitFor(() -> ((ListView) cart.findViewById(R.id.lv_shopcar)).getCount() == comIds.length);
        cart.findViewById(R.id.tv_shopcar_settle).performClick();
        // next gives the intent the cart started; building from it opens the confirmation screen
        // as the app would.
        return Robolectric.buildActivity(AffirmOrder.class, next(cart)).setup().get();
    }

    /** Enters an amount in the coupon dialog and confirms it. */
    static void coupons(String amount) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_EP)).setText(amount);
        dialog.findViewById(R.id.tv_ok_pay).performClick();
    }

    @Test
    public void freightAddressCouponsWithinTheBalanceAndSubmitToThePayScreen() throws Exception {
        AffirmOrder a = checkout("affirm_www", 1001, "www");
        // Two of good 1001 at 19.90 make 39.80, and 8.00 freight brings this to 47.80 before any
        // coupon.
        waitFor(() -> "￥47.80".equals(text(a, R.id.tv_pay_Allprice)));
        waitFor(() -> "张三".equals(text(a, R.id.tv_name)));
        assertEquals("收货地址：广东省 深圳市 南山区 科技路1号", text(a, R.id.tv_affirm_address));

        ListView goods = (ListView) a.findViewById(R.id.lv_affirm);
        // getView with no convertView builds a fresh row, and its switch still opens the coupon
        // dialog for the first line.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.my_footer_switch).performClick();
        // Empty and fractional amounts are refused as non-integers, and 11 is refused because it
        // is over the balance of 10.
        coupons("");
        assertEquals("请输入整数", latestToast());
        coupons("5.5");
        assertEquals("请输入整数", latestToast());
        coupons("11");
        assertEquals("你不能输入更多消费券", latestToast());
        coupons("5");
        // 39.80 of goods - 5 coupons + 3 given back (10% of 34.80) + 8.00 freight
        waitFor(() -> "￥45.80".equals(text(a, R.id.tv_pay_Allprice)));

        a.findViewById(R.id.tv_affirm).performClick();
        Intent pay = next(a);
        assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the same total, and the server's order sum plus its freight must
        // match it.
        assertEquals(45.8, pay.getDoubleExtra("totalPrice", 0), 0.001);
        Store.Member m = server.store.members.get("affirm_www");
        JsonObject order = detail(m, pay.getStringExtra("OrderNo"));
        assertEquals(45.8, order.get("Sum").getAsDouble() + order.get("Carrige").getAsDouble(), 0.001);
        // Submitting spends the 5 coupons, leaving 5 of the 10, and empties the www cart.
        assertEquals(5.0, m.balance("Token"), 0.001);
        assertTrue(lines(m, "www").isEmpty());
    }

    @Test
    public void afterLoggingInFromTheProductPageBuyNowOpensTheConfirmationWithNoOtherMembersCoupons() throws Exception {
        // With no saved login token, buy now sends the user to login first, while preferences
        // still claim 10.0 coupons.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token", null);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "Token", "10.0");
        Store.Member m = server.store.newMember("affirm_login", Md5Util.MD5("secret1"));
        GoodsDetailActivity d = GoodsDetailTest.detail("S001", 0);
        d.findViewById(R.id.tv_buynow).performClick();
        // Pausing here and resuming after login mirror the product page going to the background
        // while login is shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(d);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(d)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("affirm_login");
        EditText password = (EditText) login.findViewById(R.id.et_password);
        password.setText("secret1");
        shadowOf(login).setCurrentFocus(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(d);
        // The new member has no address, so one is created on the server before buying.
        post("MemberCenter.svc/CreateAddress", AddressTest.address(m, "张三", "广东省 深圳市 南山区 科技路1号"));

        d.findViewById(R.id.tv_buynow).performClick();
        AffirmOrder a = Robolectric.buildActivity(AffirmOrder.class, next(d)).setup().get();
        waitFor(() -> "￥27.90".equals(text(a, R.id.tv_pay_Allprice)) && "张三".equals(text(a, R.id.tv_name)));
        ListView goods = (ListView) a.findViewById(R.id.lv_affirm);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.my_footer_switch).performClick();
        // The switch answers with the no-coupons toast even though preferences held 10.0.
        assertEquals("亲，没有优惠劵可以使用哦", latestToast());
        a.findViewById(R.id.tv_affirm).performClick();
        assertEquals(OrderPay.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void theOrderUsesTheAddressPickedForIt() throws Exception {
        AffirmOrder a = checkout("affirm_pick", 1001, "www");
        Store.Member m = server.store.members.get("affirm_pick");
        // A second address, added after the screen opened, must appear in the picker.
        post("MemberCenter.svc/CreateAddress", AddressTest.address(m, "李四", "北京市 北京市 东城区 长安街2号"));

        a.findViewById(R.id.iv_affirm_address).performClick();
        Intent pick = next(a);
        AddressActivty back = Robolectric.buildActivity(AddressActivty.class, pick).setup().get();
        // Backing out of the picker returns toward the order with the same mall type.
        back.findViewById(R.id.btn_main_back).performClick();
        assertEquals("www", next(back).getStringExtra("WwwType"));

        // A second picker is built from the same intent, because the first one was left by back.
        AddressActivty addresses = Robolectric.buildActivity(AddressActivty.class, pick).setup().get();
        ListView list = (ListView) addresses.findViewById(R.id.lv_address);
        waitFor(() -> list.getCount() == 2);
        // Position 1 is the address created above; the click starts a new confirmation that
        // carries it.
        list.performItemClick(null, 1, 1);
        AffirmOrder again = Robolectric.buildActivity(AffirmOrder.class, next(addresses)).setup().get();
        waitFor(() -> "李四".equals(text(again, R.id.tv_name)) && text(again, R.id.tv_pay_Allprice).startsWith("￥"));
        settleRequests(); // the name comes with the intent, the address id with GetConsignee's answer
        again.findViewById(R.id.tv_affirm).performClick();
        // The submitted order on the server must carry the picked address.
        JsonObject order = detail(m, next(again).getStringExtra("OrderNo"));
        assertEquals("北京市 北京市 东城区 长安街2号",
                order.getAsJsonArray("info").get(0).getAsJsonObject().get("Address").getAsString());
    }

    @Test
    public void jmSubmitsToItsPayScreenAndBothBacksReturnToItsCart() throws Exception {
        AffirmOrder a = checkout("affirm_jm", 1028, "jm");
        // The hardware back key and the title bar back must both lead to the jm cart with its
        // type.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("jm", next(a).getStringExtra("WwwType"));
        AffirmOrder b = checkout("affirm_jm2", 1028, "jm");
        b.findViewById(R.id.btn_main_back).performClick();
        Intent cart = next(b);
        assertEquals(PokemonShopCarActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("jm", cart.getStringExtra("WwwType"));

        AffirmOrder c = checkout("affirm_jm3", 1028, "jm");
        waitFor(() -> text(c, R.id.tv_pay_Allprice).startsWith("￥") && "张三".equals(text(c, R.id.tv_name)));
        c.findViewById(R.id.tv_affirm).performClick();
        // jm orders go to the jm pay activity, not the common pay screen.
        assertEquals(PokeMonOrderPayActivity.class.getName(), next(c).getComponent().getClassName());

        AffirmOrder w = checkout("affirm_www_back", 1001, "www");
        w.findViewById(R.id.btn_main_back).performClick();
        Intent tab = next(w);
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        // Back from a www order returns to the main screen on its Cart tab, F3.
        assertEquals("F3", tab.getStringExtra("fragid"));
    }

    @Test
    public void withNoCouponsTheSwitchOfTheLastRowTurnsOffWhenTheListIsScrolledToIt() throws Exception {
        // Six goods, one of each, so the last row has to be reached by scrolling.
        AffirmOrder a = checkout("affirm_rows", "www", 1, "", "", 1001, 1004, 1007, 1010, 1013, 1016);
        // Coupons in preferences drop to zero after the screen opened, so the switch finds none.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "Token", "0.0");
        ListView goods = (ListView) a.findViewById(R.id.lv_affirm);
        waitFor(() -> goods.getCount() == 6);
        goods.setSelection(5);
        // Runs the layout at the new scroll position so the last visible child is the last row.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox last = (CheckBox) goods.getChildAt(goods.getChildCount() - 1).findViewById(R.id.my_footer_switch);
        last.performClick();
        assertEquals("亲，没有优惠劵可以使用哦", latestToast());
        // The switch must not stay on when the coupon dialog is refused.
        assertFalse(last.isChecked());
    }

    @Test
    public void aSessionEndedElsewhereIsToldOnceAndSubmitCanBeTappedAgain() throws Exception {
        AffirmOrder a = checkout("affirm_stale", 1001, "www");
        Store.Member m = server.store.members.get("affirm_stale");
        // The current session is kept so the finally block can put it back.
        String session = m.session;
        server.store.openSession(m); // the member logs in on another phone
        try {
            AffirmOrder b = Robolectric.buildActivity(AffirmOrder.class, a.getIntent()).setup().get();
            waitFor(() -> {
                // Each poll moves the main looper clock forward 300 ms so delayed work, such as a
                // repeated request, gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return "非法访问".equals(ShadowToast.getTextOfLatestToast());
            });
            b.findViewById(R.id.tv_affirm).performClick();
            assertEquals("非法访问", latestToast());
            // The refusal must not leave the submit button disabled.
            assertTrue(b.findViewById(R.id.tv_affirm).isClickable());
        } finally {
            m.session = session; // else a request that repeats on every refusal would never end
        }
    }

    @Test
    public void withACommaDecimalLocaleTheOrderIsSubmittedWithItsTotal() throws Exception {
        AffirmOrder a = checkout("affirm_comma", 1001, "www");
        Locale locale = Locale.getDefault();
        // German formatting writes decimals with a comma; the total handed on must still be 47.8.
        Locale.setDefault(Locale.GERMANY);
        try {
            AffirmOrder b = Robolectric.buildActivity(AffirmOrder.class, a.getIntent()).setup().get();
            waitFor(() -> "￥47.80".equals(text(b, R.id.tv_pay_Allprice)));
            settleRequests();
            b.findViewById(R.id.tv_affirm).performClick();
            assertEquals(47.8, next(b).getDoubleExtra("totalPrice", 0), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anOrderPaidWhollyWithCouponsOrPointsSendsOneCodeAndCanStillGoToWeChat() throws Exception {
        // the goods' whole total in coupons (five each of two goods without freight), or in points
        for (Object[] c : Arrays.asList(new Object[]{"www", "Token", "Token", 494}, new Object[]{"ev", "integral", "Ev", 200})) {
            // Each entry gives the mall type, the preference key, the server balance key and an
            // amount equal to the goods' total: 494 coupons for www, where five each of two goods
            // are bought with size and colour options, and 200 points for ev.
            AffirmOrder a = "www".equals(c[0]) ? checkout("affirm_zero_www", "www", 5, "小号", "白色", 1003, 1006)
                    : checkout("affirm_zero_ev", "ev", 2, "", "", 1039);
            Store.Member m = server.store.members.get("affirm_zero_" + c[0]);
            // The balance is set on the server and in preferences, as checkout does for coupons.
            m.balances.put((String) c[2], ((Integer) c[3]).doubleValue());
            SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), (String) c[1], c[3] + ".0");
            waitFor(() -> text(a, R.id.tv_pay_Allprice).startsWith("￥") && "张三".equals(text(a, R.id.tv_name)));
            settleRequests(); // the freight is asked for at create and again at resume
            ListView goods = (ListView) a.findViewById(R.id.lv_affirm);
            goods.getAdapter().getView(0, null, goods).findViewById(R.id.my_footer_switch).performClick();
            coupons("" + c[3]);
            // Paying the whole goods total, with no freight, leaves 0.00.
            waitFor(() -> "￥0.00".equals(text(a, R.id.tv_pay_Allprice)));
            a.findViewById(R.id.tv_affirm).performClick();
            Intent next = next(a);
            assertEquals(0, next.getDoubleExtra("totalPrice", -1), 0.001);
            // The pay activity is whichever class the submit started, so both mall types are built
            // the same way.
            Activity pay = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get();
            settleRequests();
            // Opening the pay screen for a zero total sends exactly one SMS code to the member.
            assertEquals(1, server.store.sms.get(m.Mobile).size());
            // Closing the code dialog keeps the pay screen open, where WeChat pay is still
            // offered.
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_back).performClick();
            pay.findViewById(R.id.rl_pay_wx).performClick();
            String no = next.getStringExtra("OrderNo");
            // The WeChat request's prepay id is the order number with a wx prefix.
            waitFor(() -> WXAPIFactory.lastReq instanceof PayReq && ("wx" + no).equals(((PayReq) WXAPIFactory.lastReq).prepayId));
        }
    }
}
