/*
 * Opens camera 0 in onCreate, starts its preview on the SurfaceView once the surface exists, and
 * tries to decode a QR code from each preview frame. The first frame that decodes finishes the
 * activity with result_type 1 and the text in result_string. If the camera can't be opened, the
 * activity finishes at once with result_type 2 and a null string. onDestroy detaches the frame
 * callback, stops the preview and releases the camera.
 */
package com.calnevan.alliance.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.alliance.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：摄像头预览的每一帧交给zxing识别，识别出内容后返回
 * result_type（1成功，2失败）和 result_string
 */
public class SaoErWeiMaActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private LinearLayout bt_back;
    private TextView tv_title;
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sao_er_wei_ma);
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        tv_title.setText("扫一扫");
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            // Opening throws when the camera is busy or not permitted, and the activity then
            // returns straight away.
            mCamera = Camera.open(0);
        } catch (RuntimeException e) {
            finishWith(null);
            return;
        }
        // Rotates only the on-screen preview for portrait; the frames passed to onPreviewFrame
        // keep the sensor's orientation.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        SurfaceView sv_saoerweima = (SurfaceView) findViewById(R.id.sv_saoerweima);
        sv_saoerweima.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview can only start once the surface exists, which is why it starts here
            // rather than in onCreate.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame so that the buffer can be wrapped as a
        // full-frame luminance source; only the leading luminance plane of the frame data is used.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // A new reader for each frame keeps no state between frames.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            finishWith(result.getText());
        } catch (ReaderException e) {
            // 这一帧里没有可识别的二维码，等下一帧
        }
    }

    private void finishWith(String text) {
        Intent intent = new Intent();
        // Empty or null text counts as failure (2) and any decoded text as success (1); RESULT_OK
        // is returned in both cases.
        intent.putExtra("result_type", TextUtils.isEmpty(text) ? 2 : 1);
        intent.putExtra("result_string", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            // The callback is cleared before stopping, so no further frames arrive while the
            // camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
