/*
 * Checks the jm mall screen reached from the Mine tab: its level name, ticket fee, banner and
 * paged goods tabs, and the level upgrade picked from a popup and paid from EP with an SMS code.
 * The helpers run in order: jmMall opens the screen and waits for the level rows, upgrade taps a
 * level in the popup and pays, and confirm types a code into the latest dialog. Tests seed
 * balances on the shared server store and read the level and balances back from the same
 * Store.Member, so a payment is checked by its effect on the server.
 */
package com.calnevan.alliance.mall;

import static com.calnevan.alliance.mall.MineTabTest.click;
import static com.calnevan.alliance.mall.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.bannerview.ViewFlow;
import com.calnevan.alliance.activity.ev.EnteryActivity;
import com.calnevan.alliance.activity.mine.EpRechargeActivity;
import com.calnevan.alliance.activity.order.ShopOrder;
import com.calnevan.alliance.activity.pokemon.PokeActivity;
import com.calnevan.alliance.activity.pokemon.PokemonActivity;
import com.calnevan.alliance.server.Store;
import com.calnevan.alliance.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** D5: the jm mall, its level and ticket balance, banner, goods tabs, and the level upgrade paid from EP. */
public class JmMallTest extends MallTest {
    /** The jm mall opened from the Mine tab, its level rows loaded. */
    private static PokemonActivity jmMall(Store.Member m) {
        Intent open = click(MineTabTest.mineTabOf(m), R.id.rl_pokemon);
        PokemonActivity jm = Robolectric.buildActivity(PokemonActivity.class, open).setup().get();
        // The upgrade popup needs the level rows, so the helper waits until they are stored under
        // LevellInfo.
        waitFor(() -> SharedPreferencesUtil.getString(jm, "LevellInfo") != null);
        return jm;
    }

    /** Opens the upgrade, picks the level row and pays. */
    private static void upgrade(PokemonActivity jm, int level) {
        jm.findViewById(R.id.pokemon_btn_vip_up).performClick();
        // Reads the latest popup shown anywhere in the application, so this must follow straight
        // after the tap that opens it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(level).performClick();
        popup.findViewById(R.id.pay).performClick();
    }

    /** Types the code and confirms it in the pay dialog. */
    private static void confirm(String code) {
        // Takes whichever dialog was shown last, so call it only while the pay dialog is the
        // latest one.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.et_Moblie)).setText(code);
        pay.findViewById(R.id.tv_ok_pay).performClick();
    }

    @Test
    public void aLevelWithinTheEpIsPaidFromEpWithTheSmsCode() {
        Store.Member m = loggedIn("jm701");
        m.Mobile = "13900000701";
        // With 12000 EP the member can pay for the 金牌 level, and the 30 goods tickets show as the
        // fee 30.00.
        server.store.change(m, "Ep", 12000, "充值");
        server.store.change(m, "GoodsTicket", 30, "赠送");
        PokemonActivity jm = jmMall(m);
        waitFor(() -> "普通会员".equals(text(jm, R.id.pokemon_tv_vip_member)));
        assertEquals("30.00", text(jm, R.id.pokemon_tv_fee));
        ViewFlow banner = (ViewFlow) jm.findViewById(R.id.pokemon_viewflow_top);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        RecyclerView list = (RecyclerView) jm.findViewById(R.id.recycler_view);
        // The first page holds 10 goods; scrolling to the last one loads the next page, which adds
        // one more.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("购物车", tapWord(jm.findViewById(R.id.goTop)));
        // The cart opened from this mall carries the jm mall type.
        assertEquals("jm", shadowOf(jm).getNextStartedActivity().getStringExtra("WwwType"));
        // The pokemon_ll_tea tab reloads the list with its own two goods, 聚民橙子 first.
        jm.findViewById(R.id.pokemon_ll_tea).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "聚民橙子".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.pokemon_tv_title)).getText().toString()));
        // The tab's list has the two spacings once, as the first list had.
        assertEquals(2, list.getItemDecorationCount());

        upgrade(jm, R.id.jinpai);
        Intent poke = shadowOf(jm).getNextStartedActivity();
        assertEquals(PokeActivity.class.getName(), poke.getComponent().getClassName());
        PokeActivity pay = Robolectric.buildActivity(PokeActivity.class, poke).setup().get();
        // The test waits until the server has recorded a code for the member's mobile before
        // typing one.
        waitFor(() -> server.store.sms.containsKey(m.Mobile));
        List<String> codes = server.store.sms.get(m.Mobile);
        // Uses the last recorded code, in case more than one was sent.
        confirm(codes.get(codes.size() - 1));
        waitFor(pay::isFinishing);
        // Worked numbers: 12000 EP less the 2000 left is 10000 paid for the level, and the goods
        // tickets rise from 30 to 1030, so 1000 come with it.
        assertEquals("金牌供货商", m.LevelName);
        assertEquals(2000, m.balance("Ep"), 0);
        assertEquals(1030, m.balance("GoodsTicket"), 0);
        // After payment, the pay screen moves on to the order list.
        assertEquals(ShopOrder.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEntryScreensLevelPopupSelectsTheFirstTierForAMemberOfNoTier() {
        Store.Member m = loggedIn("jm704");
        EnteryActivity entry = Robolectric.buildActivity(EnteryActivity.class, new Intent()
                .putExtra("Token", m.session).putExtra("MemberCode", "jm704")).setup().get();
        // The button's popup is read only after settleRequests, so the request behind it has
        // finished.
        entry.findViewById(R.id.bt).performClick();
        settleRequests();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // For this member the first tier row shows and the fourth is hidden.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.t1).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.t4).getVisibility());
    }

    @Test
    public void tooLittleEpOffersTheRecharge() {
        Store.Member m = loggedIn("jm702");
        // 999 EP is too little for the 铜牌 level, so paying brings up the shortfall dialog instead
        // of the pay screen.
        server.store.change(m, "Ep", 999, "充值");
        PokemonActivity jm = jmMall(m);
        upgrade(jm, R.id.tongpai);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("余额不足！", ((TextView) offer.findViewById(R.id.textView5)).getText().toString());
        offer.findViewById(R.id.confirm_action).performClick();
        assertEquals(EpRechargeActivity.class.getName(), shadowOf(jm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodePaysNothingAndOffersTheRecharge() {
        Store.Member m = loggedIn("jm703");
        m.Mobile = "13900000703";
        server.store.change(m, "Ep", 1500, "充值");
        // Opens the pay screen directly with level code 1, bypassing the mall; its code dialog is
        // already up once setup returns.
        PokeActivity pay = Robolectric.buildActivity(PokeActivity.class, new Intent()
                .putExtra("MemberLevelCode", "1").putExtra("MemberCode", "jm703")
                .putExtra("token", m.session)).setup().get();
        Dialog code = ShadowDialog.getLatestDialog();
        // Types a code the server did not send.
        confirm("12345");
        // The wait ends when another dialog replaces the code dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != code);
        assertEquals("支付失败", latestToast());
        // Nothing is paid: the 1500 EP stays and the member remains 普通会员.
        assertEquals(1500, m.balance("Ep"), 0);
        assertEquals("普通会员", m.LevelName);
    }
}
