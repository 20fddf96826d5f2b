package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.UpdateMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Update check against the app server (ServerApi.getUpdate → UpdateMode). check(url) sends this
 * app's id, version code and start page; a newer v_no is offered in a dialog (force "1" cannot be
 * put off); start() (after the storage permission, request 120) downloads the APK with a progress
 * dialog, checks its md5 (v_code) and installs it. The answer's inject part downloads the page
 * JS / CSS the web pages inject (downloadjspath / downloadcsspath, switched by InjectJsOpen /
 * InjectCssOpen).
 */
public class UpdateHelper {

    private final Context context;
    /**
     * Posts to this handler run on the main thread, where the dialogs live; release() clears
     * everything queued here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdateMode.UpdataInfo info;
    private AlertDialog dialog;
    private ProgressDialog progressDialog;
    /**
     * Volatile because release() sets it on the main thread while download threads and the network
     * callback read it.
     */
    private volatile boolean released;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * url goes to the server as the start page. Failures are only logged, and the user sees
     * nothing.
     */
    public void check(String url) {
        // A network type of 0 means no connection, so no request is made.
        if (CommonUtils.getNetworkType(context) == 0) {
            return;
        }
        MainApplication.getServerAPI()
                .getUpdate(AppConfig.getInstance(context).appId, CommonUtils.getVersionCode(context), url)
                .enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        UpdateMode body = response.body();
                        // An answer that comes after release(), is empty or has a code other than
                        // SUCCESS_CODE is dropped whole, including its inject part.
                        if (released || body == null || !UpdateMode.SUCCESS_CODE.equals(body.getCode())) {
                            return;
                        }
                        // The inject part is handled even when there is no newer version.
                        if (body.getInject() != null) {
                            updateInjection(body.getInject());
                        }
                        final UpdateMode.UpdataInfo datas = body.getDatas();
                        // Only a strictly higher v_no offers an update, so an equal version code
                        // shows no dialog.
                        if (datas != null && datas.getV_no() > CommonUtils.getVersionCode(context)) {
                            // The dialog needs the main thread, whichever thread the callback came on.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!released) {
                                        showDialog(datas);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable t) {
                        LogUtils.log("update check failed: " + t.getMessage());
                    }
                });
    }

    private void showDialog(UpdateMode.UpdataInfo datas) {
        info = datas;
        // Only the exact string "1" forces. A forced dialog has no "later" button and cannot be
        // cancelled.
        boolean force = "1".equals(datas.getForce());
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(datas.getTitle()) ? "发现新版本" : datas.getTitle())
                .setMessage("新版本：" + datas.getName())
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // From Android Q on, no storage permission is asked for. Below Q, context
                        // must be an Activity or the cast throws, and after the request the
                        // download waits for another call to start().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            start();
                        } else {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConfig.STORAGE_PERMISSION_120);
                        }
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        // Kept so release() can dismiss it.
        dialog = builder.show();
    }

    /**
     * Does nothing until showDialog has set info and given it a non-empty path.
     */
    public void start() {
        if (info == null || TextUtils.isEmpty(info.getPath())) {
            return;
        }
        // A local copy, so a later showDialog cannot change what this download checks and names.
        final UpdateMode.UpdataInfo apkInfo = info;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // One file per version, e.g. v_no 12 gives "<package>_12.apk", so a retry of the same
        // version overwrites it.
        final File apk = new File(DownloadDirUtils.getDownloadDir(), context.getPackageName() + "_" + apkInfo.getV_no() + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty v_code skips the check. The case-insensitive compare matches md5(),
                // which returns lowercase hex.
                final boolean ok = download(apkInfo.getPath(), apk, true)
                        && (TextUtils.isEmpty(apkInfo.getV_code()) || apkInfo.getV_code().equalsIgnoreCase(md5(apk)));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After release() the APK is neither installed nor deleted, and no toast
                        // is shown.
                        if (released) {
                            return;
                        }
                        progressDialog.dismiss();
                        if (ok) {
                            ApkInstallUtils.install(context, apk);
                        } else {
                            // A failed or mismatched download is removed, so no partial APK stays
                            // behind.
                            apk.delete();
                            CommonUtils.showToast(context, "更新下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Final: the flag is never reset. Queued posts are dropped, running downloads stop within one
     * buffer and return false, and open dialogs close.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saves each open switch; a script or style sheet is downloaded again only when its number
     * (jsno / cssno) changes.
     */
    private void updateInjection(final UpdateMode.Injection inject) {
        // A switch is on only for "1" together with a non-empty URL.
        final boolean jsOpen = "1".equals(inject.getJsopen()) && !TextUtils.isEmpty(inject.getJsurl());
        final boolean cssOpen = "1".equals(inject.getCssopen()) && !TextUtils.isEmpty(inject.getCssurl());
        // Saved before the files are fetched, so a switch can read 1 while its file is still
        // missing or old.
        SpUtils.put(context, AppConfig.INJECT_JS_OPEN_KEY, jsOpen ? 1 : 0);
        SpUtils.put(context, AppConfig.INJECT_CSS_OPEN_KEY, cssOpen ? 1 : 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (jsOpen) {
                    fetchInjectFile(inject.getJsurl(), inject.getJsno(), "jsno", "downloadjspath", "inject.js");
                }
                if (cssOpen) {
                    fetchInjectFile(inject.getCssurl(), inject.getCssno(), "cssno", "downloadcsspath", "inject.css");
                }
            }
        }).start();
    }

    private void fetchInjectFile(String url, String no, String noKey, String pathKey, String name) {
        File file = new File(context.getFilesDir(), name);
        // A fetch happens only when the file is missing or the stored number differs from the new
        // one.
        if (file.exists() && TextUtils.equals(no, (String) SpUtils.get(context, noKey, ""))) {
            return;
        }
        // The path and number are stored only after a complete download, so a failed one is tried
        // again on the next check.
        if (download(url, file, false)) {
            SpUtils.put(context, pathKey, file.getAbsolutePath());
            SpUtils.put(context, noKey, no == null ? "" : no);
        }
    }

    /**
     * Blocking, so call it off the main thread. It returns true only for HTTP 200 read to the end
     * without release(). Each timeout is 10 s.
     */
    private boolean download(String url, File file, boolean showProgress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // On any other status the target file is left untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The length is -1 when the server gives none. Progress is then not shown, but the
            // download still runs.
            int length = connection.getContentLength();
            try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int read;
                // released is checked after every read, so release() stops the copy within 8 KB.
                while ((read = is.read(buffer)) != -1 && !released) {
                    os.write(buffer, 0, read);
                    total += read;
                    if (showProgress && length > 0) {
                        // Long arithmetic, so total * 100 cannot overflow int. For example,
                        // 3,000,000 of 12,000,000 bytes gives 25.
                        final int progress = (int) (total * 100 / length);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                }
            }
            // A release during or right after the copy counts as failure, even with every byte
            // written.
            return !released;
        } catch (Exception e) {
            LogUtils.log("download " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns 32 lowercase hex digits, or "" on any error. "" never equals a non-empty v_code.
     */
    private static String md5(File file) {
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // %032x restores the leading zeros that BigInteger drops. A digest starting with byte
            // 0x0a stays "0a…".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
