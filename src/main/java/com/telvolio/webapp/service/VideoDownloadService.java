/*
 * Downloads an advertisement video to a fixed file and records its path in preferences.
 * startDownload sends an intent with the action and URL. onHandleIntent, on the IntentService
 * worker, checks the action and starts a new thread for the download, so it returns at once. A 200
 * response writes the file and stores "advName", and any exception removes "advName" and
 * "advObject".
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载
 * 下载广告视频，提交任务给子线程
 */
public class VideoDownloadService extends IntentService {
    /**
     * onHandleIntent ignores any intent whose action differs from this one.
     */
    private static final String ACTION_DOWNLOAD = "com.telvolio.webapp.service.action.FOO";
    private static final String EXTRA_PARAM2 = "com.telvolio.webapp.service.extra.PARAM2";
    private static final String EXTRA_URL = "url";

    public VideoDownloadService() {
        super("VideoDownloadService");
    }

    public static void startDownload(Context context, String url, String param2) {
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PARAM2, param2);

        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_URL);
                final String message = intent.getStringExtra(EXTRA_PARAM2);
                startDownloadThread(url, message);
            }
        }
    }

    private void startDownloadThread(String url, String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadVideo(url);
            }
        }).start();
    }
    private void downloadVideo(String url) {
        // Every download writes to the same name, replacing the previous video.
        File advFile = new File(AppConfig.downloadDirPath + File.separator, "adv_video.mp4");
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL videoUrl = new URL(url);
            conn = (HttpURLConnection) videoUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                fos = new FileOutputStream(advFile);
                // Reads in chunks of about 1 MB.
                byte[] buffer = new byte[1024 * 1020];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
                is.close();
                conn.disconnect();

                // 写入xml文档
                SpUtils.put(VideoDownloadService.this, "advName", advFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any exception, including one partway through writing, clears both preference keys.
            e.printStackTrace();
            // 删除原有的记录
            SpUtils.remove(this, "advName");
            SpUtils.remove(this, "advObject");
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
