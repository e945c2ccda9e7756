/*
 * Checks the points mall, opened from the Mine tab or directly: its balance and daily sign-in
 * against the server, its banner and goods tabs, a good's detail, and the cart and order buttons,
 * all of which pass the ev mall type. A last test covers the older points screen in the mine
 * package. It checks that the list keeps one set of spacings and one scroll listener however often
 * the tabs are tapped.
 */
package com.calnevan.alliance.mall;

import static com.calnevan.alliance.mall.MineTabTest.click;
import static com.calnevan.alliance.mall.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.ev.IntegralActivity;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.PokemonShopCarActivity;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** D4: the points mall, its balance, daily sign-in, banner, goods tabs, detail, cart and orders. */
public class PointsMallTest extends MallTest {
    @Test
    public void signingInAddsOnePointOnceAndThenGivesTheLimitMessage() {
        Store.Member m = loggedIn("ev701");
        server.store.change(m, "Ev", 5, "赠送");
        MainActivity mine = MineTabTest.mineTabOf(m);
        Intent open = click(mine, R.id.rl_integral);
        // Points given since the Mine tab showed 5: the points mall shows the server's 15.
        server.store.change(m, "Ev", 10, "赠送");
        // The screen is built from the Mine tab's intent after the top-up, so the figure it shows
        // is the one it loads itself.
        IntegralActivity ev = Robolectric.buildActivity(IntegralActivity.class, open).setup().get();
        waitFor(() -> "未签到".equals(text(ev, R.id.bt_qiandao)) && "15.00".equals(text(ev, R.id.tv_qianjifeng)));

        // Sign-in is checked both on the screen and on the server: one point turns 15 into 16.
        ev.findViewById(R.id.bt_qiandao).performClick();
        waitFor(() -> "已签到".equals(text(ev, R.id.bt_qiandao)));
        // The screen's own update reads 16.0, with one decimal, unlike the 16.00 shown after a
        // load.
        assertEquals("16.0", text(ev, R.id.tv_qianjifeng));
        assertEquals(16, m.balance("Ev"), 0);
        // A second tap on the same day is refused, and the balance stays 16.
        ev.findViewById(R.id.bt_qiandao).performClick();
        waitFor(() -> "你已经达到今日签到上线的限制".equals(latestToast()));
        assertEquals(16, m.balance("Ev"), 0);

        // A fresh screen from the same intent loads the signed-in state and 16.00 from the server.
        IntegralActivity again = Robolectric.buildActivity(IntegralActivity.class, open).setup().get();
        waitFor(() -> "今日已签到！".equals(text(again, R.id.bt_qiandao)) && "16.00".equals(text(again, R.id.tv_qianjifeng)));
    }

    @Test
    public void theBannerAndTabsShowAndEvGoodsOpenTheirDetailAndTheButtonsTheEvCartAndOrders() {
        loggedIn("ev702");
        IntegralActivity ev = Robolectric.setupActivity(IntegralActivity.class);
        RecyclerView list = (RecyclerView) ev.findViewById(R.id.recycler_view);
        // The first list shows one good, 积分兑换好礼1; the ll_costume_underwear tab replaces it with
        // 积分兑换好礼9.
        waitFor(() -> list.getChildCount() == 1 && "积分兑换好礼1".equals(title(list)));
        ev.findViewById(R.id.ll_costume_underwear).performClick();
        waitFor(() -> list.getChildCount() == 1 && "积分兑换好礼9".equals(title(list)));
        // The tab's list has the two spacings once, as the first list had.
        assertEquals(2, list.getItemDecorationCount());
        ViewFlow banner = (ViewFlow) ev.findViewById(R.id.viewflow_top);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);

        // Tapping the good's row opens the detail of good 1047 in the ev mall.
        Intent detail = click(list.getChildAt(0), R.id.ll_home_goods);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1047", detail.getStringExtra("ID"));
        assertEquals("ev", detail.getStringExtra("mallType"));

        assertEquals("购物车", tapWord(ev.findViewById(R.id.goTop)));
        Intent cart = shadowOf(ev).getNextStartedActivity();
        assertEquals(PokemonShopCarActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("ev", cart.getStringExtra("WwwType"));
        Intent orders = click(ev, R.id.tv_buy_msg);
        assertEquals(ShopOrder.class.getName(), orders.getComponent().getClassName());
        assertEquals("ev", orders.getStringExtra("WwwType"));
    }

    @Test
    public void theOlderPointsMallKeepsThinDividersAndOneLoaderAcrossTabs() {
        loggedIn("ev703");
        // Named in full because its simple name matches the ev IntegralActivity imported above.
        com.calnevan.alliance.activity.mine.IntegralActivity ev =
                Robolectric.setupActivity(com.calnevan.alliance.activity.mine.IntegralActivity.class);
        RecyclerView list = (RecyclerView) ev.findViewById(R.id.recycler_view);
        for (int tab : new int[]{R.id.ll_all, R.id.ll_costume_underwear}) {
            ev.findViewById(tab).performClick();
            waitFor(() -> list.getChildCount() == 1);
            // The row must keep a right spacing of 4 and a bottom spacing of 2 after each tab tap,
            // so a tap adds no second divider.
            assertEquals(4, list.getLayoutManager().getRightDecorationWidth(list.getChildAt(0)));
            assertEquals(2, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(0)));
            // mScrollListeners is RecyclerView's private list, read by reflection; one entry means
            // the tab taps do not each add a loader.
            assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());
        }
    }

    private static String title(RecyclerView list) {
        // Reads the title of the first row on screen.
        return ((TextView) list.getChildAt(0).findViewById(R.id.txt_title_integtal)).getText().toString();
    }
}
