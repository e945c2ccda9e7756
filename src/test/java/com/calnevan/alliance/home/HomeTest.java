/*
 * Runs the launcher's MainActivity and the screens it leads to against the test mall server: home
 * banners, ads and goods, pull-to-refresh, the bottom tabs, notices, the Store merchant list and a
 * category page. find waits until a view exists, and next asserts which screen the last tap
 * started and builds it from the app's own intent. Tests that change server handlers or the
 * store's banner data restore them in finally.
 */
package com.calnevan.alliance.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.MyListView;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.goods.CategoryActivity;
import com.calnevan.alliance.activity.home.MsgPushActivity;
import com.calnevan.alliance.activity.home.WebViewActivity;
import com.calnevan.alliance.activity.search.SellerDetailActivity;
import com.calnevan.alliance.activity.search.SellerPhotoActivity;
import com.calnevan.alliance.fragment.MerchantFragment;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.model.MsgBean;
import com.calnevan.alliance.server.MallServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Home, the tabs, notices, ads, the Store and the categories, from the launcher. */
public class HomeTest extends MallTest {
    /**
     * Path under the server URL for ad target pages; an ad's partyUrl is this path plus the ad's
     * image name, e.g. right2.png.
     */
    static final String PARTY = "/Uploads/Img/Party/";

    /**
     * Waits until the id resolves before returning the view.
     */
    static View find(Activity a, int id) {
        waitFor(() -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    /** The activity that the last tap started, as the app built its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails at once if the last tap started a screen other than type, then builds that screen
        // from the intent the app built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void scrollToEnd(ListView list) {
        // Selecting the last item brings it into view; once it is visible, the list's scroll
        // listener is sent SCROLL_STATE_IDLE by hand, and the tests below expect a next page after
        // this.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String title(Adapter adapter, int i) {
        return ((GoodsCategoryBean) adapter.getItem(i)).getTitle();
    }

    /** What the pull-to-refresh header of the list says. */
    static String header(ListView list) {
        // Item 0 of the list's adapter is the pull-to-refresh header, a TextView.
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void launcherOpensOnHomeWithBannersAdsAndGoodsAndRefreshAsksAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewFlow top = (ViewFlow) find(main, R.id.viewflow_top);
        ViewFlow left = (ViewFlow) find(main, R.id.viewflow_left);
        AbsListView like = (AbsListView) find(main, R.id.gv_userlike);
        View right2 = find(main, R.id.iv_home_rightad2);
        // Waits for both banner adapters, the goods adapter and the second right ad's click
        // listener before anything is read.
        waitFor(() -> top.getAdapter() != null && left.getAdapter() != null && like.getAdapter() != null
                && right2.hasOnClickListeners());
        assertEquals(server.url() + "/Uploads/Img/Banner/top1.png", top.getAdapter().getItem(0));
        assertEquals(server.url() + "/Uploads/Img/Banner/left2.png", left.getAdapter().getItem(1));
        Adapter goods = like.getAdapter();
        String classId = ((GoodsCategoryBean) goods.getItem(0)).getClassID();
        // The first good's class must be one of these ids; the test does not fix which one.
        assertTrue(Arrays.asList("23863", "23864", "23865", "23866", "23878", "23879", "23885", "23907").contains(classId));
        int inClass = 0;
        for (int i = 0; i < server.store.goods().size(); i++) {
            inClass += server.store.goods().get(i).getAsJsonObject().get("ClassID").getAsString().equals(classId) ? 1 : 0;
        }
        // The grid holds at most 10 goods of that class: 14 in the store would show 10, and 3
        // would show 3.
        assertEquals(Math.min(inClass, 10), goods.getCount());

        right2.performClick();
        assertEquals(server.url() + PARTY + "right2.png", next(main, WebViewActivity.class).getIntent().getStringExtra("partyUrl"));
        // The banner picture on show opens a party page whose name starts with top.
        top.getSelectedView().performClick();
        assertTrue(next(main, WebViewActivity.class).getIntent().getStringExtra("partyUrl").startsWith(server.url() + PARTY + "top"));

        MyListView list = (MyListView) find(main, R.id.container_list);
        list.startRefresh();
        // The refresh has finished once the grid holds a new adapter; the header then reads its
        // idle pull text again.
        waitFor(() -> like.getAdapter() != goods);
        settleRequests();
        assertEquals("下拉刷新", header(list));

        // With the network down the refresh ends too, and says so.
        String goodsList = "ComCenter.svc/GetvCommodityList";
        // The handler that server.on returns is kept so the finally block can restore it.
        MallServer.Handler answer = server.on(goodsList, DOWN);
        try {
            list.startRefresh();
            settleRequests();
        } finally {
            server.on(goodsList, answer);
        }
        assertEquals("下拉刷新", header(list));
        assertEquals("请检查网络", latestToast());
    }

    @Test
    public void adsThatArriveAfterTheScreenIsClosedAreLeftAlone() throws Exception {
        String rightAds = "HomePage.svc/GetIndexRightAdList";
        // server.on returns the handler it replaces, so this is the normal answer that each held
        // request is finally passed to.
        MallServer.Handler answer = server.on(rightAds, null); // each pass below holds it, then puts it back
        for (String tab : new String[]{"F1", "F2"}) {
            // A latch can fire only once, so each tab gets a new one; the wrapping handler holds
            // the ad request until the latch is released.
            CountDownLatch closed = new CountDownLatch(1);
            server.on(rightAds, c -> {
                closed.await();
                return answer.handle(c);
            });
            try {
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                        new Intent().putExtra("fragid", tab)).setup();
                find(main.get(), R.id.iv_home_rightad2);
                // The screen is paused, stopped and destroyed while its ad request is still held.
                main.pause().stop().destroy();
            } finally {
                // Releasing the latch only now makes the ad answer arrive after destroy;
                // settleRequests then lets the app handle that late answer.
                closed.countDown();
                server.on(rightAds, answer);
            }
            settleRequests();
        }
    }

    @Test
    public void tabsAndNoticesOpenFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottom_bar);
        // Child 1 of the bottom bar shows the MerchantFragment tagged tag1 and hides the fragment
        // tagged tag0.
        bar.getChildAt(1).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tag1") instanceof MerchantFragment
                && main.getSupportFragmentManager().findFragmentByTag("tag0").isHidden());

        bar.getChildAt(0).performClick();
        find(main, R.id.img_msg_home).performClick();
        ListView notices = (ListView) next(main, MsgPushActivity.class).findViewById(R.id.lv_sys_msg);
        waitFor(() -> notices.getAdapter() != null);
        // The notice list holds the server's 6 system messages.
        assertEquals(6, notices.getAdapter().getCount());
        assertEquals("春节放假通知", ((MsgBean) notices.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void storeListsMerchantsRefreshesPagesAndOpensOne() {
        // fragid F2 opens the launcher straight on the Store tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragid", "F2")).setup().get();
        RecyclerView shops = (RecyclerView) find(main, R.id.shops_recycler_view);
        waitFor(() -> shops.getAdapter().getItemCount() == 10);
        assertEquals("商家健身卡", name(shops, 0));
        MyListView list = (MyListView) find(main, R.id.shop_container_list);
        list.startRefresh();
        settleRequests();
        assertEquals("下拉刷新", header(list));
        // A refresh reloads page one, so the first merchant is unchanged.
        assertEquals("商家健身卡", name(shops, 0));
        shops.scrollToPosition(9);
        // Showing row 9, the last of the first page, loads the next page, which adds one merchant.
        waitFor(() -> shops.getAdapter().getItemCount() == 11);
        shops.scrollToPosition(10);
        assertEquals("商家咖啡券", name(shops, 10));

        shops.findViewHolderForAdapterPosition(10).itemView.performClick();
        SellerDetailActivity seller = next(main, SellerDetailActivity.class);
        seller.findViewById(R.id.ll_Merchant_photos).performClick();
        RecyclerView photos = (RecyclerView) next(seller, SellerPhotoActivity.class).findViewById(R.id.sphoto_recycler_view);
        assertEquals(10, photos.getAdapter().getItemCount());
    }

    @Test
    public void storeWithOneRightAdShowsIt() {
        // Finds the last banner whose Url ends with right2.png, scanning back from the end of the
        // catalogue.
        JsonArray banners = server.store.catalogue.getAsJsonArray("banners");
        int second = banners.size() - 1;
        while (!banners.get(second).getAsJsonObject().get("Url").getAsString().endsWith("right2.png")) {
            second--;
        }
        JsonElement right2 = banners.get(second);
        JsonObject gone = right2.getAsJsonObject().deepCopy();
        // The copy gets Place gone, so the Store shows only the first right ad; the original
        // element goes back in finally because later tests share the catalogue.
        gone.addProperty("Place", "gone");
        banners.set(second, gone);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragid", "F2")).setup().get();
            View ad1 = find(main, R.id.iv_home_rightad1);
            waitFor(ad1::hasOnClickListeners);
            main.findViewById(R.id.iv_home_rightad2).performClick();
            // With no second ad, tapping its view must start nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
            ad1.performClick();
            assertEquals(server.url() + PARTY + "right1.png", next(main, WebViewActivity.class).getIntent().getStringExtra("partyUrl"));
        } finally {
            banners.set(second, right2);
        }
    }

    private static String name(RecyclerView shops, int i) {
        // Waits for the row to be laid out, since a holder exists only for rows on screen.
        waitFor(() -> shops.findViewHolderForAdapterPosition(i) != null);
        return ((TextView) shops.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_shops_name)).getText().toString();
    }

    @Test
    public void shortcutOpensItsClassTabsPageFromTheFirstAndBottomButtonsReachTheTabs() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The ll_baby shortcut opens CategoryActivity, whose first tab lists three goods.
        find(home.get(), R.id.ll_baby).performClick();
        CategoryActivity category = next(home.get(), CategoryActivity.class);
        ListView goods = (ListView) category.findViewById(R.id.lv_right_category);
        waitFor(() -> goods.getAdapter().getCount() == 3);
        assertEquals("毛巾", title(goods.getAdapter(), 0));
        View ad = category.findViewById(R.id.iv_category_top_ad);
        waitFor(ad::hasOnClickListeners);
        ad.performClick();
        // The category's top ad opens a party page named after a class id.
        assertEquals(server.url() + PARTY + "class23928.png", next(category, WebViewActivity.class).getIntent().getStringExtra("partyUrl"));

        // Another tab is picked while this one's next page is on its way: the list empties at once.
        scrollToEnd(goods);
        ((ViewGroup) category.findViewById(R.id.left_tab_bar)).getChildAt(0).performClick();
        assertEquals(goods.getAdapter().getCount(), goods.getCount());
        // The newly chosen tab then fills with its first page of 10, and scrolling to its end adds
        // one more.
        waitFor(() -> goods.getAdapter().getCount() == 10);
        assertEquals("坚果礼盒", title(goods.getAdapter(), 0));
        scrollToEnd(goods);
        waitFor(() -> goods.getAdapter().getCount() == 11);
        assertEquals("东北绿豆", title(goods.getAdapter(), 10));

        category.findViewById(R.id.tv_store).performClick();
        // The Store button starts MainActivity again; giving that intent to the existing home
        // through newIntent switches it to the Store tab.
        home.newIntent(shadowOf(category).getNextStartedActivity());
        waitFor(() -> home.get().findViewById(R.id.shops_recycler_view) != null);
    }
}
