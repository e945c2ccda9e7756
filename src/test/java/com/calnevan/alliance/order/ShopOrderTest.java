/*
 * Drives the order list screens against the test server. Each test builds a buyer's orders through
 * the OrderCase helpers (order, pay, ship, receive, or a direct post), then opens ShopOrder for a
 * mall type, or SellerOrder, taps a tab of its state bar and reads the order numbers the tab's
 * list shows. The lists are expected with the newest order first. Row buttons are checked through
 * the intent each click starts, read with next. Rows are picked by child index only after shown
 * has laid the list out, so every row is a child view.
 */
package com.calnevan.alliance.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.LogisticsActivity;
import com.calnevan.alliance.activity.mine.ProductCommentActivity;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.activity.order.OrderPay;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.seller.SellerOrder;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** C6, C8: my orders by state and mall type, their row buttons, and the merchant's tabs. */
public class ShopOrderTest extends OrderCase {

    @Test
    public void eachTabListsTheOrdersOfItsStateAndMallType() throws Exception {
        // The 500 EP is the balance the EP payments below draw on.
        Store.Member m = buyer("list_tabs", 500);
        // The test expects good 1031's order on the jm screen only, as checked last.
        String waiting = order(m, 1001), paid = order(m, 1004), jm = order(m, 1031);
        pay(m, paid);
        ShopOrder www = orders("www");
        // Tab 0 holds every state of the mall type, newest first: the paid order was made after
        // the waiting one.
        assertEquals(Arrays.asList(paid, waiting), shown(tab(www, R.id.order_state_bar, 0)));
        // Tab 1 keeps only the unpaid order, and tab 2 only the paid one.
        assertEquals(Collections.singletonList(waiting), shown(tab(www, R.id.order_state_bar, 1)));
        assertEquals(Collections.singletonList(paid), shown(tab(www, R.id.order_state_bar, 2)));
        // Tab 3 matches neither order. Its empty-list view is a sibling of the list, found through
        // the list's parent, and it turns visible only once the answer arrives, hence the wait.
        View none = ((View) tab(www, R.id.order_state_bar, 3).getParent()).findViewById(R.id.tv_null);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList(jm), shown(tab(orders("jm"), R.id.order_state_bar, 0)));
    }

    @Test
    public void rowButtonsLeadWhereTheCodeSays() throws Exception {
        Store.Member m = buyer("list_rows", 500);
        // One order per state: unpaid; paid and shipped; received after shipping. ship needs a
        // paid order, so pay always comes first.
        String waiting = order(m, 1001), shipped = order(m, 1004), received = order(m, 1007);
        pay(m, shipped);
        ship(shipped, "顺丰速运", "SF1");
        pay(m, received);
        ship(received, "顺丰速运", "SF2");
        receive(m, received);
        ShopOrder a = orders("www");
        ListView list = tab(a, R.id.order_state_bar, 0);
        // shown lays the list out 4000 px tall, so all three rows are children and each child
        // index equals its list position.
        assertEquals(Arrays.asList(received, shipped, waiting), shown(list));
        // Row 2 is the unpaid order. Its btn_again leads to payment with that order's number and
        // total.
        list.getChildAt(2).findViewById(R.id.btn_again).performClick();
        Intent pay = next(a);
        assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
        assertEquals(waiting, pay.getStringExtra("OrderNo"));
        assertEquals(47.8, pay.getDoubleExtra("totalPrice", 0), 0.001);
        // A click on the row itself, rather than on a button, opens the order's details.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent details = next(a);
        assertEquals(OrderDeatils.class.getName(), details.getComponent().getClassName());
        assertEquals(waiting, details.getStringExtra("OrderNo"));
        // On the received order, btn_logistics leads to rating despite its id, and btn_again
        // carries the good's id 1007 rather than the order number.
        list.getChildAt(0).findViewById(R.id.btn_logistics).performClick();
        assertEquals(ProductCommentActivity.class.getName(), next(a).getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.btn_again).performClick();
        assertEquals("1007", next(a).getStringExtra("ID"));
        // On the shipped order, btn_logistics shows tracking for that order number.
        list.getChildAt(1).findViewById(R.id.btn_logistics).performClick();
        Intent logistics = next(a);
        assertEquals(LogisticsActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals(shipped, logistics.getStringExtra("OrderNo"));
        // On the shipped order, btn_again asks for confirmation in a dialog. Confirming marks the
        // order Success on the server and reopens ShopOrder.
        list.getChildAt(1).findViewById(R.id.btn_again).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_order).performClick();
        assertEquals(ShopOrder.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Success", detail(m, shipped).get("OrderStatusCode").getAsString());
    }

    @Test
    public void aRowShownInAnotherOrdersRowShowsItsOwnStateAndButtons() throws Exception {
        Store.Member m = buyer("list_recycled", 500);
        // One order per row state, so a reused row must switch between unlike states.
        String cancelled = order(m, 1001), shipped = order(m, 1004), received = order(m, 1007), waiting = order(m, 1010);
        Map<String, Object> cancel = auth(m);
        cancel.put("OrderNo", cancelled);
        post("OrderCenter.svc/OrderCancel", cancel);
        pay(m, shipped);
        ship(shipped, "顺丰速运", "SF3");
        pay(m, received);
        ship(received, "顺丰速运", "SF4");
        receive(m, received);
        ListView list = tab(orders("www"), R.id.order_state_bar, 0);
        assertEquals(Arrays.asList(waiting, received, shipped, cancelled), shown(list));
        // As the list does on a scroll, each order is shown in the row the one before it left.
        View row = list.getAdapter().getView(0, null, list);
        // The button is kept from the first row, so the checks below read the same reused view.
        Button logistics = row.findViewById(R.id.btn_logistics);
        // Reusing the unpaid order's row for the received one must show this button, now labelled
        // for rating.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, logistics.getVisibility());
        assertEquals("去评价", logistics.getText().toString());
        list.getAdapter().getView(2, row, list);
        list.getAdapter().getView(3, row, list);
        // After the shipped and cancelled orders pass through, the row shows the cancelled order's
        // state text, not an earlier order's.
        assertEquals("已经取消", ((TextView) row.findViewById(R.id.tv_orderState)).getText().toString());
    }

    @Test
    public void theRateTabFindsAnUnratedOrderBehindTenRatedOnes() throws Exception {
        Store.Member m = buyer("list_rate", 600);
        String unrated = null;
        for (int i = 0; i < 11; i++) {
            String no = order(m, 1001);
            pay(m, no);
            ship(no, "顺丰速运", "SF" + i);
            receive(m, no);
            // The first order made stays unrated. With the newest order first, it lies behind the
            // ten rated ones, so a tab that looked only at the newest ten would not find it.
            if (i == 0) {
                unrated = no;
                continue;
            }
            Map<String, Object> score = auth(m);
            score.put("Oper", m.MemberCode);
            score.put("OrderCode", no);
            score.put("ComId", "1001");
            score.put("Comment", "好");
            post("ComCenter.svc/CreateServiceScore", score);
        }
        // Tab 4 keeps only orders still to be rated.
        assertEquals(Collections.singletonList(unrated), shown(tab(orders("www"), R.id.order_state_bar, 4)));
    }

    @Test
    public void theMerchantsThreeTabsListOrders() throws Exception {
        Store.Member m = buyer("list_seller", 500);
        String waiting = order(m, 1001), received = order(m, 1004);
        pay(m, received);
        ship(received, "圆通快递", "YT1");
        receive(m, received);
        // SellerOrder is started with no extras, unlike ShopOrder, which takes WwwType.
        SellerOrder s = Robolectric.buildActivity(SellerOrder.class).setup().get();
        // The three tabs list all orders newest first, then only the unpaid one, then only the
        // received one.
        assertEquals(Arrays.asList(received, waiting), shown(tab(s, R.id.btn_seller_bar, 0)));
        assertEquals(Collections.singletonList(waiting), shown(tab(s, R.id.btn_seller_bar, 1)));
        assertEquals(Collections.singletonList(received), shown(tab(s, R.id.btn_seller_bar, 2)));
    }
}
