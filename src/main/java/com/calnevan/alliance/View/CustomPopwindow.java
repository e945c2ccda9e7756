package com.calnevan.alliance.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevan.alliance.R;

/**
 * Two-choice popup shown at the bottom of the screen, which it dims while it is open: mode "1"
 * 拍照 / 从相册选择 (photo), mode "2" 男 / 女 (sex). Both choices go to the given listener.
 */
public class CustomPopwindow extends PopupWindow {

    public CustomPopwindow(final Activity activity, View.OnClickListener itemsOnClick, String mode) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_select, null);
        if ("2".equals(mode)) {
            ((TextView) view.findViewById(R.id.tv_select01)).setText("男");
            ((TextView) view.findViewById(R.id.tv_select02)).setText("女");
        }
        view.findViewById(R.id.ll_select01).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_select02).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        backgroundAlpha(activity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * Sets the alpha of the activity's window: below 1 dims it behind the popup.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
