/*
 * Checks the favourites screen against two goods favourited through the server: the price text of
 * a row, the intent that a row tap starts, and removal one row at a time until the empty view
 * shows.
 */
package com.calnevan.alliance.goods;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.mine.CollectActivity;
import com.calnevan.alliance.order.OrderCase;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** B7: the favourites list, opened from the Mine tab. */
public class CollectTest extends OrderCase {

    @Test
    public void listOpenTheProductAndRemoveUntilEmpty() throws Exception {
        Store.Member m = loggedIn("collect_list");
        // Each AddFavorite must answer with the success message before the screen is opened, so
        // the list should hold exactly these two goods.
        for (int id : new int[]{1002, 1028}) {
            Map<String, Object> body = auth(m);
            body.put("Comid", "" + id);
            assertEquals("收藏成功", post("MemberCenter.svc/AddFavorite", body).get("msg").getAsString());
        }
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_collect);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is good 1028, and its price is formatted with two decimals, so a Price of 45.9
        // would read 45.90 after the prefix.
        assertEquals("直供价：" + String.format("%.2f", server.store.good(1028).get("Price").getAsDouble()),
                ((TextView) row.findViewById(R.id.zhigongjia)).getText().toString());

        list.performItemClick(null, 1, 1);
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1028", detail.getStringExtra("ID"));
        assertEquals("jm", detail.getStringExtra("mallType"));

        // left is the number of rows expected after each delete, 1 and then 0; at 0 the empty view
        // ll_nocollect must be visible instead. It is copied to rows because the lambda needs an
        // effectively final value.
        for (int left = 1; left >= 0; left--) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delcollection).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.confirm_action).performClick();
            int rows = left;
            waitFor(() -> rows == 0 ? a.findViewById(R.id.ll_nocollect).getVisibility() == View.VISIBLE
                    : list.getCount() == rows);
        }
    }
}
