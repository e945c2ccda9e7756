/*
 * Exercises the order details screen against orders built on the server with OrderCase's helpers.
 * Each test opens OrderDeatils through details, which waits until the state text matches, then
 * taps buttons and checks both the screen they start and the order's state on the server. The same
 * two buttons change role with the order's state: btn_again confirms receipt, buys again or pays,
 * and btn_logistices tracks the parcel or opens the comment. The last test runs under a
 * comma-decimal locale.
 */
package com.calnevan.alliance.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.LogisticsActivity;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.mine.ProductCommentActivity;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.activity.order.OrderPay;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** C7, B11: an order's details, cancel, logistics, confirm receipt, buy again and the comment. */
public class OrderDetailsTest extends OrderCase {

    /** The details screen once the order has arrived in the state shown. */
    private static OrderDeatils details(Store.Member m, String no, String state) throws Exception {
        OrderDeatils d = open(OrderDeatils.class, m, no, "www");
        // The order arrives after the screen opens, so its state text is awaited before any button
        // is tapped.
        waitFor(() -> state.equals(text(d, R.id.tv_orderState)));
        return d;
    }

    @Test
    public void detailsMatchTheOrderAndCancelMovesItToCancelled() throws Exception {
        Store.Member m = buyer("details_cancel", 0);
        String no = order(m, 1001);
        OrderDeatils d = details(m, no, "等待付款");
        assertEquals(no, text(d, R.id.tv_orderNum));
        assertEquals("张三", text(d, R.id.tv_affirm_receive));
        // The item list is laid out before the total is read, as it would be on a screen.
        layout((ListView) d.findViewById(R.id.lv));
        // Two of good 1001 plus carriage come to 47.80, the same figure OrderPayTest sees.
        assertEquals("47.80", text(d, R.id.tv_Allprice));
        d.findViewById(R.id.tv_delete).performClick();
        // Cancelling is confirmed in a dialog, through its cancel_action button.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_action).performClick();
        assertEquals(ShopOrder.class.getName(), next(d).getComponent().getClassName());
        // The cancel took effect on the server, not only on screen.
        assertEquals("Cancel", detail(m, no).get("OrderStatusCode").getAsString());
    }

    @Test
    public void shippedOrderIsTrackedReceivedBoughtAgainAndRated() throws Exception {
        Store.Member m = buyer("details_flow", 500);
        String no = order(m, 1004);
        pay(m, no);
        // Paying and then shipping leaves the order awaiting receipt, with a carrier and a
        // tracking number.
        ship(no, "顺丰速运", "SF1234567890");
        OrderDeatils d = details(m, no, "等待收货");
        d.findViewById(R.id.btn_logistices).performClick();
        LogisticsActivity l = Robolectric.buildActivity(LogisticsActivity.class, next(d)).setup().get();
        waitFor(() -> "SF1234567890".equals(text(l, R.id.tv_NO)));
        assertEquals("顺丰速运", text(l, R.id.tv_name));
        // While the order awaits receipt, btn_again confirms receipt through a dialog and returns
        // to the order list.
        d.findViewById(R.id.btn_again).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_order).performClick();
        assertEquals(ShopOrder.class.getName(), next(d).getComponent().getClassName());

        // A new screen is opened, because the old one still shows the earlier state.
        d = details(m, no, "已收货");
        // Once the order is received, btn_again means buy again and opens the good's page with its
        // id.
        d.findViewById(R.id.btn_again).performClick();
        Intent again = next(d);
        assertEquals(GoodsDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1004", again.getStringExtra("ID"));
        // In the received state, btn_logistices opens the comment screen.
        d.findViewById(R.id.btn_logistices).performClick();
        ProductCommentActivity c = Robolectric.buildActivity(ProductCommentActivity.class, next(d)).setup().get();
        // An empty comment is refused with a toast before anything is sent.
        c.findViewById(R.id.sure_tv).performClick();
        assertEquals("评价不能为空", latestToast());
        ((EditText) c.findViewById(R.id.product_et)).setText("质量很好");
        c.findViewById(R.id.sure_tv).performClick();
        waitFor(c::isFinishing);
        // The server records a service score of 1 for the comment.
        assertEquals("1", detail(m, no).get("C003_ServiceScore").getAsString());
        // Tab 4 of My orders then shows its empty view, so the commented order has left that list.
        ListView rate = tab(orders("www"), R.id.order_state_bar, 4);
        View none = ((View) rate.getParent()).findViewById(R.id.tv_null);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withACommaDecimalLocaleAnUnpaidOrderOpensItsPayScreen() throws Exception {
        Store.Member m = buyer("details_comma", 0);
        String no = order(m, 1001);
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, as in 47,8; the pay screen must still
        // receive 47.8 as a number.
        Locale.setDefault(Locale.GERMANY);
        try {
            OrderDeatils d = details(m, no, "等待付款");
            d.findViewById(R.id.btn_again).performClick();
            Intent pay = next(d);
            assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
            assertEquals(47.8, pay.getDoubleExtra("totalPrice", 0), 0.001);
        } finally {
            // Restored even when an assertion fails, since the default locale outlives this test.
            Locale.setDefault(locale);
        }
    }
}
