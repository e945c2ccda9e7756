/*
 * Drives the address book screens under Robolectric and checks each step against the addresses the
 * mall server has stored. Each test gets a member, seeds addresses through CreateAddress where it
 * needs them, and builds AddressActivty with no extras. It then builds SettingAddress or
 * UpAddressAcitivity from the intent each tap fired. Results are read back through addresses, so
 * the assertions check what was saved and not only what the screen shows.
 */
package com.calnevan.alliance.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.AddressActivty;
import com.calnevan.alliance.activity.mine.SettingAddress;
import com.calnevan.alliance.activity.mine.UpAddressAcitivity;
import com.calnevan.alliance.order.OrderCase;
import com.calnevan.alliance.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** B6: the member's addresses, opened from the Mine tab (no extras). */
public class AddressTest extends OrderCase {

    /**
     * Reads the member's address list from the server; when the data field is anything other than
     * a JSON array it yields an empty array, so callers can test size() without a null check.
     */
    static JsonArray addresses(Store.Member m) throws Exception {
        JsonObject answer = post("MemberCenter.svc/GetConsigneeAddress", auth(m));
        return answer.get("data").isJsonArray() ? answer.getAsJsonArray("data") : new JsonArray();
    }

    /** An address as SettingAddress sends it. */
    public static Map<String, Object> address(Store.Member m, String name, String address) {
        // Starts from the member's auth fields and uses a fixed eleven-digit mobile; address
        // carries the region words and the detail in one space-separated string.
        Map<String, Object> body = auth(m);
        body.put("Consignee", name);
        body.put("Mobile", "13800001111");
        body.put("Address", address);
        return body;
    }

    static void type(Activity a, String name, String phone, String detail) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_tell)).setText(phone);
        ((EditText) a.findViewById(R.id.et_address)).setText(detail);
    }

    @Test
    public void addWithTheRegionPickerEditSetDefaultAndDelete() throws Exception {
        Store.Member m = loggedIn("address_book");
        ActivityController<AddressActivty> list = Robolectric.buildActivity(AddressActivty.class).setup();
        AddressActivty a = list.get();
        waitFor(() -> text(a, R.id.tv_address).equals("您还没有收货地址"));

        // Robolectric does not start activities itself, so the add screen is built from the intent
        // the add button fired.
        a.findViewById(R.id.btn_addnew).performClick();
        SettingAddress add = Robolectric.buildActivity(SettingAddress.class, next(a)).setup().get();
        type(add, "王五", "1380000", "朝阳路1号");
        add.findViewById(R.id.tv_region).performClick();
        // Idling the main looper lets the region picker dialog show before its positive button is
        // pressed; accepting it fills tv_region with three region words joined by spaces.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "北京市 北京市 东城区".equals(text(add, R.id.tv_region)));
        add.findViewById(R.id.btn_ok).performClick();
        // A seven-digit phone is refused with a toast and the screen stays open; the retry below
        // uses eleven digits.
        assertEquals("嗨，等一下,电话号码不正确哦", latestToast());
        type(add, "王五", "13800000001", "朝阳路1号");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        // The saved Address is the region text, a space, then the detail; as the only address it
        // is stored as default.
        JsonObject first = addresses(m).get(0).getAsJsonObject();
        assertEquals("北京市 北京市 东城区 朝阳路1号", first.get("Address").getAsString());
        assertEquals("True", first.get("IsDefault").getAsString());

        // Pausing and resuming the list screen makes it load again, after which the new address
        // shows as one row.
        list.pause().resume();
        ListView rows = (ListView) a.findViewById(R.id.lv_address);
        waitFor(() -> rows.getCount() == 1);
        // getView with a null convertView inflates a fresh row, and its edit control is clicked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_updata).performClick();
        UpAddressAcitivity edit = Robolectric.buildActivity(UpAddressAcitivity.class, next(a)).setup().get();
        // The edit screen shows only the detail, with the region words stripped: 北京市 北京市 东城区 朝阳路1号
        // gives 朝阳路1号.
        assertEquals("朝阳路1号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("王六");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "王六".equals(addresses(m).get(0).getAsJsonObject().get("Consignee").getAsString()));

        // A second address is added straight through the server, and another pause and resume
        // brings it into the list as row 1.
        post("MemberCenter.svc/CreateAddress", address(m, "赵七", "北京市 北京市 西城区 建国路9号"));
        list.pause().resume();
        waitFor(() -> rows.getCount() == 2);
        // Making row 1 the default must also clear the flag on row 0, as the next assertion
        // checks.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_default).performClick();
        waitFor(() -> "True".equals(addresses(m).get(1).getAsJsonObject().get("IsDefault").getAsString()));
        assertEquals("False", addresses(m).get(0).getAsJsonObject().get("IsDefault").getAsString());

        // Deleting row 0, the renamed first address, goes through a confirm dialog; its confirm
        // action sends the delete and leaves only the second address.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除地址？", ((TextView) confirm.findViewById(R.id.textView5)).getText().toString());
        confirm.findViewById(R.id.confirm_action).performClick();
        waitFor(() -> addresses(m).size() == 1);
        assertEquals("赵七", addresses(m).get(0).getAsJsonObject().get("Consignee").getAsString());
    }

    @Test
    public void tappingARowOpenedFromTheMineTabMakesItTheDefault() throws Exception {
        // The one address created here gives two rows, so this member already holds an address.
        Store.Member m = buyer("address_tap", 0);
        post("MemberCenter.svc/CreateAddress", address(m, "李四", "北京市 北京市 东城区 长安街2号"));
        AddressActivty a = Robolectric.buildActivity(AddressActivty.class).setup().get();
        ListView rows = (ListView) a.findViewById(R.id.lv_address);
        waitFor(() -> rows.getCount() == 2);
        // Tapping row 1 on a list opened without extras makes that address the default and leaves
        // the screen open.
        rows.performItemClick(null, 1, 1);
        waitFor(() -> "True".equals(addresses(m).get(1).getAsJsonObject().get("IsDefault").getAsString()));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void theRowThatShowedTheDefaultAddressShowsAnotherAsNotDefault() throws Exception {
        Store.Member m = buyer("address_rows", 0);
        post("MemberCenter.svc/CreateAddress", address(m, "李四", "北京市 北京市 东城区 长安街2号"));
        AddressActivty a = Robolectric.buildActivity(AddressActivty.class).setup().get();
        ListView rows = (ListView) a.findViewById(R.id.lv_address);
        waitFor(() -> rows.getCount() == 2);
        // Row 0 holds the default address; passing the same view back as convertView for row 1
        // checks that a recycled row resets its label and does not keep the default text.
        View row = rows.getAdapter().getView(0, null, rows);
        TextView label = row.findViewById(R.id.textView);
        assertEquals("默认地址", label.getText().toString());
        rows.getAdapter().getView(1, row, rows);
        assertEquals("设为默认", label.getText().toString());
    }

    @Test
    public void editingKeepsADetailWithSpacesAndTheRegionCanBeChangedAgain() throws Exception {
        Store.Member m = loggedIn("address_spaces");
        // The detail itself contains a space, so the edit screen must take only the first three
        // words as the region and keep the rest whole: 长安街 2号.
        post("MemberCenter.svc/CreateAddress", address(m, "孙八", "北京市 北京市 东城区 长安街 2号"));
        AddressActivty a = Robolectric.buildActivity(AddressActivty.class).setup().get();
        ListView rows = (ListView) a.findViewById(R.id.lv_address);
        waitFor(() -> rows.getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_updata).performClick();
        UpAddressAcitivity edit = Robolectric.buildActivity(UpAddressAcitivity.class, next(a)).setup().get();
        assertEquals("长安街 2号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());

        // The picker is opened twice with a down and up touch at the view's centre; the first
        // dialog is cancelled and the second accepted, which checks that it opens again after a
        // cancel.
        View region = edit.findViewById(R.id.tv_region);
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                region.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, region.getWidth() / 2f, region.getHeight() / 2f, 0));
            }
            // Idling before the lookup lets the dialog show; idling after the click lets its
            // result reach tv_region.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cancelling and then accepting leaves the region unchanged, so saving keeps the original
        // Address with its inner space.
        assertEquals("北京市 北京市 东城区", text(edit, R.id.tv_region));
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals("北京市 北京市 东城区 长安街 2号", addresses(m).get(0).getAsJsonObject().get("Address").getAsString());
    }
}
