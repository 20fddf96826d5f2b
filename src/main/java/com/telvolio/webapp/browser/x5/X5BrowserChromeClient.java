/*
 * Handles the X5 web engine's page-level callbacks for an X5Browser hosted in an Activity:
 * JavaScript dialogs, console errors, storage quotas, geolocation prompts, fullscreen video and
 * file uploads. Uploads use two callback slots kept on the browser itself. mUploadMessage serves
 * the single-Uri openFileChooser path and mUploadCallback serves the Uri[] onShowFileChooser path.
 * Each request fills its slot and launches an intent through the private startActivity helper,
 * whose result listener answers and clears the slot; cancelUpload and uploadImage can also answer
 * it from outside. Fullscreen video hides the browser's parent and shows a container view, and
 * onHideCustomView reverses that. Many handlers cast the Context to Activity, so the browser must
 * live in one.
 */
package com.telvolio.webapp.browser.x5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.ApkInstallUtils;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.DownloadDirUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class X5BrowserChromeClient extends WebChromeClient {


    private static final String TAG = "browserchromeclient";
    private ValueCallback<Uri> mUploadMessage; // 上传图片消息

    /**
     * Camera output path, cleared before every upload request. The flag 0 result handler reads it
     * when a successful capture comes back with no data Intent.
     */
    public String mCameraFilePath;
    /*视频播放相关的*/
    private FrameLayout mFullscreenContainer;
    /**
     * Non-null exactly while a fullscreen custom view is attached. onShowCustomView uses it to
     * reject a second view, and onHideCustomView uses it to skip the teardown when nothing is
     * shown.
     */
    private View mCustomView = null;
    /**
     * Engine callback for the current fullscreen view, told when the view is hidden in
     * onHideCustomView.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation = 1;

    /**
     * Owns the shared upload slots (mUploadMessage, mUploadCallback) and the activityResult
     * launcher that every picker intent goes through.
     */
    private final X5Browser mBrowser;
    /**
     * Capture Uri, cleared before every upload request and used by the flag 1 result handler when
     * a successful result carries no Uri.
     */
    public Uri cameraUri;
    private final Context mContext;
    private String mCameraPhotoPath;
    /**
     * Saved together with the origin so setGeoPermissionsCallback can grant location once the
     * runtime permission request has been answered.
     */
    private GeolocationPermissionsCallback geoPermissionsCallback;
    private String geoPermissonCallbackOrigin;

    /**
     * Set only in uploadMode 1 from the chooser's mode, so the component handling the EventBus
     * event can read it back through isMultipleUpload.
     */
    private boolean isMultipleUpload;
    private X5ChromeClientListener x5ChromeClientListener;

    /**
     * This constructor leaves mFullscreenContainer null, so setVideoFullView must supply a
     * container before any fullscreen video starts.
     */
    public X5BrowserChromeClient(X5Browser browser) {
        this.mBrowser = browser;
        this.mContext = browser.getContext();
    }

    public X5BrowserChromeClient(X5Browser webView, FrameLayout frameLayout) {
        this.mBrowser = webView;
        this.mContext = webView.getContext();
        this.mFullscreenContainer = frameLayout;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only error-level messages starting with the BSL TypeError prefix raise the toast, which
        // tells the user the called js method does not exist; every message still goes on to the
        // default handling.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && consoleMessage.message().startsWith("Uncaught TypeError: BSL.")) {
            Toast.makeText(mContext, "您调用的js方法不存在!", Toast.LENGTH_SHORT).show();
        }
        return super.onConsoleMessage(consoleMessage);
    }


    /**
     * Reflects only the most recent uploadMode 1 request and keeps its value until the next one.
     */
    public boolean isMultipleUpload() {
        return isMultipleUpload;
    }

    public void setX5ChromeClientListener(X5ChromeClientListener x5ChromeClientListener) {
        this.x5ChromeClientListener = x5ChromeClientListener;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants double the page's estimate, so a database estimated at 5,000,000 bytes gets a
        // 10,000,000-byte quota and the page is not asked again right away.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Same doubling rule for the app cache: a request for 2,000,000 bytes sets the quota to
        // 4,000,000.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // The callback and origin are stored before the dialog is built, because a runtime
        // permission request ends this method and the answer has to come later through
        // setGeoPermissionsCallback.
        geoPermissionsCallback = callback;
        geoPermissonCallbackOrigin = origin;
        // When the Activity is finishing no dialog is shown and the callback is not answered here.
        boolean isFinishing = ((Activity) mContext).isFinishing();
        if (!isFinishing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mContext.getResources().getString(R.string.location_title));

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this one listener.
                    if (DialogInterface.BUTTON_POSITIVE == which) {// 表示确定开放权限
                        // Confirming in the dialog is not enough on its own: when the app lacks
                        // fine location it asks for it first, casting the Context to MainActivity,
                        // and the callback waits for setGeoPermissionsCallback.
                        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((MainActivity) mContext,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    AppConfig.LOCATION_PERMISSION_131);
                        } else {
                            // With the permission already held, the origin is allowed for this
                            // request only, since retain is false.
                            callback.invoke(origin, true, false);
                        }
                    } else if (DialogInterface.BUTTON_NEGATIVE == which) {// 表示禁止开放权限
                        // Refusal denies the origin without remembering it, so the page can prompt
                        // again.
                        callback.invoke(origin, false, false);
                    }
                }
            };

            builder.setPositiveButton(mContext.getResources().getString(R.string.location_sure), listener);
            builder.setNegativeButton(mContext.getResources().getString(R.string.location_cancel), listener);
            builder.show();
        }
    }


    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }


    /**
     * Answers the prompt left pending while the runtime permission was requested. Unlike the
     * dialog path it passes retain true, so the engine remembers the grant for that origin. It
     * does nothing when no prompt was stored or the stored origin is empty.
     */
    public void setGeoPermissionsCallback() {
        if (geoPermissionsCallback != null && !TextUtils.isEmpty(geoPermissonCallbackOrigin)) {
            geoPermissionsCallback.invoke(geoPermissonCallbackOrigin, true, true);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Routes through the three-argument overload, which holds all the fullscreen logic,
        // passing the stored orientation, and then gives the engine's default handling the same
        // view.
        onShowCustomView(view, mOriginalOrientation, callback);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {

        // Only one fullscreen view may be shown at a time; a second one is turned away at once by
        // telling its callback it is hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Below Honeycomb nothing is attached, and mCustomView stays null.
        if (CommonUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {

            mFullscreenContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            // The current orientation is saved before it is forced to landscape; onHideCustomView
            // restores it.
            mOriginalOrientation = ((Activity) mContext).getRequestedOrientation();


            ((ViewGroup) mBrowser.getParent()).setVisibility(View.INVISIBLE);
            // Hiding the browser's parent and showing the container makes the video cover the page
            // area before the window goes fullscreen and landscape.
            mFullscreenContainer.setVisibility(View.VISIBLE);


            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   //设置全屏
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  // 横向

        }


    }

    @Override
    public void onHideCustomView() {

        ((ViewGroup) mBrowser.getParent()).setVisibility(View.VISIBLE);

        // The parent is made visible again before this check, so the page comes back even when no
        // custom view was recorded.
        if (mCustomView == null) {
            return;
        }

        mCustomView.setVisibility(View.GONE);
        mFullscreenContainer.removeView(mCustomView);
        mCustomView = null;
        mFullscreenContainer.setVisibility(View.GONE);
        // Any exception from the engine callback is swallowed so that the orientation and
        // fullscreen flag below are always restored.
        try {
            mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
        }

        ((Activity) mContext).setRequestedOrientation(mOriginalOrientation);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A null argument is ignored, keeping whatever container was set before.
     */
    public void setVideoFullView(FrameLayout view) {

        if (view != null) {
            mFullscreenContainer = view;
        }

    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

        // Only one legacy upload can be pending at a time; a second request while mUploadMessage
        // is set is answered with null (no file).
        if (mBrowser.mUploadMessage != null) {
            filePathCallback.onReceiveValue(null);
            return;
        }
        // The slot is filled before any intent starts; the flag 0 result handler or cancelUpload
        // clears it.
        mBrowser.mUploadMessage = filePathCallback;

        // acceptType may carry parameters after semicolons, and only the first segment is taken as
        // the MIME type.
        String[] choiceString = acceptType.split(";");
        String mimeType = choiceString[0];
        String mediaSource = capture.length() > 0 ? capture : "filesystem";
        if (capture.equals("filesystem")) {
            for (String param : choiceString) {
                String[] keyValue = param.split("=");
                if (keyValue.length == 2 && "capture".equals(keyValue[0])) {
                    mediaSource = keyValue[1];
                }
            }
        }
        // The path and Uri are reset so the result handler never reads ones left over from an
        // earlier capture.
        mCameraFilePath = null;
        cameraUri = null;
        // Each of image, video and audio either starts the capture app directly or shows a chooser
        // around it; any other type falls through to the default openable intent.
        if (mimeType.equals("image/*")) {
            if (mediaSource.equals("camera")) {
                startActivity(WebViewUtils.createCameraIntent(mContext, mBrowser), 0);
            } else {
                Intent intentI = WebViewUtils.createCameraIntent(mContext, mBrowser);
                // The chooser wraps the capture intent, and the gallery-style openable intent is
                // added to it as EXTRA_INTENT.
                Intent intentC = WebViewUtils.createChooserIntent(intentI);
                Intent intentCI = WebViewUtils.createOpenableIntent("image/*");
                intentC.putExtra(Intent.EXTRA_INTENT, intentCI);
                startActivity(intentC, 0);
            }
        } else if (mimeType.equals("video/*")) {
            if (mediaSource.equals("camcorder")) {
                startActivity(WebViewUtils.createCamcorderIntent(), 0);
            } else {
                Intent intentV = WebViewUtils.createCamcorderIntent();
                Intent intentC = WebViewUtils.createChooserIntent(intentV);
                Intent intentCV = WebViewUtils.createOpenableIntent("video/*");
                intentC.putExtra(Intent.EXTRA_INTENT, intentCV);
                startActivity(intentC, 0);
            }
        } else if (mimeType.equals("audio/*")) {
            if (mediaSource.equals("microphone")) {
                startActivity(WebViewUtils.createSoundRecorderIntent(), 0);
            } else {
                Intent intentA = WebViewUtils.createSoundRecorderIntent();
                Intent intentC = WebViewUtils.createChooserIntent(intentA);
                Intent intentCA = WebViewUtils.createOpenableIntent("audio/*");
                intentC.putExtra(Intent.EXTRA_INTENT, intentCA);
                startActivity(intentC, 0);
            }
        } else {
            startActivity(WebViewUtils.createDefaultOpenableIntent(mContext, mBrowser), 0);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // Without storage permission the request is answered with null right away; returning true
        // still tells the engine the callback has been handled.
        if (!PermissionUtils.checkPermission((Activity) mContext, true, AppConfig.STORAGE_PERMISSION_124, AppConfig.STORAGE_PERMISSION_1240)) {
            filePathCallback.onReceiveValue(null);
            return true;
        }
        // Mode 1 hands picking to another component over EventBus and answers later through
        // uploadImage or cancelUpload. Mode 0 launches the intents here.
        if (AppConfig.getInstance(mContext).uploadMode == 1) {
            mBrowser.mUploadCallback = filePathCallback;
            // isMultipleUpload keeps this for the component that handles the event.
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                isMultipleUpload = true;
                // The posted string tells the subscriber whether one file or several may be
                // chosen.
                EventBus.getDefault().post("upload_file_multiple");

            } else {
                isMultipleUpload = false;
                EventBus.getDefault().post("upload_file_single");
            }
        } else if (AppConfig.getInstance(mContext).uploadMode == 0) {
            // A request that arrives while another is pending is answered with null (no file),
            // leaving the earlier callback in place.
            if (mBrowser.mUploadCallback != null) {
                filePathCallback.onReceiveValue(null);
                return true;
            }
            // The slot is cleared by the flag 1 result handler on every outcome, or by
            // cancelUpload.
            mBrowser.mUploadCallback = filePathCallback;
            // Only the first accept type decides which picker is shown. mediaSource is fixed to
            // "filesystem", so the camera, camcorder and microphone branches below are not
            // reached; capture is decided by isCaptureEnabled.
            String mimeType = fileChooserParams.getAcceptTypes()[0];
            String mediaSource = "filesystem";
            mCameraFilePath = null;
            cameraUri = null;
            if (mimeType.equals("image/*")) {
                if (mediaSource.equals("camera")) {
                    startActivity(WebViewUtils.createCameraIntent(mContext, mBrowser), 1);
                    return true;
                } else if (fileChooserParams.isCaptureEnabled()) {
                    startActivity(WebViewUtils.createCameraIntent(mContext, mBrowser), 1);
                } else {
                    Intent intentCI = WebViewUtils.createOpenableIntent("image/*");
                    startActivity(intentCI, 1);
                }
                return true;
            } else if (mimeType.equals("video/*")) {
                if (mediaSource.equals("camcorder")) {
                    startActivity(WebViewUtils.createCamcorderIntent(), 1);
                    return true;
                } else if (fileChooserParams.isCaptureEnabled()) {
                    startActivity(WebViewUtils.createCamcorderIntent(), 1);
                } else {
                    // Video picking without capture uses the album intent for the given MIME type
                    // rather than an openable intent.
                    Intent intentAL = WebViewUtils.createAlbumIntent(mimeType);
                    startActivity(intentAL, 1);
                }
                return true;
            } else if (mimeType.equals("audio/*")) {
                if (mediaSource.equals("microphone")) {
                    startActivity(WebViewUtils.createSoundRecorderIntent(), 1);
                    return true;
                } else if (fileChooserParams.isCaptureEnabled()) {
                    startActivity(WebViewUtils.createSoundRecorderIntent(), 1);
                } else {
                    Intent intentCA = WebViewUtils.createOpenableIntent("audio/*");
                    startActivity(intentCA, 1);
                }
                return true;
            } else {
                // Any other first accept type, including an empty one, opens the default openable
                // intent.
                startActivity(WebViewUtils.createDefaultOpenableIntent(mContext, mBrowser), 1);
            }
        }
        return true;
    }

    /**
     * Launches the intent through the browser's activityResult and picks the result path by flag:
     * 0 answers the single-Uri mUploadMessage slot and 1 answers the Uri[] mUploadCallback slot.
     * Any other flag ignores the result.
     */
    private void startActivity(Intent intent, final int flag) {

        mBrowser.activityResult.start(intent, new ActivityResult.ActivityResultListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run(int resultCode, Intent data) {
                switch (flag) {
                    case 0:
                        if (mBrowser.mUploadMessage != null) {
                            // A cancelled result, or one with no data Intent, starts out as null.
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data
                                    .getData();
                            if (result == null && data == null
                                    && resultCode == Activity.RESULT_OK) {
                                // A successful result with no data Intent is taken to be a camera
                                // capture, so the file at mCameraFilePath is used if it exists,
                                // and the media scanner is told about it.
                                File cameraFile = new File(mCameraFilePath);
                                if (cameraFile.exists()) {
                                    result = Uri.fromFile(cameraFile);
                                    // Broadcast to the media scanner that we have a new photo
                                    // so it will be added into the gallery for the user.
                                    ((Activity) mContext).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                                }
                            }
                            // The callback is answered exactly once and cleared, so the guard in
                            // openFileChooser accepts the next request.
                            mBrowser.mUploadMessage.onReceiveValue(result);
                            mBrowser.mUploadMessage = null;
                        }
                        break;
                    case 1:
                        if (mBrowser.mUploadCallback != null) {

                            Uri result = null;
                            if (data != null && resultCode == Activity.RESULT_OK) {
                                result = data.getData();
                            }
                            // When the picker returns no Uri but succeeded, cameraUri is used, since a
                            // capture intent may have written its output there instead of returning
                            // it in data. A cancel sends no file.
                            if (result == null && resultCode == Activity.RESULT_OK) {
                                result = cameraUri;
                            }
                            if (result == null) {
                                mBrowser.mUploadCallback.onReceiveValue(null);
                                mBrowser.mUploadCallback = null;
                                return;
                            }

                            // The Uri is turned into a file path so the file's existence and type
                            // can be checked. An unresolvable Uri or a missing file sends null and
                            // frees the slot.
                            String path = DownloadDirUtils.getPathFromUri(mContext, result);
                            if (TextUtils.isEmpty(path) || !CommonUtils.isFileExists(path)) {
                                mBrowser.mUploadCallback.onReceiveValue(null);
                                mBrowser.mUploadCallback = null;
                                return;
                            }
                            // Paths that CommonUtils.getImageType does not recognise as images are
                            // sent as plain file Uris; images are compressed to compressImageSize
                            // first when that is on, and sent through CommonUtils.getUriForFile.
                            if (TextUtils.isEmpty(CommonUtils.getImageType(path))) {
                                // Non-image files go back as plain file Uris built from the
                                // resolved path, not the original picker Uri.
                                result = Uri.fromFile(new File(path));
                            } else {
                                if (AppConfig.getInstance(mContext).compressImageEnabled) {
                                    // Compression writes a new file sized by compressImageSize,
                                    // and it is that file, not the original, that gets uploaded.
                                    File destFile = ApkInstallUtils.compressImage(mContext, AppConfig.getInstance(mContext).compressImageSize, path);
                                    result = CommonUtils.getUriForFile(mContext, destFile.getAbsolutePath(), true);
                                } else {
                                    result = CommonUtils.getUriForFile(mContext, path, true);
                                }
                            }

                            // Even in multiple mode this path returns a single-element array.
                            Uri[] results = new Uri[]{result};
                            mBrowser.mUploadCallback.onReceiveValue(results);
                            mBrowser.mUploadCallback = null;
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {

        boolean isFinishing = ((Activity) mContext).isFinishing();
        if (!isFinishing) {
            // Both buttons answer the JavaScript alert. The dismiss listener also cancels it, so a
            // dialog closed without a button still releases the waiting script.
            new android.support.v7.app.AlertDialog.Builder(webView.getContext()).setPositiveButton(mContext.getResources().getString(R.string.alert_sure), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNegativeButton(mContext.getResources().getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    result.cancel();
                }
            }).setMessage(message).show();
        }


        return true;
    }


    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
        boolean isFinishing = ((Activity) mContext).isFinishing();
        if (!isFinishing) {
            new android.support.v7.app.AlertDialog.Builder(webView.getContext()).setPositiveButton(mContext.getResources().getString(R.string.alert_sure), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    jsResult.confirm();
                }
            }).setNegativeButton(mContext.getResources().getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    jsResult.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    jsResult.cancel();
                }
            }).setMessage(message).show();
        }

        // Closing the confirm dialog without pressing a button (back key or a tap outside)
        // cancels it, which answers jsResult with cancel.
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // Prompts are left to the engine's default handling.
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }


    /**
     * Answers whichever slots are pending with null and clears them, so the page stops waiting and
     * both openFileChooser and onShowFileChooser will accept new requests.
     */
    public void cancelUpload() {

        if (mBrowser.mUploadCallback != null) {
            mBrowser.mUploadCallback.onReceiveValue(null);
            mBrowser.mUploadCallback = null;
        }
        if (mBrowser.mUploadMessage != null) {
            mBrowser.mUploadMessage.onReceiveValue(null);
            mBrowser.mUploadMessage = null;
        }

    }


    /**
     * Delivery path for uploadMode 1: the component that handled the EventBus event passes its
     * chosen Uris here. Nothing happens if no callback is pending, for example after cancelUpload.
     */
    public void uploadImage(Uri[] results) {
        if (mBrowser.mUploadCallback != null) {
            mBrowser.mUploadCallback.onReceiveValue(results);
            mBrowser.mUploadCallback = null;
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);

        // The engine's WebView is cast to X5Browser, so this client must only be attached to
        // X5Browser instances when a listener is set.
        if (x5ChromeClientListener != null) {
            x5ChromeClientListener.pageProgressListener((X5Browser) webView, newProgress);
        }

    }


}
