/*
 * Shows a QR code for the member code passed in the extra "huiyuan", which zxing renders into a
 * 400×400 bitmap. With no code, it shows a toast instead and leaves the image empty.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：会员号（extra "huiyuan"）生成的二维码，别人扫描后作为识别码注册
 */
public class ErweimaActivity extends Activity {
    private LinearLayout bt_back;
    private TextView tv_title;
    private ImageView iv_erweima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        tv_title.setText("我的二维码");
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String huiyuan = getIntent().getStringExtra("huiyuan");
        if (TextUtils.isEmpty(huiyuan)) {
            ToastUtil.showToast("请先登录");
        } else {
            // 400 counts pixels, not dp, so the code's size on screen depends on screen density
            // and on the ImageView's scaling.
            iv_erweima.setImageBitmap(createQRCode(huiyuan, 400));
        }
    }

    private Bitmap createQRCode(String text, int size) {
        // The pixel buffer is row-major: index i is column i % size and row i / size, so with size
        // 400, index 401 is column 1 of row 1.
        int[] pixels = new int[size * size];
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
