/*
 * Checks for a newer app version. checkUpdate either shows the prompt at once when the caller
 * already knows of an update, or fetches the server's version record, stores its code, name and
 * download link in the app settings, and then compares through isUpdate. isUpdate and the dialog
 * read only those stored keys, so a fetch must have stored them before either gives a useful
 * answer. The dialog opens the stored link in a viewer, and without an Activity context the user
 * gets only a toast.
 */
package com.calnevan.alliance.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnevan.alliance.http.HttpClient;
import com.calnevan.alliance.http.HttpResponseHandler;
import com.calnevan.alliance.http.NetWorkConstant;
import com.calnevan.alliance.model.Response;

/**
 * 版本更新：服务器公布的最新版本比本机新时提示下载
 */
public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * 上次从服务器得知的最新版本是否比本机新
     */
    public boolean isUpdate() {
        String versionCode = SharedPreferencesUtil.getString(mContext, "VersionCode");
        try {
            int current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // A missing stored code, a code that is not a number, or a package that cannot be read
            // gives false. For example, a stored "12" against installed version 11 gives true, and
            // equal versions give false.
            return versionCode != null && Integer.parseInt(versionCode) > current;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 已知有新版本就提示更新，否则向服务器查询最新版本
     */
    public void checkUpdate(boolean update) {
        if (update) {
            showNoticeDialog();
            return;
        }
        HttpClient.get(NetWorkConstant.version, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Backslashes are stripped and then the first and last characters dropped, so a
                // body that is a quoted JSON string with escaped quotes becomes bare object text;
                // the data field is then parsed a second time.
                String backlogJsonStr = content.replace("\\", "");
                backlogJsonStr = backlogJsonStr.substring(1, backlogJsonStr.length() - 1);
                Response response = JSON.parseObject(backlogJsonStr, Response.class);
                JSONObject version = JSON.parseObject(response.getData());
                // All three values are stored before isUpdate runs, because isUpdate and the
                // dialog read them back from settings. A missing field is stored as null, which
                // removes the key.
                SharedPreferencesUtil.putString(mContext, "VersionCode", version.getString("VersionCode"));
                SharedPreferencesUtil.putString(mContext, "VersionName", version.getString("VersionName"));
                SharedPreferencesUtil.putString(mContext, "VersionUrl", version.getString("Url"));
                if (isUpdate()) {
                    showNoticeDialog();
                } else {
                    ToastUtil.showToast("已是最新版本");
                }
            }
        });
    }

    private void showNoticeDialog() {
        String name = SharedPreferencesUtil.getString(mContext, "VersionName");
        // An AlertDialog needs an Activity window, so with any other context only the toast is
        // shown.
        if (!(mContext instanceof Activity)) {
            ToastUtil.showToast("发现新版本" + name + "，请到版本信息中更新");
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("发现新版本" + name + "，是否下载更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link is read when the button is tapped, so it is the one stored by
                        // the latest check.
                        String url = SharedPreferencesUtil.getString(mContext, "VersionUrl");
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
