/*
 * Shows a dialog with a single text field and passes its text, unchecked and possibly empty, to
 * the event when 确定 is pressed.
 */
package com.calnevan.alliance.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Dialog asking for a new nickname; 确定 hands the text to the event.
 */
public class NicknameDialog {

    public static void setNicknameDialog(Activity activity, final onInputNameEvent event, int dialogWidth) {
        final EditText etName = new EditText(activity);
        etName.setHint("请输入昵称");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(etName)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read at click time, so the event gets whatever was last
                        // typed.
                        event.onClick(etName.getText().toString());
                    }
                })
                .show();
        // Sized after show(), once the window exists; the height follows the text field.
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface onInputNameEvent {
        void onClick(String data);
    }
}
