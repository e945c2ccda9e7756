/*
 * Checks the money screens reached from the Mine tab. A ConsumerActivity opened with a title and a
 * zero balance extra must show the server's figure instead. Its right-hand button must start the
 * detail screen, whose list fills from the member's history. balance and detail build those
 * screens, and scrollToTheEnd imitates the end-of-list scroll that makes a detail list fetch its
 * next page. Each test calls loggedIn first and writes entries through server.store, so the
 * screens read that data back.
 */
package com.calnevan.alliance.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.ConsumerActivity;
import com.calnevan.alliance.activity.mine.ConsumerDetailActivity;
import com.calnevan.alliance.activity.mine.EpDetailActivity;
import com.calnevan.alliance.model.ConsumerDetailBean;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** D1: the balances of the Mine tab's entries (ConsumerActivity, as MineFragment starts it) and their history. */
public class BalanceTest extends MallTest {

    /**
     * The balance extra starts at "0", so any other amount shown can only have come from the
     * server's answer.
     */
    static ConsumerActivity balance(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumerActivity.class)
                .putExtra("title", title).putExtra("balance", "0");
        return Robolectric.buildActivity(ConsumerActivity.class, intent).setup().get();
    }

    /**
     * Always builds EpDetailActivity with the intent's extras; its DetailName extra picks the
     * history listed, so this one screen serves all four balances below.
     */
    static ListView detail(Intent intent) {
        return Robolectric.buildActivity(EpDetailActivity.class, intent).setup().get().findViewById(R.id.lv_epdetail);
    }

    @Test
    public void eachBalanceShowsTheServersAndItsHistory() {
        Store.Member m = loggedIn("d1each");
        server.store.change(m, "Token", 11, "返消费券");
        server.store.change(m, "Ev", 22, "签到积分");
        server.store.change(m, "Ep", 33.5, "EP充值");
        server.store.change(m, "GoodsTicket", 44, "赠购物券");
        // Each row holds the screen title, the expected balance text, the DetailName the detail
        // screen is started with, and the note of the single history entry. For example, the 33.5
        // EP entry must show as ¥33.50, with two decimals. Two store keys differ from their
        // DetailName: Token goes with Consumer, GoodsTicket with 购物劵.
        String[][] cases = {{"消费券", "¥11.00", "Consumer", "返消费券"}, {"积分详情", "¥22.00", "Ev", "签到积分"},
                {"EP详情", "¥33.50", "Ep", "EP充值"}, {"购物券详情", "¥44.00", "购物劵", "赠购物券"}};
        for (String[] c : cases) {
            ConsumerActivity a = balance(c[0]);
            TextView shown = a.findViewById(R.id.tv_balance);
            // Comparing the whole string also checks the currency sign and the two-decimal
            // rounding.
            waitFor(() -> c[1].equals(shown.getText().toString()));
            a.findViewById(R.id.tv_main_right).performClick();
            // The detail screen is only recorded as started, not run, so it is built from that
            // intent by hand.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(c[2], next.getStringExtra("DetailName"));
            ListView rows = detail(next);
            // Exactly one row, since the member has a single entry for each balance.
            waitFor(() -> rows.getCount() == 1);
            assertEquals(c[3], ((ConsumerDetailBean) rows.getItemAtPosition(0)).getNotes());
        }
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        Store.Member m = loggedIn("d1paging");
        // Twenty entries numbered 1 to 20 in the order written, so the notes reveal their order in
        // the list.
        for (int i = 1; i <= 20; i++) {
            server.store.change(m, "Ep", i, "充值" + i);
        }
        ListView rows = detail(new Intent(RuntimeEnvironment.getApplication(), EpDetailActivity.class)
                .putExtra("DetailName", "Ep"));
        // The first page holds 15 rows; the other 5 arrive only after scrolling.
        waitFor(() -> rows.getCount() == 15);
        scrollToTheEnd(rows);
        waitFor(() -> rows.getCount() == 20);
        // Newest first: the last entry written is row 0 and the first written is row 19, so the
        // appended page continued the order rather than repeating the first page.
        assertEquals("充值20", ((ConsumerDetailBean) rows.getItemAtPosition(0)).getNotes());
        assertEquals("充值1", ((ConsumerDetailBean) rows.getItemAtPosition(19)).getNotes());
    }

    /** Scrolls to the last row and stops there, as a finger does. */
    static void scrollToTheEnd(ListView rows) {
        // On an empty list last would be -1; the callers only scroll lists that already hold 15
        // rows.
        int last = rows.getCount() - 1;
        rows.setSelection(last);
        waitFor(() -> rows.getLastVisiblePosition() == last);
        // setSelection reports no change of scroll state, so the listener the screen registered is
        // read from the list's private field. It is then told directly that scrolling came to rest
        // at the end, which is what triggers loading more.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(rows, "mOnScrollListener");
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theCouponDetailScreenAlsoAppendsTheNextPage() {
        Store.Member m = loggedIn("d1coupons");
        for (int i = 1; i <= 20; i++) {
            server.store.change(m, "Token", i, "返券" + i);
        }
        // The coupon detail screen takes no extras and uses its own list view.
        ListView rows = Robolectric.buildActivity(ConsumerDetailActivity.class).setup().get().findViewById(R.id.lv_consumer);
        waitFor(() -> rows.getCount() == 15);
        scrollToTheEnd(rows);
        // Only growth is awaited here, so that the settling below happens before the exact count.
        waitFor(() -> rows.getCount() > 15);
        // With pending requests settled, a page appended more than once would show up in the count
        // of 20.
        settleRequests();
        assertEquals(20, rows.getCount());
        assertEquals("返券1", ((ConsumerDetailBean) rows.getItemAtPosition(19)).getNotes());
    }

    @Test
    public void noHistoryAndLoggedOut() {
        loggedIn("d1empty");
        // A member with no Ev entries, so the empty-history view must appear.
        EpDetailActivity d = Robolectric.buildActivity(EpDetailActivity.class,
                new Intent().putExtra("DetailName", "Ev")).setup().get();
        View none = d.findViewById(R.id.tv_no_detail);
        waitFor(() -> none.getVisibility() == View.VISIBLE);

        // Replacing the saved token with one the server never issued makes the balance request
        // fail as logged out, and the screen must answer with the login toast.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token", "stale");
        balance("EP详情");
        waitFor(() -> "请先登录".equals(latestToast()));
    }
}
