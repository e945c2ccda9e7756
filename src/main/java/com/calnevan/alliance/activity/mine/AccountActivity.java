/*
 * Runs the account-management screen: it fills the avatar, member code, nickname, birthday and sex
 * from launch extras and stored preferences, and lets each of them be changed. Nickname and
 * birthday edits come from dialogs and are posted as JSON through the activity's own OkHttp
 * client, while sex goes through HttpClient.postJson. On a reply, the view and the matching
 * preference are updated together. The avatar follows a chain of activity results: camera or
 * gallery, then the system crop screen, then a bitmap upload. imageUri and the "filepath"
 * preference carry the image location between those steps, so each crop must be started after
 * imageUri points at the file it should write.
 */
package com.calnevan.alliance.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnevan.alliance.R;
import com.calnevan.alliance.View.CircleTransform;
import com.calnevan.alliance.View.CustomPopwindow;
import com.calnevan.alliance.View.NicknameDialog;
import com.calnevan.alliance.View.TimeDialogChoos;
import com.calnevan.alliance.common.AppContext;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.BirthDayBean;
import com.calnevan.alliance.model.PhotoBean;
import com.calnevan.alliance.utils.BitmapUtil;
import com.calnevan.alliance.utils.SharedPreferencesUtil;
import com.calnevan.alliance.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every network call reads MemberCode and token from preferences at the moment it is made, not
 * from fields, so a change of login is seen on the next request.
 */
public class AccountActivity extends Activity implements View.OnClickListener {
    private LinearLayout bt_back;
    private TextView tv_title;
    private RelativeLayout rl_icon, rl_data, rl_nickname, rl_sex;
    private ImageView iv_icon;
    private TextView tv_data, tv_nickname, tv_aname, tv_sex;
    /**
     * Holds whichever bottom popup was shown last. The avatar and sex listeners both dismiss
     * through it, so it is reassigned each time a popup opens.
     */
    private CustomPopwindow customPopwindow;
    private BirthDayBean birthDayBean;
    /**
     * External storage state, read once in onCreate. takePhoto compares it with MEDIA_MOUNTED
     * before launching the camera.
     */
    private String state;
    private OkHttpClient client;
    /**
     * Member code from preferences. It is shown as the account name and used as the nickname
     * fallback.
     */
    private String name;
    /**
     * Screen width in pixels, filled in onCreate and passed as the width of the nickname and
     * birthday dialogs.
     */
    private int width = 0;
    private String token;
    private static String path = "/sdcard/myHead/";
    /**
     * Permission request code. onRequestPermissionsResult resumes the capture only for this code.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;//相机请求码
    /**
     * Target of the current camera or crop output. It is set before each startActivityForResult
     * that writes a file.
     */
    private Uri imageUri;
    private Bitmap bmp;
    private static String[] PERMISSIONS_STORAGE = {//得到所有读写SD卡的权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for the storage prompt. The result switch in onRequestPermissionsResult has no
     * branch for it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 2;//请求码

    /**
     * Activity result codes that route onActivityResult: TAKE_PHOTO for the camera, PHOTO_PICKED
     * for the gallery, and the two crop codes that follow them.
     */
    private static final int TAKE_PHOTO=0x201;
    private static final int PHOTO_PICKED=0x101;
    /**
     * Despite its name, this is the request code of the crop started after a gallery pick, and its
     * result goes straight to upload.
     */
    private static final int CAMERA_TAKE=0x102;

    /**
     * Request code of the crop started after a camera shot.
     */
    private static final int PHOTO_CROP=0x202;


    final int ALBUM = 1;
    final int CAM = 2;
    /*动态获取内存存储权限*/
    public static void verifyStoragePermissions(Activity activity) {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);//检查一个权限是否被授予的
        // Only the write permission is checked. When it is missing, both read and write are
        // requested in one prompt; if write is already granted, nothing is asked.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);// 请求用户授权
        }
    }
    /**
     * 调用照相机拍照
     */
    public void takePhoto(Activity context) {
        // Runtime permissions exist from API 23. Below that, the camera permission is granted at
        // install, so the capture starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED) {//已经添加了权限了
                takePhoto();
            } else {//否则就给APP一个权限
                // The capture does not start here. It waits for onRequestPermissionsResult with
                // TAKE_PHOTO_REQUEST_CODE.
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
            }
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE://自己填的请求码，为了回调函数里判断处理
                // An empty grantResults array means the request was interrupted, so the length is
                // checked before reading the first entry. A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   takePhoto();
                }
                break;
        }
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     *
     * @return
     */
    public static String getCharacterAndNumber() {
        // The pattern gives fourteen digits from year to second, so two calls in the same second
        // return the same string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        //创建OkHttpClient对象
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        bt_back = (LinearLayout) findViewById(R.id.btn_main_back);
        tv_title = (TextView) findViewById(R.id.tv_main_title);
        rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
        iv_icon = (ImageView) findViewById(R.id.touxiang);
        rl_sex= (RelativeLayout) findViewById(R.id.rl_sex);
        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        tv_aname = (TextView) findViewById(R.id.tv_aname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        // The extras may be missing. A null photo falls back to the bundled portrait, while null
        // or short text values are caught below.
        Intent intent = getIntent();
        String nickname = intent.getStringExtra("NickName");
        String data = intent.getStringExtra("BirthDay");
        String sex = intent.getStringExtra("Sex");
        state = Environment.getExternalStorageState();
        String photo = intent.getStringExtra("photo");
        if(photo==null) {
            Glide.with(this).load(R.drawable.h_portrait).transform(new CircleTransform(this)).into(iv_icon);
        }else{
            Glide.with(this).load(photo).transform(new CircleTransform(this)).into(iv_icon);
        }
        tv_title.setText("账户管理");
        name = SharedPreferencesUtil.getString(AccountActivity.this, "MemberCode");
        tv_aname.setText(name);
        tv_sex.setText(sex);
        // Both updates share one try block. If the birthday step throws, for a null extra or one
        // shorter than ten characters, the nickname is left unset as well.
        try {
            if (!data.equals("")) {
                // Keeps the first ten characters, the yyyy-MM-dd part, so a value of a date
                // followed by "T08:30:00" shows only the date.
                String d = data.substring(0, 10);
                tv_data.setText(d);
            }
            // An empty nickname falls back to the member code.
            if (!nickname.equals("")) {
                tv_nickname.setText(nickname);
            } else {
                tv_nickname.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*获取屏幕分辨率*/
        WindowManager wm = this.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        setOnClickListener();
    }

    private void setOnClickListener() {
        bt_back.setOnClickListener(this);
        rl_icon.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_data.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_icon:
                //用户头像
                customPopwindow = new CustomPopwindow(AccountActivity.this, itemsOnClick, "1");
                customPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_nickname:
                int dialogWidth = width;
                NicknameDialog.setNicknameDialog(AccountActivity.this, new NicknameDialog.onInputNameEvent(){
                    @Override
                    public void onClick(final String data) {
                        // The entered text goes to a new thread, which reads the member code and
                        // token and enqueues the request. The reply arrives on an OkHttp thread,
                        // not here.
                        new Thread() {
                            public void run() {
                                String name = SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode");
                                String token = SharedPreferencesUtil.getString(AppContext.mcontext, "token");
                                updatanick(name, data, token, NetWorkConstant.nickname);
                            }
                        }.start();
                    }
                }, dialogWidth);
                break;
            case R.id.rl_sex:
                customPopwindow = new CustomPopwindow(AccountActivity.this, sexOnClick, "2");
                customPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_data:
                int dialogWidth1 = width;
                String defaultDate = "1991-01-01";
                TimeDialogChoos.setTimeDialog(AccountActivity.this, new TimeDialogChoos.onInputNameEvent(){
                    @Override
                    public void onClick(final String data) {
                        new Thread() {
                            public void run() {
                                String name = SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode");
                                String token = SharedPreferencesUtil.getString(AppContext.mcontext, "token");
                                // The chosen string is sent as it is. On success it is shown and
                                // stored without the ten-character trim applied in onCreate.
                                updataTime(name, data, token, NetWorkConstant.data);
                            }
                        }.start();
                    }
                }, dialogWidth1, defaultDate);
                break;
            case R.id.btn_main_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Request body for nickname and birthday updates. Gson names the JSON keys after these fields,
     * so MemberCode, UpdateValue and Token must keep their exact spelling.
     */
    class BirdyBean {
        public String MemberCode;
        public String UpdateValue;
        public String Token;

        public BirdyBean(String memberCode, String updateValue, String token) {
            this.MemberCode = memberCode;
            this.UpdateValue = updateValue;
            this.Token = token;
        }

    }

    /**
     * Sends the nickname update. Only when the reply text contains "成功" does it show the new name
     * and save it as NickName; any other reply leaves the screen unchanged.
     */
    private void updatanick(final String code, final String nickname, final String token, final String url) {
        BirdyBean birdyBean = new BirdyBean(code, nickname, token);
        Gson gson = new Gson();
        String json = gson.toJson(birdyBean);
        // 第一个参数是Mediatype内容类型
        // 第二个参数是要提交的json数据内容
        MediaType JSONSTRING = MediaType.parse("text/plain;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSONSTRING, json);
        Request requestPost = new Request.Builder().url(url).post(requestBody).build();
        // enqueue runs the call on OkHttp's dispatcher threads and returns at once, so both
        // callbacks run off the main thread.
        client.newCall(requestPost).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToast("请检查网络！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; string() loads it whole and closes it.
                String reg = response.body().string();
                if (reg.contains("成功")) {
                    // Views may only be touched on the main thread, so the text and preference
                    // update are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_nickname.setText(nickname);
                            SharedPreferencesUtil.putString(AccountActivity.this, "NickName", nickname);
                        }
                    });
                }
            }
        });

    }

    /**
     * Same flow as updatanick, with the birthday as the value. On success, tv_data and the
     * BirthDay preference get the chosen string.
     */
    private void updataTime(final String code, final String time, final String token, final String url) {
        BirdyBean birdyBean = new BirdyBean(code, time, token);
        Gson gson = new Gson();
        String json = gson.toJson(birdyBean);
        // 第一个参数是Mediatype内容类型
        // 第二个参数是要提交的json数据内容
        MediaType JSONSTRING = MediaType.parse("text/plain;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSONSTRING, json);
        Request requestPost = new Request.Builder().url(url).post(requestBody).build();
        client.newCall(requestPost).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToast("请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reg = response.body().string();
                if (reg.contains("成功")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_data.setText(time);
                            SharedPreferencesUtil.putString(AccountActivity.this, "BirthDay", time);
                        }
                    });
                }
            }
        });
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener sexOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is closed and the dimmed window is brought back to full opacity (alpha 1)
            // before the choice is handled, for every row, including unknown ones.
            customPopwindow.dismiss();
            customPopwindow.backgroundAlpha(AccountActivity.this, 1f);
            switch (v.getId()) {
                // Row ids are shared with the avatar popup, so only this listener decides that the
                // first row means "男" and the second "女".
                case R.id.ll_select01:
                    updaSex("男");
                    break;
                case R.id.ll_select02:
                    updaSex("女");
                    break;
                default:
                    break;
            }
        }
    };

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            customPopwindow.dismiss();
            customPopwindow.backgroundAlpha(AccountActivity.this, 1f);
            switch (v.getId()) {
                case R.id.ll_select01:
                    //判断6.0权限
                    verifyStoragePermissions(AccountActivity.this);
                    takePhoto(AccountActivity.this);
                    break;
                case R.id.ll_select02:
                    selectPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sex reuses BirthDayBean as its body and is serialized with fastjson instead of Gson. The
     * view and the Sex preference are updated on any onSuccess, whatever the content.
     */
    private void updaSex(final String sex) {
        String name = SharedPreferencesUtil.getString(AppContext.mcontext, "MemberCode");
        String token = SharedPreferencesUtil.getString(AppContext.mcontext, "token");
        birthDayBean = new BirthDayBean();
        birthDayBean.setMemberCode(name);
        birthDayBean.setToken(token);
        birthDayBean.setUpdateValue(sex);
        String json = JSON.toJSONString(birthDayBean);
        HttpClient.postJson(NetWorkConstant.sex, json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                String backlogJsonStr = content;

                //去掉多余的数据
                String backlogJsonStrTmp = backlogJsonStr.replace("\\", "");
                //去掉多余的双引号
                String regReturn = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() - 1);
                tv_sex.setText(sex);
                SharedPreferencesUtil.putString(AccountActivity.this,"Sex",sex);
            }

            @Override
            public void onFailure(final Request request, final IOException e) {
                super.onFailure(request, e);
                ToastUtil.showToast("请检查网络");
            }
        });

    }

    /*
* 上传头像
* */
    private void upLoadHeadImagePhoto(Uri uri){
        // The bitmap stays null if uri is null or decoding fails, and it is handed to BitmapUtil
        // as it is.
        Bitmap bitmap = null;
        if (uri != null) {
            bitmap = getBitmapFromUri(uri);
        }
        // The image goes through BitmapUtil's crop and compress steps before being turned into the
        // upload body.
        Bitmap headImage = BitmapUtil.getCropped2Bitmap(bitmap);
        headImage=BitmapUtil.compressImage(headImage);
        uploadMultiFile(headImage, uri.getPath());
    }

    /**
     * 选择图片
     */
    private void selectPhoto(){
        // Opens a picker over the shared external image store. The result arrives as PHOTO_PICKED,
        // with the chosen content URI in the intent data.
        Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, PHOTO_PICKED);
    }

    /**
     * 拍照
     */
    private void takePhoto(){
        // Four random characters give 62^4 = 14,776,336 possible names. An existing file with the
        // drawn name is deleted first, so the camera writes into a fresh empty file.
        File outputImage = new File(Environment.getExternalStorageDirectory(),"/DCIM/Camera/"+getRandomString(4)+".jpg");
        try{
            if(outputImage.exists()){
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) { e.printStackTrace(); }
        // A file URI is handed to the camera. The same path is saved as "filepath" in preferences,
        // and the TAKE_PHOTO and PHOTO_CROP results read it back from there instead of relying on
        // imageUri.
        imageUri = Uri.fromFile(outputImage);
        SharedPreferencesUtil.putString(getApplicationContext(),"filepath",outputImage.getAbsolutePath());
        // The file is created even when storage is not mounted. In that case only a toast is shown
        // and no result will follow.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCamera, TAKE_PHOTO);
        }else{
            Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();
        }
    }

    /*
* 生成随机字符串
* @param length 随机字符串长度
* */
    public static String  getRandomString(int length){
        // There are 62 symbols: ten digits and both letter cases. Each position is drawn
        // independently, so repeats are allowed, and a length of zero or less returns an empty
        // string.
        StringBuffer base = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        StringBuffer sb= new StringBuffer();
        Random random = new Random();
        int range = base.length();
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(range)));
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving imageUri and the stored path as they
        // were.
        if(resultCode==RESULT_OK){
            // On the gallery path, PHOTO_PICKED sets imageUri to crop.jpg and crops into it, then
            // CAMERA_TAKE saves and uploads that file. On the camera path, TAKE_PHOTO crops the
            // shot back into its own file, then PHOTO_CROP reloads that path and uploads it.
            switch(requestCode){
                case PHOTO_PICKED:
                    Uri picked = data.getData();
                    // The crop goes to a file of the app's own, so the picked picture stays as it is.
                    imageUri = Uri.fromFile(new File(getExternalCacheDir(),"crop.jpg"));
                    // A null pick skips the crop, and nothing further happens.
                    if(picked!=null)
                        startPhotoZoom(picked,CAMERA_TAKE);
                    break;
                case CAMERA_TAKE:
                    if(imageUri!=null){

                        saveImageToGallery(this, imageUri);
                        upLoadHeadImagePhoto(imageUri);
                    }
                    break;

                case TAKE_PHOTO:
                    String filepath1 = SharedPreferencesUtil.getString(getApplicationContext(),"filepath");
                    // imageUri now equals the shot's file, and startPhotoZoom uses imageUri as the
                    // crop output, so the crop overwrites the original photo in place.
                    imageUri = Uri.fromFile(new File(filepath1));
                    saveImageToGallery(this, imageUri);
                    startPhotoZoom(imageUri,PHOTO_CROP);
                    break;

                case PHOTO_CROP:
                    String filepath = SharedPreferencesUtil.getString(getApplicationContext(),"filepath");
                    // Reads the same path as TAKE_PHOTO, which by now holds the cropped image.
                    imageUri = Uri.fromFile(new File(filepath));
                    if(imageUri!=null){
                        saveImageToGallery(this, imageUri);
                        upLoadHeadImagePhoto(imageUri);
                    }
                    break;
            }
        }
    }


    private Bitmap getBitmapFromUri(Uri uri) {

        Bitmap bitmap = null;
        try {
            // getBitmap decodes the whole image at full size through the content resolver. Any
            // error is printed and yields null.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 裁剪图片
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int requestCode) {
        if (uri == null) {
            Toast.makeText(getApplicationContext(), "选择图片出错！", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with an output of 69 by 69 pixels gives a square avatar. With return-data
        // false, the crop screen writes to EXTRA_OUTPUT instead of returning a bitmap in the
        // intent, so imageUri must already name the target file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 69);
        intent.putExtra("outputY", 69);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        // The request code chosen by the caller decides which onActivityResult branch handles the
        // crop: CAMERA_TAKE after a pick, PHOTO_CROP after a shot.
        startActivityForResult(intent, requestCode);
    }

    private void saveImageToGallery(Context context, Uri uri) {
        String fileName=uri.getPath();
        File file=new File(fileName);
        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store as a new entry. The scan broadcast
            // then asks the media scanner to index the original file too.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    private void uploadMultiFile(Bitmap bmp, String localpath) {
        Date date=new Date();
        // The pattern starts with a space, so the name is a space followed by 17 digits down to
        // milliseconds. That same string, space included, is sent as FileName and rebuilt into the
        // photo URL below.
        SimpleDateFormat dateFormat=new SimpleDateFormat(" yyyyMMddHHmmssSSS");
        String name=dateFormat.format(date);
        // BitmapUtil turns the compressed bitmap into a string, which is carried in the File field
        // of the JSON body.
        String bitdata= BitmapUtil.convertIconToString(bmp);
        PhotoBean photoBean=new PhotoBean();
        photoBean.setFileName(name+".jpg");
        photoBean.setFile(bitdata);
        String memberCode= SharedPreferencesUtil.getString(AppContext.mcontext,"MemberCode");
        photoBean.setMemberCode(memberCode);
        String token= SharedPreferencesUtil.getString(AppContext.mcontext,"token");
        photoBean.setToken(token);

        Gson gson=new Gson();
        String json=gson.toJson(photoBean);

        HttpClient.postJson(NetWorkConstant.photo, json, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // The avatar URL is built from the server address and the name sent, not
                        // read from the reply, so it matches only if the server stores the upload
                        // under that file name. The same URL is saved as the Photo preference.
                        Glide.with(AccountActivity.this).load(NetWorkConstant.SERVER + "/Uploads//Img//MemberPhoto///"+name+".jpg").transform(new CircleTransform(AccountActivity.this)).into(iv_icon);
                        SharedPreferencesUtil.putString(AccountActivity.this,"Photo",NetWorkConstant.SERVER + "/Uploads//Img//MemberPhoto///"+name+".jpg");
                    }

                    @Override
                    public void onFailure(final Request request, final IOException e) {
                        super.onFailure(request, e);
                        ToastUtil.showToast("请检查网络");
                    }
                });

    }
}
