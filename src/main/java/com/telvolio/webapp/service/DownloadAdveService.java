/*
 * Fetches the current advert from the server and keeps a local copy of it. start() picks a cache
 * directory, checks storage and launches the IntentService. onHandleIntent loads the previously
 * saved advert from shared preferences, then sends an asynchronous request. The callback compares
 * the new advert with the saved one and posts a "bslAd" or "adError" EventBusMessage. For a new
 * image advert it stores the response as JSON so the next run can compare against it. downloadFile
 * and DownloadTask write an image into the chosen cache path and record its location under
 * "advName", which the reuse check reads back.
 */
package com.telvolio.webapp.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.AdvertLauncher;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.JsonUtils;
import com.telvolio.webapp.utils.LogUtils;
import com.telvolio.webapp.utils.SpUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 *广告下载逻辑
 */
public class DownloadAdveService extends IntentService {

    /**
     * Static so that the response callback can pass it to AdvertLauncher; it is replaced on every
     * start call.
     */
    private static Activity activity;
    private static final String SERVICE_ACTION = "com.telvolio.democollections.service";
    /**
     * Set by start and read by downloadFile, so start must run first.
     */
    private static String cachePath;
    private Context context;
    private AdveMode advert;

    public DownloadAdveService() {
        super("DownloadAdveService");
    }

    /**
     * Prefers the external cache directory and falls back to internal cache. The service does not
     * start if external storage is not mounted, even when the internal fallback was chosen.
     */
    public static void start(Activity activity){
        DownloadAdveService.activity = activity;
        cachePath = activity.getExternalCacheDir() == null ? null : activity.getExternalCacheDir().getAbsolutePath();
        if (cachePath == null){
            cachePath = activity.getCacheDir().getAbsolutePath();

            if (TextUtils.isEmpty(cachePath)){
                return;
            }
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            return;
        }

        Intent intent = new Intent(activity, DownloadAdveService.class);
        intent.setAction(SERVICE_ACTION);
        activity.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.log("onHandlerIntent(Intent intent" + Thread.currentThread().getId());
        if (intent != null){
            final String action = intent.getAction();
            if (SERVICE_ACTION.equals(action)){
                //读取已保存的广告
                String savedAdvJson = (String) SpUtils.get(context, "advObject", "");
                if (!TextUtils.isEmpty(savedAdvJson)){
                    try {
                        // A parse failure is only logged, so the comparison below works as if
                        // there were no saved advert.
                        advert = (AdveMode) JsonUtils.deserialize(savedAdvJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //请求广告
                requestAdvert();
            }
        }
    }

    private void requestAdvert() {
        //没有网络
        if (CommonUtils.getNetworkType(context) == 0) {
            return;
        }
        //请求广告数据
        MainApplication.getServerAPI()
                .getAdvert(AppConfig.getInstance(context).appId)
                .enqueue(new Callback<AdveMode>() {
                    @Override
                    public void onResponse(Call<AdveMode> call, Response<AdveMode> response) {
                        // A missing body, for example an error response, is reported as an advert
                        // error.
                        AdveMode body = response.body();
                        if (body == null){
                            showAdError();
                            stopSelf();
                            return;
                        }
                        if ("200".equals(body.getCode())){

                            // Types 0 and 1 are both handled as image adverts.
                            if (body.getDatas().getAd_type() == 1 || body.getDatas().getAd_type() == 0){

                                // Stays empty when there is no saved advert, which also makes
                                // old_name empty below.
                                String advName = "";
                                if (!TextUtils.isEmpty(body.getDatas().getAd_pic())){
                                    EventBusMessage message = new EventBusMessage();
                                    message.flag1 = "bslAd";
                                    if (advert != null){
                                        // The message carries the previously saved advert, not the
                                        // new response.
                                        message.setModel(advert);//解析数据得到
                                        //如果名称相同且文件存在,不需要重新下载
                                        String newAdName = body.getDatas().getAd_name();
                                        advName = advert.getDatas().getAd_name();
                                        if (newAdName.equals(advName)) {

                                            String savedAdvPath = (String) SpUtils.get(context, "advName", "");
                                            // Reuse needs a recorded download path and a file
                                            // named after the advert plus ".png" in the external
                                            // cache directory.
                                            if (!TextUtils.isEmpty(savedAdvPath) && CommonUtils.isFileExists(getExternalCacheDir().getAbsolutePath() + File.separator + advName + ".png")){
                                                // 0 tells listeners the cached image can be shown as
                                                // is.
                                                message.flage2 = 0;
                                                EventBus.getDefault().post(message);
                                                stopSelf();
                                                return;
                                            }
                                        }
                                    }
                                    try {
                                        // Records the image to delete later: a saved name "spring"
                                        // gives "spring.png"; an empty name stays empty.
                                        body.getDatas().setOld_name(TextUtils.isEmpty(advName) ? advName : advName + ".png");
                                        String json = JsonUtils.serialize(body);
                                        // Saved so that the next run compares against this
                                        // response.
                                        SpUtils.put(context,"advObject",json);
                                        // 1 tells listeners that a new advert was stored.
                                        message.flage2 = 1;
                                        EventBus.getDefault().post(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //广告图片为空
                                    showAdError();
                                }
                            } else if(body.getDatas().getAd_type() == 2){
                                // Hands the advert to AdvertLauncher using the activity from the
                                // last start call.
                                new AdvertLauncher(activity);
                            } else {
                                showAdError();
                            }


                        } else if ("0".equals(body.getCode())){
                            // A "0" code removes the saved advert, so the next run treats any
                            // advert as new.
                            SpUtils.remove(context, "advObject");
                            showAdError();
                            stopSelf();
                        } else {
                            showAdError();
                        }

                    }

                    @Override
                    public void onFailure(Call<AdveMode> call, Throwable t) {
                        // Network or conversion failures also post "adError".
                        stopSelf();
                        showAdError();
                    }
                });
    }

    /**
     * 发送广告错误事件
     */
    private void showAdError() {
        // Carries only the tag; no payload slots are filled.
        EventBusMessage message = new EventBusMessage();
        message.flag1 = "adError";
        EventBus.getDefault().post(message);
    }


    /**
     * Writes to cachePath/fileName. On an HTTP 200 response it copies the body and records the
     * absolute path under "advName". Any other status writes nothing and records nothing.
     */
    void downloadFile(String httpUrl, String fileName){
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        File file = new File(cachePath,fileName);

        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set here.
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int length = 0;

                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }

                fos.flush();
                // Stored only after the whole body is flushed, so a recorded path points to a
                // fully written file.
                SpUtils.put(context, "advName", file.getAbsolutePath());
                stopSelf();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            SpUtils.remove(context, "advName");
            SpUtils.remove(context, "advObject");
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            SpUtils.remove(context, "advName");
            SpUtils.remove(context, "advObject");
            file.delete();
            stopSelf();
        } finally {

            // Closes the output file, then the input stream, then the connection. A close failure
            // is only logged.
            try {
                if (fos != null) {
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps downloadFile so it can run on another thread. As an inner class it uses this service's
     * context and the static cachePath.
     */
    public class DownloadTask implements Runnable{

        private String url, fileName;

        public DownloadTask(String url, String fileName){
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            downloadFile(url,fileName);
        }
    }
}
