package com.telvolio.webapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.config.AppConfig;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 平台公告：先把上次保存的公告放进 AppConfig.noticeTitle（标题）和 AppConfig.noticeUrl（链接），再向平台请求最新公告并保存，主界面的公告条随之更新。
 * show 为 true 时（启动时），公告有新标题就弹框提示一次；为 false 时（用户已打开公告后）只刷新。
 */
public class HintDialog {

    private static final String TITLE_KEY = "hintTitle";
    private static final String URL_KEY = "hintUrl";

    private final Context context;

    public HintDialog(Context context, final boolean show) {
        this.context = context;
        // The saved notice is loaded first, so the notice bar has text even when the request below
        // is skipped or fails.
        AppConfig.noticeTitle = (String) SpUtils.get(context, TITLE_KEY, "");
        AppConfig.noticeUrl = (String) SpUtils.get(context, URL_KEY, "");
        // Type 0 stops here and leaves the saved notice in place.
        if (CommonUtils.getNetworkType(context) == 0) {
            return;
        }
        MainApplication.getServerAPI().getNotice(AppConfig.getInstance(context).appId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        return;
                    }
                    // The response body can be read only once.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject datas = json.optJSONObject("datas");
                    // Only code "200" with a "datas" object counts; anything else keeps the saved
                    // notice unchanged.
                    if (!"200".equals(json.optString("code")) || datas == null) {
                        return;
                    }
                    String title = datas.optString("title");
                    String url = datas.optString("url");
                    // This compares with the saved title before the next line overwrites it, so
                    // these two steps must stay in this order. A title already seen never prompts
                    // again.
                    boolean isNew = !title.equals(AppConfig.noticeTitle);
                    AppConfig.noticeTitle = title;
                    AppConfig.noticeUrl = url;
                    SpUtils.put(HintDialog.this.context, TITLE_KEY, title);
                    SpUtils.put(HintDialog.this.context, URL_KEY, url);
                    // Only a MainActivity has the notice bar, and its view is checked for null
                    // before use.
                    if (HintDialog.this.context instanceof MainActivity && ((MainActivity) HintDialog.this.context).copyright != null) {
                        ((MainActivity) HintDialog.this.context).copyright.setText(title);
                    }
                    // An empty title never prompts, even when it differs from the saved one.
                    if (show && isNew && !TextUtils.isEmpty(title)) {
                        showNotice(title, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.log("notice request failed: " + t.getMessage());
            }
        });
    }

    private void showNotice(final String title, final String url) {
        // The reply can arrive after the screen has closed, and a dialog needs a running Activity.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("公告")
                .setMessage(title)
                .setNegativeButton("知道了", null);
        // With no link, only the "知道了" button is offered.
        if (!TextUtils.isEmpty(url)) {
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("titleText", title);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }
        builder.show();
    }
}
