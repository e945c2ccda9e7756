/*
 * Shows the customer-service screen with a back control, a copy-number text and a call button, all
 * handled by one onClick that dispatches on view id. Tapping the text copies a fixed number to the
 * clipboard and shows a toast. Tapping the button opens a confirmation dialog whose confirm action
 * dials a fixed service number, but only when the app holds the CALL_PHONE permission.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.utils.ToastUtil;

/**
 * 客户服务
 *
 */

public class CustomerServiceActivity extends Activity implements View.OnClickListener {
    private LinearLayout bt_back;
    private TextView tv_title;
    private Button bt_service;
    private TextView tv_qun;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        bt_back=(LinearLayout)findViewById(R.id.btn_main_back);
        tv_title=(TextView)findViewById(R.id.tv_main_title);
        bt_service = (Button) findViewById(R.id.bt_service);
        tv_qun = (TextView) findViewById(R.id.tv_qun);
        tv_title.setText("客户服务");          //设置标题
        // The views must already be found, since this attaches the activity itself as the click
        // listener of each one.
        setOnClickListener();
    }

    private void setOnClickListener() {
        bt_back.setOnClickListener(this);
        bt_service.setOnClickListener(this);
        tv_qun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in setOnClickListener reach here; any other id falls
        // through with no action.
        switch (v.getId()){
            case R.id.bt_service:   //点击拨打客服电话
                dialog();
                break;
            case R.id.tv_qun:
                // Uses the android.content ClipboardManager, whose setText stores plain text and
                // replaces whatever was on the clipboard.
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("123456789"); //将内容放入粘贴管理器
                cmb.getText(); //获取粘贴管理器中的内容
                ToastUtil.showToast("号码已放入粘贴板");

                break;
            case R.id.btn_main_back:      //返回按钮
                // onBackPressed rather than finish, so the platform's normal back handling runs.
                onBackPressed();
                break;
        }
    }
    /*拨打客服电话确认框*/
    protected void dialog() {
        // Reuses the clear_history_alert layout and only rewrites its message, so that layout must
        // keep the textView5, cancel_action and confirm_action ids.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.clear_history_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes first keeps its other settings; only width and
        // height change, to wrap the content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background removes the default frame drawn behind the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView messageView = (TextView) dialog.findViewById(R.id.textView5);
        messageView.setText("是否拨打客服电话");
        dialog.show();
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_action);
        final Button confirmButton = (Button) dialog.findViewById(R.id.confirm_action);
        //取消按钮
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                // The check is made against this app's package; if CALL_PHONE is not granted, no
                // call starts and the dialog still closes below without any message.
                int permission = packageManager.checkPermission("android.permission.CALL_PHONE", context.getPackageName());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Intent localIntent = new Intent(
                            "android.intent.action.CALL", Uri.parse("tel:" +  "4001234567"));
                    startActivity(localIntent);
                }
                dialog.dismiss();
            }
        });
    }

}
