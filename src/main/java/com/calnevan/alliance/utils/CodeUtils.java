/*
 * Makes a picture captcha. createCode gives four random digits, and createBitmap draws whatever
 * string it is handed onto a white 160 by 60 picture, each character in its own colour, then
 * crosses it with three random lines. Both methods use the one Random of the instance, so the
 * caller keeps the code it got and passes that same code back to be drawn.
 */
package com.calnevan.alliance.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A picture captcha: a code of four digits, drawn in random colours over a few random lines.
 */
public class CodeUtils {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 60;
    private final Random random = new Random();

    public String createCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            // Characters sit 35 px apart from x = 20 on a baseline at y = 45, so the fourth starts
            // at 125 and a fifth would start at 160, the right edge.
            canvas.drawText(code.substring(i, i + 1), 20 + i * 35, 45, paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * Each channel stays below 200, which keeps every colour away from the white ground.
     */
    private int randomColor() {
        return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }
}
