/*
 * Tests the Cart tab and the jm cart, and provides helpers that the order confirmation tests
 * reuse. add and lines call the test server's cart endpoints with the member's auth fields, so
 * goods are put in and read back without the detail screen. wwwCart opens the main screen on the
 * Cart tab. list waits until the list holds the expected number of rows, and row builds one row
 * view from the adapter for reading or tapping.
 */
package com.calnevan.alliance.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.order.AffirmOrder;
import com.calnevan.alliance.activity.pokemon.PokemonShopCarActivity;
import com.calnevan.alliance.model.CarriageList;
import com.calnevan.alliance.order.OrderCase;
import com.calnevan.alliance.server.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** C1, C2: the Cart tab and the jm/ev cart. */
public class ShopCarTest extends OrderCase {

    /** Adds a good to the member's cart as the detail screen does. */
    public static void add(Store.Member m, int comId, String option1, String option2, int count) throws Exception {
        Map<String, Object> body = auth(m);
        body.put("Comid", "" + comId);
        body.put("Option1", option1);
        body.put("Option2", option2);
        body.put("Count", "" + count);
        // The server answers a successful add with this text in data; any other answer fails here.
        assertEquals("添加成功", post("ComCenter.svc/AddToCart", body).get("data").getAsString());
    }

    /** The member's cart lines of that mall type on the server. */
    public static List<JsonObject> lines(Store.Member m, String wwwType) throws Exception {
        Map<String, Object> body = auth(m);
        body.put("WwwType", wwwType);
        List<JsonObject> lines = new ArrayList<>();
        // data holds groups, each with its own CartModelList; the lines come out in group order,
        // which the tests index into.
        for (JsonElement g : post("ComCenter.svc/GetCartList", body).getAsJsonArray("data")) {
            for (JsonElement l : g.getAsJsonObject().getAsJsonArray("CartModelList")) {
                lines.add(l.getAsJsonObject());
            }
        }
        return lines;
    }

    /** The Cart tab, as the bottom bar and the other screens' fragid F3 open it. */
    public static FragmentActivity wwwCart() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("fragid", "F3")).setup().get();
    }

    static ListView list(FragmentActivity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.lv_shopcar);
        waitFor(() -> list.getCount() == rows);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // A null convertView builds a fresh row on each call, so a row read after a change shows
        // the current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void linesUnderTheirSupplierTickCountDeleteAndCheckOut() throws Exception {
        Store.Member m = loggedIn("cart_www");
        add(m, 1001, "", "", 2);
        add(m, 1004, "", "", 1);
        add(m, 1002, "小号", "白色", 1);
        FragmentActivity a = wwwCart();
        ListView list = list(a, 3);
        // 1001 and 1004 share supplier S001, so the second row hides its header, and 1002 starts
        // S002.
        assertEquals("S001", text(row(list, 0), R.id.tv_title_parent));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_title_parent).getVisibility());
        assertEquals("S002", text(row(list, 2), R.id.tv_title_parent));
        // 2 × 19.90 + 26.90 + 32.90 = 99.60; the prices follow from the steps below, where
        // unticking 1002 leaves 66.70 and deleting 1004 takes 86.60 down to 59.70.
        assertEquals("99.60", text(a, R.id.tv_shopcar_total));

        row(list, 2).findViewById(R.id.id_cb_select_child).performClick();
        // Unticking the 1002 line drops its 32.90, and the tick is saved on the server as well.
        waitFor(() -> "66.70".equals(text(a, R.id.tv_shopcar_total)));
        assertFalse(lines(m, "www").get(2).get("SelectRow").getAsBoolean());
        row(list, 0).findViewById(R.id.id_iv_add).performClick();
        // One more 1001 adds 19.90, giving 86.60 and a count of 3.
        waitFor(() -> "86.60".equals(text(a, R.id.tv_shopcar_total)));
        assertEquals(3, lines(m, "www").get(0).get("Count").getAsInt());
        row(list, 1).findViewById(R.id.id_tv_des_now).performClick();
        list(a, 2);
        // Deleting the 1004 line removes its 26.90 along with the row.
        assertEquals("59.70", text(a, R.id.tv_shopcar_total));

        a.findViewById(R.id.tv_shopcar_settle).performClick();
        Intent order = next(a);
        assertEquals(AffirmOrder.class.getName(), order.getComponent().getClassName());
        // Only S001 lines are still ticked, so checkout passes that supplier, its 59.70 total, and
        // a freight entry for 1001 with count 3.
        assertEquals("shopcar", order.getStringExtra("mark"));
        assertEquals("S001", order.getStringExtra("Saler"));
        assertEquals(59.7, order.getDoubleExtra("totalPrice", 0), 0.001);
        CarriageList freight = order.<CarriageList>getParcelableArrayListExtra("Carriagelist").get(0);
        assertEquals("1001", freight.getComID());
        assertEquals("3", freight.getCount());
    }

    @Test
    public void countBeyondStockAndCheckoutOfTwoSuppliersOrNoneAreRefused() throws Exception {
        Store.Member m = loggedIn("cart_rules");
        add(m, 1002, "大号", "黑色", 2);
        add(m, 1001, "", "", 1);
        FragmentActivity a = wwwCart();
        ListView list = list(a, 2);
        row(list, 0).findViewById(R.id.id_iv_add).performClick();
        // A third of this option of 1002 is refused, so the count stays 2 both on screen and on
        // the server.
        assertEquals("库存不足", latestToast());
        waitFor(() -> "2".equals(text(row(list, 0), R.id.id_tv_count_now)));
        assertEquals(2, lines(m, "www").get(0).get("Count").getAsInt());

        a.findViewById(R.id.tv_shopcar_settle).performClick();
        // Both lines are ticked, and they belong to two suppliers.
        assertEquals("请选择同一商家的商品结算", latestToast());
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.id_cb_select_child).performClick();
            int unticked = i + 1;
            // The settle label counts ticked lines: 1 after the first untick, 0 after the second.
            waitFor(() -> ("结算(" + (unticked == 1 ? 1 : 0) + ")").equals(text(a, R.id.tv_shopcar_settle)));
        }
        a.findViewById(R.id.tv_shopcar_settle).performClick();
        // With nothing ticked, settle asks for goods to be chosen.
        assertEquals("请选择要结算的商品", latestToast());
    }

    @Test
    public void theEmptyCartShowsItsEmptyState() {
        loggedIn("cart_empty");
        FragmentActivity a = wwwCart();
        waitFor(() -> a.findViewById(R.id.tv_shopcar_null).getVisibility() == View.VISIBLE);
        // Inside the tab the cart has no back button.
        assertEquals(View.GONE, a.findViewById(R.id.btn_main_back).getVisibility());
    }

    @Test
    public void theJmCartHoldsOnlyItsMallType() throws Exception {
        Store.Member m = loggedIn("cart_jm_ev");
        add(m, 1001, "", "", 1);
        add(m, 1028, "", "", 1);
        add(m, 1039, "", "", 2);
        FragmentActivity a = Robolectric.buildActivity(PokemonShopCarActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), PokemonShopCarActivity.class).putExtra("WwwType", "jm")).setup().get();
        ListView list = list(a, 1);
        // Of a www, a jm and an ev good, only the jm one, 1028, is listed.
        assertEquals(server.store.good(1028).get("Title").getAsString(), text(row(list, 0), R.id.tv_items_child));
        a.findViewById(R.id.tv_shopcar_settle).performClick();
        assertEquals("jm", next(a).getStringExtra("WwwType"));
        a.findViewById(R.id.btn_main_back).performClick();
        // Back here finishes the activity.
        assertEquals(true, a.isFinishing());
    }
}
