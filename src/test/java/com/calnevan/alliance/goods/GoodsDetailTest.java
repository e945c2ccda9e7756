/*
 * Exercises the supplier shop and product detail screens against the test mall server. shop and
 * detail build each screen from the intent the app itself fires, so a test starts where a user
 * tapping a good would be; popup returns the latest popup window, which holds the option picker.
 * Tests that swap a server handler keep the handler that server.on returns and put it back in
 * finally, so later tests get normal answers.
 */
package com.calnevan.alliance.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calnevan.alliance.cart.ShopCarTest.lines;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.goods.GoodsDetailActivity;
import com.calnevan.alliance.activity.goods.ShopActivity;
import com.calnevan.alliance.activity.mine.CustomerServiceActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.mine.ProductCommentActivity;
import com.calnevan.alliance.activity.order.AffirmOrder;
import com.calnevan.alliance.activity.order.OrderDeatils;
import com.calnevan.alliance.fragment.goods.ProductCommentView;
import com.calnevan.alliance.fragment.goods.ProductDetailsView;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.GoodsCategoryBean;
import com.calnevan.alliance.order.OrderCase;
import com.calnevan.alliance.server.MallServer;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/** A11, A7-A10: a supplier's shop, the product's pages, options, cart, buy now and favourites. */
public class GoodsDetailTest extends OrderCase {

    /** The supplier's shop as the detail's shop button opens it. */
    static ShopActivity shop(String saler) {
        // Builds the shop screen from an intent whose only extra is the supplier code under Saler.
        return Robolectric.buildActivity(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopActivity.class).putExtra("Saler", saler)).setup().get();
    }

    /** The detail of the shop's good at position, opened by tapping it. */
    public static GoodsDetailActivity detail(String saler, int position) {
        ShopActivity shop = shop(saler);
        RecyclerView grid = (RecyclerView) shop.findViewById(R.id.gv_shop);
        // The adapter must first hold the position and the grid be scrolled there, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        waitFor(() -> grid.getAdapter().getItemCount() > position);
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_home_goods).performClick();
        // next(shop) is the intent the tap fired, so the detail gets the same extras the app
        // sends.
        return Robolectric.buildActivity(GoodsDetailActivity.class, next(shop)).setup().get();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void shopListsTheSuppliersGoodsAndTheNextPageOnScroll() {
        ShopActivity shop = shop("S001");
        RecyclerView grid = (RecyclerView) shop.findViewById(R.id.gv_shop);
        assertEquals("S001", text(shop, R.id.tv_shop_title));
        // The first page holds 10 goods; showing the last of them asks for the next page, which
        // brings the count to 18.
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        grid.scrollToPosition(9);
        waitFor(() -> grid.getAdapter().getItemCount() == 18);
    }

    @Test
    public void aShopWhoseGoodsCannotBeLoadedSaysSo() throws Exception {
        // DOWN replaces the shop list answer, and the previous handler is restored so the outage
        // stays inside this test.
        MallServer.Handler list = server.on("ShopCenter.svc/GetShopComList", DOWN);
        try {
            shop("S001");
            assertEquals("请检查网络", latestToast());
        } finally {
            server.on("ShopCenter.svc/GetShopComList", list);
        }
    }

    @Test
    public void detailShowsPicturesNamePriceFreightAndItsPages() {
        // Position 1 in S001's shop is good 1003, as the share text below shows.
        GoodsDetailActivity d = detail("S001", 1);
        waitFor(() -> "针织开衫".equals(text(d, R.id.tv_goods_name)));
        assertEquals("45.90", text(d, R.id.tv_goods_price));
        assertEquals("直供价格：", text(d, R.id.tv_goods_price_name));
        waitFor(() -> "包邮".equals(text(d, R.id.tv_goods_trans)));
        // The indicator reads current picture over total; setCurrentItem(2) selects the third
        // picture, so 1/3 becomes 3/3.
        waitFor(() -> "1/3".equals(text(d, R.id.vp_indic_tv)));
        ((ViewPager) d.findViewById(R.id.iv_goods)).setCurrentItem(2);
        assertEquals("3/3", text(d, R.id.vp_indic_tv));


        d.findViewById(R.id.more_iv).performClick();
        // The share button starts a chooser, whose EXTRA_INTENT holds the share intent with the
        // product link as its text.
        Intent share = next(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(NetWorkConstant.PRODUCT_DETAIL_VIEW + "1003", share.getStringExtra(Intent.EXTRA_TEXT));
        d.findViewById(R.id.tv_customer_service).performClick();
        assertEquals(CustomerServiceActivity.class.getName(), next(d).getComponent().getClassName());
        d.findViewById(R.id.tv_details_shop).performClick();
        assertEquals("S001", next(d).getStringExtra("Saler"));
    }

    /** The address the tab's web page loaded, once the tab is open (Glide adds a fragment of its own). */
    private static String tabPage(GoodsDetailActivity d, int tab, Class<? extends Fragment> page) {
        // Clicking the tab adds its fragment; the wait collects views only from fragments of
        // exactly that class, so other fragments in the manager are ignored, and the first view
        // found is taken as the tab's WebView.
        d.findViewById(tab).performClick();
        List<View> shown = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : d.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == page && f.getView() != null) {
                    shown.add(f.getView());
                }
            }
            return !shown.isEmpty();
        });
        return shadowOf((WebView) shown.get(0)).getLastLoadedUrl();
    }

    private static String fetch(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void detailAndCommentTabsOfAGoodFromHomeShowTheServersPagesOfThatGood() throws Exception {
        Store.Member m = buyer("detail_pages", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.gv_userlike) != null
                && ((AbsListView) main.findViewById(R.id.gv_userlike)).getAdapter() != null);
        AbsListView like = (AbsListView) main.findViewById(R.id.gv_userlike);
        // The detail is opened from the first good in home's like grid, and that bean gives the ID
        // and title expected on the pages.
        GoodsCategoryBean good = (GoodsCategoryBean) like.getAdapter().getItem(0);
        like.getAdapter().getView(0, null, like).findViewById(R.id.ll_home_goods).performClick();
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, next(main)).setup().get();

        String details = tabPage(d, R.id.details_ll, ProductDetailsView.class);
        assertEquals(server.url() + "/AppDetail.aspx?comid=" + good.getID(), details);
        // fetch asks the server for the page again, so the check sees what the server serves now
        // and not what the WebView loaded.
        assertTrue(fetch(details).contains("<h3>" + good.getTitle() + "</h3>"));
        String comments = tabPage(d, R.id.comment_ll, ProductCommentView.class);
        assertEquals(server.url() + "/AppServiceScore.aspx?comid=" + good.getID(), comments);
        assertEquals(View.VISIBLE, d.findViewById(R.id.comment_tv).getVisibility());
        // Before any review the comment page lacks this text; the steps below take an order
        // through payment, shipping and receipt so that a review can be written.
        assertFalse(fetch(comments).contains("和图片一样"));

        String no = order(m, good.getID());
        pay(m, no);
        ship(no, "顺丰速运", "SF1");
        receive(m, no);
        OrderDeatils o = open(OrderDeatils.class, m, no, "www");
        waitFor(() -> "已收货".equals(text(o, R.id.tv_orderState)));
        o.findViewById(R.id.btn_logistices).performClick();
        // On a received order, btn_logistices leads to the review screen.
        ProductCommentActivity c = Robolectric.buildActivity(ProductCommentActivity.class, next(o)).setup().get();
        ((EditText) c.findViewById(R.id.product_et)).setText("和图片一样");
        c.findViewById(R.id.sure_tv).performClick();
        waitFor(c::isFinishing);
        // Fetched again, the same comment page now holds the submitted review.
        assertTrue(fetch(comments).contains("和图片一样"));
    }

    @Test
    public void loggedOutEachActionLeadsToLogin() {
        // Clearing the token makes the app treat the user as logged out.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token", null);
        GoodsDetailActivity d = detail("S001", 0);
        // Each of the three buttons must toast and start the login screen on its own.
        for (int id : new int[]{R.id.tv_add2shopcar, R.id.tv_buynow, R.id.tv_details_collection}) {
            d.findViewById(id).performClick();
            assertEquals("请先登录", latestToast());
            assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
        }
    }

    @Test
    public void severalOptionsOpenThePickerAndTheCountStaysWithinStock() throws Exception {
        loggedIn("detail_options");
        // S002's first good has two options, so adding to the cart opens the picker popup and adds
        // nothing yet.
        GoodsDetailActivity d = detail("S002", 0);
        d.findViewById(R.id.tv_add2shopcar).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        ListView options = (ListView) pop.findViewById(R.id.lv_select);
        waitFor(() -> options.getCount() == 2);
        // Picking option 1 shows its name and its price, 42.90, in the popup.
        options.performItemClick(null, 1, 1);
        assertEquals("大号", ((TextView) pop.findViewById(R.id.color)).getText().toString());
        assertEquals("42.90", ((TextView) pop.findViewById(R.id.money)).getText().toString());
        EditText count = (EditText) pop.findViewById(R.id.count);
        count.setText("5");
        // Typing 5 is cut back to 2, with an out-of-stock toast.
        assertEquals("2", count.getText().toString());
        assertEquals("库存不足", latestToast());
        pop.findViewById(R.id.sure).performClick();
        waitFor(() -> !popup().isShowing());
        assertEquals("添加成功", latestToast());
        // The stored cart line, not the popup, is checked for its count and option.
        JsonObject line = lines(server.store.members.get("detail_options"), "www").get(0);
        assertEquals(2, line.get("Count").getAsInt());
        assertEquals("黑色", line.get("Option2").getAsString());
    }

    @Test
    public void oneOptionGoesStraightInAndBuyNowOpensTheOrderWithTheProduct() throws Exception {
        loggedIn("detail_buy");
        // S001's first good, 1001 at 19.9, has one option, so the add goes to the server without a
        // picker.
        GoodsDetailActivity d = detail("S001", 0);
        d.findViewById(R.id.tv_add2shopcar).performClick();
        waitFor(() -> "添加成功".equals(latestToast()));
        assertEquals(1, lines(server.store.members.get("detail_buy"), "www").get(0).get("Count").getAsInt());

        d.findViewById(R.id.tv_buynow).performClick();
        Intent order = next(d);
        assertEquals(AffirmOrder.class.getName(), order.getComponent().getClassName());
        // Buy now skips the picker too and passes the product's id, name, price and mall type to
        // AffirmOrder as extras.
        assertEquals(1001, order.getIntExtra("cominId", 0));
        assertEquals("纯棉T恤", order.getStringExtra("goodsNmae"));
        assertEquals(19.9, order.getDoubleExtra("totalPrice", 0), 0.001);
        assertEquals("www", order.getStringExtra("WwwType"));
        // the product's line was taken out and added again: one line of count 1, the only one ticked
        assertEquals(1, lines(server.store.members.get("detail_buy"), "www").size());
    }

    @Test
    public void addToFavouritesOnceOnly() {
        loggedIn("detail_favourite");
        GoodsDetailActivity d = detail("S001", 0);
        d.findViewById(R.id.tv_details_collection).performClick();
        // A second tap on the same good must get the already-favourited message and not a second
        // success.
        waitFor(() -> "收藏成功".equals(latestToast()));
        d.findViewById(R.id.tv_details_collection).performClick();
        waitFor(() -> "该商品已收藏".equals(latestToast()));
    }

    @Test
    public void aFailedAddToCartOfAOneOptionGoodLeavesTheButtonUsable() throws Exception {
        loggedIn("detail_add_down");
        GoodsDetailActivity d = detail("S001", 0);
        MallServer.Handler add = server.on("ComCenter.svc/AddToCart", DOWN);
        try {
            d.findViewById(R.id.tv_add2shopcar).performClick();
            // settleRequests lets the failing request finish before the handler is restored, so
            // the app sees the outage.
            settleRequests();
        } finally {
            server.on("ComCenter.svc/AddToCart", add);
        }
        // After the failure the add button must still accept clicks.
        assertTrue(d.findViewById(R.id.tv_add2shopcar).isClickable());
    }

    @Test
    public void buyNowThroughThePickerWhereTheDecimalMarkIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma, so 42.9 formats as 42,90; the test checks
        // that the price still reaches AffirmOrder as 42.9. The default locale is global to the
        // JVM, so it is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            loggedIn("detail_comma");
            GoodsDetailActivity d = detail("S002", 0);
            d.findViewById(R.id.tv_buynow).performClick();
            waitFor(() -> popup() != null && popup().isShowing());
            // Waiting for pending requests lets the option list fill before option 1 is picked.
            settleRequests();
            View pop = popup().getContentView();
            ((ListView) pop.findViewById(R.id.lv_select)).performItemClick(null, 1, 1);
            pop.findViewById(R.id.sure).performClick();
            Intent order = next(d);
            assertEquals(AffirmOrder.class.getName(), order.getComponent().getClassName());
            assertEquals(42.9, order.getDoubleExtra("totalPrice", 0), 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void buyNowTakesOutNoLineWhenOnlyAnotherGoodWhoseIdHoldsThisOneIsInTheCart() throws Exception {
        // A copy of good 1001 gets ID 21001, whose digits contain 1001, plus another class and
        // supplier, and is added to the store's goods.
        JsonObject other = server.store.good(1001).deepCopy();
        other.addProperty("ID", 21001);
        other.addProperty("Title", "另一件T恤");
        other.addProperty("ClassID", "0");
        other.addProperty("SupplierCode", "S009");
        server.store.goods().add(other);
        Store.Member m = loggedIn("detail_other");
        Map<String, Object> add = auth(m);
        add.put("Comid", "21001");
        add.put("Count", "1");
        add.put("Option1", "标准");
        add.put("Option2", "");
        post("ComCenter.svc/AddToCart", add);
        AtomicInteger deletes = new AtomicInteger();
        // The one-element array lets the wrapper call the handler that server.on returns, which
        // exists only after the lambda is built; the wrapper counts each DelToCart and then passes
        // it on.
        MallServer.Handler[] delete = new MallServer.Handler[1];
        delete[0] = server.on("ComCenter.svc/DelToCart", c -> {
            deletes.incrementAndGet();
            return delete[0].handle(c);
        });
        try {
            GoodsDetailActivity d = detail("S001", 0);
            d.findViewById(R.id.tv_buynow).performClick();
            assertEquals(AffirmOrder.class.getName(), next(d).getComponent().getClassName());
        } finally {
            server.on("ComCenter.svc/DelToCart", delete[0]);
        }
        // Buy now for 1001 must not remove 21001's line, so no delete is sent and the cart holds
        // 21001's line plus the one buy now adds.
        assertEquals(0, deletes.get());
        assertEquals(2, lines(m, "www").size());
    }

    @Test
    public void aRefusedCartCheckIsNotAskedAgainAndAgain() throws Exception {
        Store.Member m = loggedIn("detail_stale");
        String stale = m.session;
        server.store.openSession(m);// logged in again elsewhere: the app's token is refused
        AtomicInteger asked = new AtomicInteger();
        MallServer.Handler[] check = new MallServer.Handler[1];
        // A counting wrapper around IsCheckedAllCart, built the same way as the DelToCart one
        // above.
        check[0] = server.on("ComCenter.svc/IsCheckedAllCart", c -> {
            asked.incrementAndGet();
            return check[0].handle(c);
        });
        try {
            detail("S001", 0);
            // For one second the main looper is idled every 20 ms, giving any repeated check time
            // to be sent and counted.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, asked.get());// once as the screen is created, once as it resumes
        } finally {
            // The member's session field gets back the value it had before openSession.
            m.session = stale;
            server.on("ComCenter.svc/IsCheckedAllCart", check[0]);
        }
    }
}
