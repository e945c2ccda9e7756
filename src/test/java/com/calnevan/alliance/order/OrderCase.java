package com.calnevan.alliance.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.model.OrderStatu;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Orders made on the server the way the app's screens make them, for the order screens' tests. */
public abstract class OrderCase extends MallTest {

    /** Posts body to the server address as the app does and returns the envelope. */
    protected static JsonObject post(String address, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Services/" + address).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            String literal = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JsonParser().parse(new JsonParser().parse(literal).getAsString()).getAsJsonObject();
        }
    }

    protected static Map<String, Object> auth(Store.Member m) {
        Map<String, Object> body = new HashMap<>();
        body.put("MemberCode", m.MemberCode);
        body.put("Token", m.session);
        return body;
    }

    /** A member with a phone, EP and a default address, logged in on the app. */
    protected static Store.Member buyer(String code, double ep) throws Exception {
        Store.Member m = loggedIn(code);
        m.Mobile = "139" + String.format("%08d", code.hashCode() & 0xffffff);
        m.balances.put("Ep", ep);
        Map<String, Object> a = auth(m);
        a.put("Consignee", "张三");
        a.put("Mobile", m.Mobile);
        a.put("Address", "广东省 深圳市 南山区 科技路1号");
        post("MemberCenter.svc/CreateAddress", a);
        return m;
    }

    /** An unpaid order of two of the good's first option, made from the cart as AffirmOrder makes it. */
    protected static String order(Store.Member m, int comId) throws Exception {
        JsonObject good = server.store.good(comId);
        JsonObject option = good.getAsJsonArray("Options").get(0).getAsJsonObject();
        Map<String, Object> add = auth(m);
        add.put("Comid", "" + comId);
        add.put("Count", "2");
        add.put("Option1", option.get("Option1").getAsString());
        add.put("Option2", option.get("Option2").getAsString());
        post("ComCenter.svc/AddToCart", add);
        Map<String, Object> o = auth(m);
        o.put("OrderClassCode", good.get("MallTypeCode").getAsString());
        o.put("Saler", good.get("SupplierCode").getAsString());
        o.put("UseToken", "0");
        o.put("addid", post("MemberCenter.svc/GetDefaultAddress", auth(m))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("AddressID").getAsString());
        return post("OrderCenter.svc/AddOrder", o).get("data").getAsString();
    }

    /** The order as OrderDetailList answers it. */
    protected static JsonObject detail(Store.Member m, String orderNo) throws Exception {
        Map<String, Object> body = auth(m);
        body.put("OrderNo", orderNo);
        return post("OrderCenter.svc/OrderDetailList", body).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The code the SMS gateway sent last to the member's phone. */
    static String smsCode(Store.Member m) {
        List<String> codes = server.store.sms.get(m.Mobile);
        return codes.get(codes.size() - 1);
    }

    /** Pays the order with EP and its SMS code. */
    protected static void pay(Store.Member m, String orderNo) throws Exception {
        post("MemberCenter.svc/SendMoblieCodeForMember", auth(m));
        Map<String, Object> body = auth(m);
        body.put("OrderNo", orderNo);
        body.put("Validation", smsCode(m));
        assertEquals("支付成功", post("OrderCenter.svc/EpPay", body).get("data").getAsString());
    }

    /** Ships a paid order through the server's back office. */
    protected static void ship(String orderNo, String company, String no) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/backoffice/ship?OrderNo=" + orderNo
                + "&company=" + URLEncoder.encode(company, "UTF-8") + "&no=" + no).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    /** Confirms receipt of a shipped order. */
    protected static void receive(Store.Member m, String orderNo) throws Exception {
        Map<String, Object> body = auth(m);
        body.put("OrderNo", orderNo);
        post("OrderCenter.svc/OrderConfirm", body);
    }

    /** Starts a screen as the order screens start it: the order's amount, number and mall type. */
    protected static <T extends Activity> T open(Class<T> screen, Store.Member m, String orderNo, String wwwType) throws Exception {
        JsonObject o = detail(m, orderNo);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "money", "" + m.balance("Ep"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("totalPrice", o.get("Sum").getAsDouble() + o.get("Carrige").getAsDouble())
                .putExtra("OrderNo", orderNo).putExtra("ComID", o.getAsJsonArray("orderDet").get(0)
                        .getAsJsonObject().get("ComID").getAsString()).putExtra("WwwType", wwwType);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started, once it has started one. */
    protected static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps tab index of the bar and returns the order list of its fragment. */
    static ListView tab(FragmentActivity a, int bar, int index) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.getSupportFragmentManager().findFragmentByTag("tag" + index).getView()
                .findViewById(R.id.lv_odetails);
    }

    /** My orders of the mall type, as the Mine tab and the pay screens open them. */
    static ShopOrder orders(String wwwType) {
        return Robolectric.buildActivity(ShopOrder.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopOrder.class).putExtra("WwwType", wwwType)).setup().get();
    }

    /** Lays the list out as on a screen, once its answer has arrived. */
    protected static void layout(ListView list) {
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The order numbers the list shows. */
    static List<String> shown(ListView list) {
        layout(list);
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            nos.add(((OrderStatu) list.getItemAtPosition(i)).getOrderNo());
        }
        return nos;
    }
}
