/*
 * Tests the profile screen AccountActivity against the test server, with native graphics so that
 * pictures really decode and draw. The first test changes the nickname, birthday, sex and photo
 * through the screen's dialogs and popups. It checks each change on the server's member record and
 * on screen, fetches the uploaded photo, compares its centre colour with what the view shows, and
 * then reopens the screen from the stored profile. The second test grants the camera but not
 * storage, allows storage when asked, and counts camera starts.
 */
package com.calnevan.alliance.account;

import static com.calnevan.alliance.account.LoginTest.pref;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.mine.AccountActivity;
import com.calnevan.alliance.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** B5: the profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends MallTest {
    /** The profile screen as the Mine tab opens it, with the stored profile as extras. */
    static AccountActivity open() {
        // The extras come from the settings keys NickName, BirthDay, Sex and Photo, so a reopened
        // screen shows only what earlier edits stored there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra("NickName", pref("NickName")).putExtra("BirthDay", pref("BirthDay"))
                .putExtra("Sex", pref("Sex")).putExtra("photo", pref("Photo"));
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view with the given id inside the application's most recent popup window.
     */
    static void choose(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The centre colour of the picture in the view, or null. */
    static Integer shown(ImageView view) {
        Drawable d = view.getDrawable();
        if (d == null) {
            return null;
        }
        // Drawing into a 64 by 64 bitmap lets any kind of drawable be sampled; 32,32 is its
        // centre.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(b));
        return b.getPixel(32, 32);
    }

    @Test
    public void nicknameBirthdaySexAndPhotoChangeOnTheServerAndShow() throws Exception {
        Store.Member m = loggedIn("P5001");
        AccountActivity activity = open();
        assertEquals("P5001", text(activity, R.id.tv_aname));

        activity.findViewById(R.id.rl_nickname).performClick();
        AlertDialog nickname = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nickname).getView()).setText("小明");
        nickname.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "小明".equals(text(activity, R.id.tv_nickname)));
        assertEquals("小明", m.NickName);

        activity.findViewById(R.id.rl_data).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the screen must show 1990-05-06.
        birthday.updateDate(1990, 4, 6);
        birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-06".equals(text(activity, R.id.tv_data)));
        assertEquals("1990-05-06", m.BirthDay);

        activity.findViewById(R.id.rl_sex).performClick();
        // In the sex popup, ll_select02 must lead to 女 on screen and on the server.
        choose(R.id.ll_select02);
        waitFor(() -> "女".equals(text(activity, R.id.tv_sex)));
        assertEquals("女", m.Sex);

        // The photo: picked from the gallery, cropped, uploaded.
        ImageView photo = (ImageView) activity.findViewById(R.id.touxiang);
        // The gallery answer points at this empty file, which must still be empty after the crop,
        // proving the crop wrote somewhere else.
        File picture = File.createTempFile("photo", ".jpg");
        activity.findViewById(R.id.rl_icon).performClick();
        choose(R.id.ll_select02);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // ll_select02 in the photo popup must start a pick for a result, which the test answers
        // with the file's uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The answer to the pick must start the crop action, itself for a result.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app writes its result where it is asked to; the picked picture stays as it was.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output gets three bytes that are not a picture. The checks below then compare
        // the served bytes with the stored upload, and with what the view shows.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{1, 2, 3});
        assertEquals(0, picture.length());
        // The crop answer carries no data, so the screen has to read the output file it chose
        // itself.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> pref("Photo") != null);
        // Slashes are removed on both sides, so the stored link and the member's Photo only need
        // to agree apart from them.
        assertEquals(m.Photo.replace("/", ""), pref("Photo").replace("/", ""));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(pref("Photo")).build())
                .execute().body().bytes();
        // The bytes served at the link must be the ones the server kept under the link's path.
        assertArrayEquals(server.store.uploads.get(new URL(m.Photo).getPath()), served);
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(served));
        int centre = uploaded.getRGB(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        // The view must come to show the centre colour of the served picture, which ties the
        // picture on screen to the upload.
        waitFor(() -> Integer.valueOf(centre).equals(shown(photo)));

        // A fresh screen built from the stored settings must show all three text edits.
        AccountActivity again = open();
        assertEquals("小明", text(again, R.id.tv_nickname));
        assertEquals("1990-05-06", text(again, R.id.tv_data));
        assertEquals("女", text(again, R.id.tv_sex));
    }

    @Test
    public void allowingStorageAfterTheCameraOpensTheCameraOnce() {
        loggedIn("P5002");
        // With storage mounted and only the camera granted, the camera choice has to ask for
        // storage first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AccountActivity activity = open();
        activity.findViewById(R.id.rl_icon).performClick();
        choose(R.id.ll_select01);
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        // Index 1 of the request must be write storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[1]);
        shadowOf(app).grantPermissions(storage.requestedPermissions);
        // Permissions are granted on the shadow before the result is delivered, as the system does
        // when the user allows them.
        activity.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        int cameras = 0;
        // Every started activity is drained and the image-capture starts counted, so a camera
        // opened both on the tap and on the permission result would count 2.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            cameras += MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) ? 1 : 0;
        }
        assertEquals(1, cameras);
    }
}
