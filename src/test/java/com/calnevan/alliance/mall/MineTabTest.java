/*
 * Checks the Mine tab of the launcher screen for a logged-in member, a logged-out visitor and a
 * member whose token the server no longer accepts, and checks that a scanned code opens Register.
 * The static helpers are shared with the other mall tests. mineTab opens the launcher on this tab,
 * mineTabOf waits until the server's profile is shown, text reads a view's text, and the two click
 * forms tap a view and return the screen it started. Tests seed the member on the shared server
 * store before opening the tab, because the tab loads the profile as it opens.
 */
package com.calnevan.alliance.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.ev.IntegralActivity;
import com.calnevan.alliance.activity.home.MsgPushActivity;
import com.calnevan.alliance.activity.mine.AccountActivity;
import com.calnevan.alliance.activity.mine.AddressActivty;
import com.calnevan.alliance.activity.mine.CollectActivity;
import com.calnevan.alliance.activity.mine.ConsumerActivity;
import com.calnevan.alliance.activity.mine.CustomerServiceActivity;
import com.calnevan.alliance.activity.mine.ErweimaActivity;
import com.calnevan.alliance.activity.mine.LoginActivity;
import com.calnevan.alliance.activity.mine.RegisterActivity;
import com.calnevan.alliance.activity.mine.SaoErWeiMaActivity;
import com.calnevan.alliance.activity.mine.SettingActivity;
import com.calnevan.alliance.activity.mine.VipActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.PokemonActivity;
import com.calnevan.alliance.activity.seller.SellerOrder;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** B4: the Mine tab, logged in and logged out; B10: a scanned code opens Register. */
public class MineTabTest extends MallTest {
    /** The launcher on the Mine tab. */
    static MainActivity mineTab() {
        // The fragid extra F4 makes the launcher open on the Mine tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("fragid", "F4")).setup().get();
    }

    /** The Mine tab once the server's profile is on it. */
    static MainActivity mineTabOf(Store.Member m) {
        MainActivity a = mineTab();
        // The level name showing is the sign that the profile has been applied. The settle after
        // it lets other requests the tab started finish before the caller taps anything.
        waitFor(() -> m.LevelName.equals(text(a, R.id.tv_main_edit)));
        settleRequests();
        return a;
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view with that id is on screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it started. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns null if the tap started no screen.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps a view inside a list row and returns the screen it started. */
    static Intent click(View row, int id) {
        row.findViewById(id).performClick();
        // A row's view gives no activity to ask, so this reads the application's record of started
        // screens instead.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void opens(Activity a, Object... idsAndScreens) {
        // Arguments come as id and screen pairs. Each id is tapped and the started screen's class
        // name is compared, so an odd count runs past the end of the array.
        for (int i = 0; i < idsAndScreens.length; i += 2) {
            assertEquals(((Class<?>) idsAndScreens[i + 1]).getName(),
                    click(a, (Integer) idsAndScreens[i]).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInTheTabShowsTheServersProfileAndTheEntriesOpenTheirScreens() {
        Store.Member m = loggedIn("mine701");
        m.NickName = "小七";
        m.LevelName = "金牌供货商";
        // These balances must show with two decimals: 88.00 EP, 12.00 EV and 5.00 for the Token
        // balance.
        server.store.change(m, "Ep", 88, "充值");
        server.store.change(m, "Ev", 12, "签到");
        server.store.change(m, "Token", 5, "赠送");
        MainActivity a = mineTabOf(m);
        // No portrait is stored in preferences, so the picture checked below must come from the
        // load.
        assertNull(SharedPreferencesUtil.getString(a, "Photo"));
        // Glide sizes the view on a drawn frame, so the clock must move for the portrait to arrive.
        ImageView head = a.findViewById(R.id.iv_head_icon);
        waitFor(() -> {
            // Each poll moves the main looper's clock by 50 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return head.getDrawable() != null;
        });
        assertEquals("小七", text(a, R.id.tv_main_username));
        assertEquals("88.00", text(a, R.id.tv_frag_ep_orderform));
        assertEquals("12.00", text(a, R.id.tv_frag_ev_orderform));
        assertEquals("5.00", text(a, R.id.tv_frag_main_balance));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_member).getVisibility());
        // Loading the profile shows no toast.
        assertNull(latestToast());
        // Thirteen entries, each expected to open its own screen.
        opens(a, R.id.rl_integral, IntegralActivity.class, R.id.rl_pokemon, PokemonActivity.class,
                R.id.shop_order, ShopOrder.class, R.id.shop_merchant, SellerOrder.class,
                R.id.activate_vip, VipActivity.class, R.id.address_administration, AddressActivty.class,
                R.id.collect, CollectActivity.class, R.id.ll_ep, ConsumerActivity.class,
                R.id.tv_account, AccountActivity.class, R.id.msg, MsgPushActivity.class,
                R.id.iv_code, ErweimaActivity.class, R.id.shezhi, SettingActivity.class,
                R.id.customer_service, CustomerServiceActivity.class);
        // The words from the three tapped views, joined in that order, must read 二维码消息设置.
        assertEquals("二维码消息设置", tapWord(a.findViewById(R.id.iv_code)) + tapWord(a.findViewById(R.id.msg))
                + tapWord(a.findViewById(R.id.shezhi)));
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheTabShowsThePanelAndEachMemberEntryOpensLogin() {
        MainActivity a = mineTab();
        // Logged out, the no-member panel shows and the EP figure reads 0.0000, with four decimals
        // rather than the two of a loaded profile.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nomember).getVisibility());
        assertEquals("0.0000", text(a, R.id.tv_frag_ep_orderform));
        // Each of these thirteen entries must send a visitor to Login instead of its own screen.
        for (int id : new int[]{R.id.tv_register, R.id.rl_integral, R.id.rl_pokemon, R.id.shop_order,
                R.id.shop_merchant, R.id.activate_vip, R.id.address_administration, R.id.collect,
                R.id.ll_main_balance, R.id.ll_ev, R.id.ll_ep, R.id.tv_account, R.id.msg}) {
            assertEquals(LoginActivity.class.getName(), click(a, id).getComponent().getClassName());
        }
    }

    @Test
    public void aSessionEndedElsewhereLogsOutOnTheNextTap() {
        Store.Member m = loggedIn("mine702");
        MainActivity a = mineTabOf(m);
        // After openSession, the server is expected to refuse the token the tab holds.
        server.store.openSession(m);
        click(a, R.id.collect);
        // The refused request clears the stored token and shows the re-login toast.
        waitFor(() -> SharedPreferencesUtil.getString(a, "token") == null);
        assertEquals("登录失效，请重新登录", latestToast());
        // With no token left, the same entry now opens Login.
        assertEquals(LoginActivity.class.getName(), click(a, R.id.collect).getComponent().getClassName());
    }

    @Test
    public void aCodeScannedFromTheTabOpensRegisterWithItAsTheReferralCode() {
        MainActivity a = mineTab();
        assertEquals("扫一扫", tapWord(a.findViewById(R.id.iv_saoerweima)));
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(SaoErWeiMaActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result is fed back as type 1 with the text R7001.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "R7001"));
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The scanned text reaches Register under the 识别码 extra.
        assertEquals("R7001", register.getStringExtra("识别码"));
    }
}
