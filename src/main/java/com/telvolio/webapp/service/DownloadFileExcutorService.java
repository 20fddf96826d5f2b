/*
 * Downloads one or more URLs to external storage and reports progress in a notification and the
 * final result over EventBus. onStartCommand picks a target directory for each URL and starts a
 * short thread per URL that resolves a file name and directory. startDownloadTask then queues a
 * DownloadTask on the shared single-thread executor, so files download one at a time. Each task
 * streams the body to disk and sends start, progress and finish messages to downloadHandler, which
 * the service creates on the main thread and which updates the notification. runningCount tracks
 * outstanding tasks, and the last task to finish shuts the executor down.
 */
package com.telvolio.webapp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.ApkInstallUtils;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.DownloadDirUtils;
import com.telvolio.webapp.utils.DownloadNotification;
import com.telvolio.webapp.utils.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Web file to SD download service
 */

public class DownloadFileExcutorService extends Service {
    private DownloadNotification notification;
    /**
     * Incremented for each queued task and used as that task's id; it is still zero when handed to
     * DownloadNotification in onCreate.
     */
    private int taskCounter; // 加入在线程池中的任务数量
    private ExecutorService executor; // 限制线程的线程池
    /**
     * Fixed once at construction, so every PendingIntent this service builds shares this request
     * code.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();//通知栏点击的请求代码

    /**
     * Raised once per URL in onStartCommand and lowered in each task's finally block; at zero the
     * executor is shut down.
     */
    AtomicInteger runningCount = new AtomicInteger();//剩余任务数量

    int notificationIcon;

    @Override
    public void onCreate() {
        super.onCreate();
        // Looks up the configured icon by name; a non-positive id falls back to the launcher icon.
        int icon = ResUtils.getResourceId(this, AppConfig.getInstance(this).notificationIconName);
        if (icon > 0) {
            notificationIcon = icon;
        } else {
            notificationIcon = R.mipmap.ic_launcher;
        }
        // 初始化通知类
        notification = new DownloadNotification(this, taskCounter);
        executor = Executors.newSingleThreadExecutor();
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Expects an intent with extras; a type other than 1 or 2 queues nothing.
        Bundle bundle = intent.getExtras();
        int intentType = bundle.getInt("type");
        // Index of the single URL whose download gets notifyProgress set; getInt returns 0 when
        // the key is absent, so the first URL is chosen by default.
        final int select = bundle.getInt("select");

        switch (intentType) {
            case 1:
                ArrayList<String> urlList = bundle.getStringArrayList("urls");
                // In type 1 an empty or missing path uses the default directory, and any other
                // path is used as given.
                String path = bundle.getString("path");

                // 根据下载路径下载文件
                int location1 = 0;
                for (String image_url : urlList) {
                    if (location1 == select) {
                        if (TextUtils.isEmpty(path)) {
                            downloadToDefaultDir(image_url, true);
                        } else {
                            downloadToPath(image_url, path, true);
                        }
                    } else {
                        if (TextUtils.isEmpty(path)) {
                            downloadToDefaultDir(image_url, false);
                        } else {
                            downloadToPath(image_url, path, false);
                        }
                    }
                    runningCount.addAndGet(1);
                    location1++;
                }
                break;
            case 2:
                ArrayList<String> urls = bundle.getStringArrayList("urls");
                String path2 = bundle.getString("path");
                // In type 2 the path is relative to external storage, so "Download/x" becomes
                // "<root>/Download/x".
                String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                final String rootPath = sdCardDir + path2;
                int location2 = 0;
                for (String image_url : urls) {
                    boolean showProgress = false;
                    if (location2 == select) {
                        showProgress = true;
                    }
                    downloadToPath(image_url, rootPath, showProgress);
                    runningCount.addAndGet(1);
                    location2++;
                }
                break;
        }

        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tries to stop the running download and drops any queued tasks.
        executor.shutdownNow();
    }

    // 将任务加入到下载的线程池，得到ID
    private synchronized void startDownloadTask(String url, String savePath, String fileName, boolean notifyProgress) {
        taskCounter++;
        DownloadTask task = new DownloadTask(url, savePath, fileName, taskCounter, notifyProgress);
        // The last finished task shuts the executor down, so a new one is made here for later
        // requests; this check and that shutdown both hold the service's monitor and cannot
        // interleave.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // 加入到下载的线程池.
        executor.execute(task);
    }

    /**
     * arg1 selects the message kind: 0 for start, 1 for progress with the percent in arg2, 2 for
     * finish.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    Toast.makeText(DownloadFileExcutorService.this, "开始下载，请在通知栏查看进度", Toast.LENGTH_LONG).show();
                    int taskId = msg.arg2;
                    String path = (String) msg.obj;

                    if (TextUtils.isEmpty(path))
                        break;

                    // obj comes from DownloadTask.run as "<label>-<fileName>,<dir>", so part 0 is
                    // the label and part 1 is the directory.
                    String[] pathParts = path.split(",");
                    String fileName = pathParts[0];
                    // For example, a 45-character label becomes its first 30 characters, then
                    // ".....", then the extension such as ".png", which gives 39 characters.
                    if (fileName.length() > 40) {
                        String extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));//.png
                        fileName = fileName.substring(0, 30) + "....." + extension;
                    }

                    // Tapping the notification opens a content picker with the download directory
                    // as its data.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    Uri uri = Uri.parse(pathParts[1]);
                    intent.setDataAndType(uri, "*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    PendingIntent pendingIntent = PendingIntent.getActivity(DownloadFileExcutorService.this.getApplicationContext(), requestCode,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    notification.show(pendingIntent, notificationIcon, "您有一条新通知", fileName, "正在下载中", false, false, false, taskId);
                    break;
                case 1:
                    int progress = msg.arg2;
                    // Progress is a percent out of a fixed maximum of 100.
                    notification.setProgress(100, progress, false);
                    break;
                case 2:
                    // The IOException branch also sends this kind with no obj, so filePath can be
                    // null here.
                    notification.finish("下载完成");
                    String filePath = (String) msg.obj;
                    if (CommonUtils.isApk(filePath)) {
                        ApkInstallUtils.install(DownloadFileExcutorService.this, new File(filePath));
                    }
                    break;
            }
        }
    };

    // 下载文件的任务，实现Runnable接口
    class DownloadTask implements Runnable {
        String url;
        String savePath;
        String fileName;
        int taskId;
        boolean notifyProgress;

        public DownloadTask(String url, String savePath, String fileName, int taskId, boolean notifyProgress) {
            this.url = url;
            this.savePath = savePath;
            this.fileName = fileName;
            this.taskId = taskId;
            this.notifyProgress = notifyProgress;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Allows 10 s to connect and 5 s for each read.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(5000);

                //获取连接成功
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    int length = connection.getContentLength();
                    File dir = new File(this.savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File file = new File(dir, this.fileName);
                    // Rejects names that resolve outside dir, such as "../x"; the IOException goes
                    // to the failure branch. The trailing separator stops "/a/b" from matching
                    // "/a/bc/f".
                    String dirPath = dir.getCanonicalPath();
                    if (!dirPath.endsWith(File.separator)) {
                        dirPath = dirPath + File.separator;
                    }
                    if (!file.getCanonicalPath().startsWith(dirPath)) {
                        throw new IOException("Invalid file name: " + this.fileName);
                    }

                    fos = new FileOutputStream(file);
                    String filePath = null;
                    // 开始下载
                    Message msg = downloadHandler.obtainMessage();
                    msg.arg1 = 0;
                    // The handler splits this string on the comma to get the label and the
                    // directory.
                    msg.obj = "正在下载-" + fileName + "," + dir;
                    downloadHandler.sendMessage(msg);
                    byte[] buffer = new byte[1024 * 10];
                    int total = 0;
                    int stepValue = 0, step = 0;
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        total += read;
                        // For example, with length 200000 and total 10240 this gives 5.12, so step
                        // is 5. A message is sent only when the whole percent rises, so there are
                        // at most about 100 of them.
                        float progressValue = ((float) total / (float) length) * 100;

                        step = (int) progressValue;
                        if (step > stepValue || step == 100) {

                            // This sets what to 0, arg1 to 1 (progress) and arg2 to the percent.
                            Message message = downloadHandler.obtainMessage(0, 1, step);
                            downloadHandler.sendMessage(message);
                            stepValue = step;
                        }
                    }
                    fos.flush();

                    filePath = file.getAbsolutePath();
                    msg = downloadHandler.obtainMessage();
                    msg.arg1 = 2;
                    msg.obj = filePath;
                    try {
                        // Waits 400 ms before the finish message; an interrupt is only printed.
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    downloadHandler.sendMessage(msg);
                    // 下载完成后
                    postDownloadEvent(1, filePath, notifyProgress, file);
                }
            } catch (MalformedURLException e) {
                // A malformed URL posts only the failure event and no notification update.
                e.printStackTrace();
                // 下载失败
                postDownloadEvent(0, null, false, null);
            } catch (IOException e) {
                e.printStackTrace();
                // The start and progress messages all have what 0, so any still queued are dropped
                // before the finish message, which carries no obj.
                downloadHandler.removeMessages(0);
                Message msg = downloadHandler.obtainMessage();
                msg.arg1 = 2;
                downloadHandler.sendMessage(msg);
                postDownloadEvent(0, null, false, null);
            } finally {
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
                // The finally block runs for every outcome, including a response other than 200,
                // which sends no message and posts no event, so the count drops once per task.
                runningCount.addAndGet(-1);//剩余数量减一；
                synchronized (DownloadFileExcutorService.this) {
                    if (runningCount.get() <= 0) {
                        executor.shutdown();
                    }
                }
            }

        }
    }


    // 解析文件名和保存目录后加入下载线程池
    private void downloadToPath(final String url, final String path, final boolean notifyProgress) {
        // A separate thread per URL resolves the name and directory before queuing; an empty name
        // becomes the current time in milliseconds.
        Thread urlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = CommonUtils.getFileName(url);

                if (TextUtils.isEmpty(fileName)) {
                    fileName = String.valueOf(System.currentTimeMillis());
                }

                String savePath = path;
                String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

                // APKs are redirected only when path equals the external root, including its
                // trailing separator.
                if (savePath.equals(sdCardDir)) {
                    if (CommonUtils.isApk(fileName)) {
                        savePath = DownloadDirUtils.getDownloadDir().getAbsolutePath();
                    }
                }

                startDownloadTask(url, savePath, fileName, notifyProgress);
            }
        });

        urlThread.start();
    }

    private void downloadToDefaultDir(final String url, final boolean notifyProgress) {
        Thread urlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = CommonUtils.getFileName(url);

                if (TextUtils.isEmpty(fileName)) {
                    fileName = String.valueOf(System.currentTimeMillis());
                }
                // The default is "<root>/<package name>"; APKs go to DownloadDirUtils' directory
                // instead.
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName();

                if (CommonUtils.isApk(fileName)) {
                    savePath = DownloadDirUtils.getDownloadDir().getAbsolutePath();
                }

                startDownloadTask(url, savePath, fileName, notifyProgress);
            }
        });

        urlThread.start();
    }

    private void postDownloadEvent(int type, String path, boolean showFile, File file) {
        EventBusMessage msg = new EventBusMessage();
        msg.flag1 = "js_download";
        // flage2 is 1 on success and 0 on failure.
        msg.flage2 = type;
        String fileName = "";

        if (!TextUtils.isEmpty(path)) {
            // split treats the root path as a regex; the last piece is the path relative to the
            // root, so "<root>/pkg/a.png" gives "pkg/a.png", and a path without the root stays
            // whole.
            String[] pathInfo = path.split(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
            fileName = pathInfo[pathInfo.length - 1];
        }

        // The File goes under "file" only for the download flagged by select.
        if (showFile) {
            if (file != null) {
                Map extra = new HashMap<>();
                extra.put("file", file);
                msg.setMapData(extra);
            }
        }

        msg.setObject(fileName);
        EventBus.getDefault().post(msg);
    }
}
