/*
 * Shows the member QR code for Q1001 in ErweimaActivity, takes its bitmap, and feeds it to
 * SaoErWeiMaActivity's camera as a preview frame. A frame holding no code must leave the scanner
 * open. The frame with the code must finish it, with result_type 1 and result_string Q1001.
 */
package com.calnevan.alliance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.ErweimaActivity;
import com.calnevan.alliance.activity.mine.SaoErWeiMaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** B10: my member QR code, and scanning one with the camera. */
public class QrCodeTest extends MallTest {
    /** A camera preview frame (NV21) of the given size showing the picture in its top left corner. */
    static byte[] frame(Bitmap picture, int width, int height) {
        // An NV21 frame holds a full-size luminance plane followed by interleaved chroma at half
        // resolution in each direction, half as many bytes again. For example, 640 by 480 takes
        // 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Every byte starts at 255, so the luminance outside the picture is white.
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < Math.min(height, picture.getHeight()); y++) {
            for (int x = 0; x < Math.min(width, picture.getWidth()); x++) {
                // Only the luminance plane is written, one byte per pixel at y*width+x, from the
                // red channel, which is the grey level for black and white pixels. Parts of the
                // picture beyond the frame are cut off.
                nv21[y * width + x] = (byte) Color.red(picture.getPixel(x, y));
            }
        }
        return nv21;
    }

    @Test
    public void myCodeScannedByTheCameraGivesMyMemberCode() {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ErweimaActivity.class)
                .putExtra("huiyuan", "Q1001");
        ErweimaActivity erweima = Robolectric.buildActivity(ErweimaActivity.class, mine).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) erweima.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();

        SaoErWeiMaActivity scanner = Robolectric.setupActivity(SaoErWeiMaActivity.class);
        // The scanner's private camera is read so that its preview size sets the frame size and
        // its preview callback can be fed directly.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A new 1 by 1 ARGB bitmap has red 0, so this frame is one dark pixel on white and holds
        // no code.
        shadowOf(camera).invokePreviewCallback(frame(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), size.width, size.height));
        assertFalse(scanner.isFinishing());
        // The frame with the code is decoded within this callback, so the scanner is already
        // finishing when the call returns.
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("Q1001", result.getStringExtra("result_string"));
    }
}
