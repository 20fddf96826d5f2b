/*
 * Connects a LocalBrowser WebView to its hosting activity for microphone and location permissions,
 * full-screen video, JavaScript alert and confirm dialogs, and file uploads. When a request needs
 * an OS permission, it is parked in a field (permissionRequest, or the geolocation callback and
 * origin) and answered later, when the activity calls onAudioPermissionResult or
 * setGeoPermissionsCallback. Uploads store the page's callback on the browser as mUploadCallback
 * or mUploadMessage. The file then comes either from an app launched through the browser's
 * activityResult and handled in startActivity, or from other code that reacts to an EventBus
 * string and later calls uploadImage or cancelUpload. Full-screen video swaps the browser's parent
 * for mFullscreenContainer, so a container must be supplied by the constructor or setVideoFullView
 * before a video goes full screen.
 */
package com.telvolio.webapp.browser.local;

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
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.DownloadDirUtils;
import com.telvolio.webapp.utils.ApkInstallUtils;
import com.telvolio.webapp.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Arrays;

public class LocalBrowserChromeClient extends WebChromeClient {
    private static final String TAG = "browserchromeclient";

    /**
     * Optional receiver of page progress; while it is null, progress is not forwarded.
     */
    private LocalChromeClientListener localChromeClientListener;
    /**
     * Non-null exactly while a video is shown full screen; onShowCustomView refuses a second view
     * while it is set.
     */
    private View mCustomView = null;
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Holds the activity's requested orientation, saved on entering full screen and restored on
     * leaving it.
     */
    private int mOriginalOrientation = 1;

    private  final LocalBrowser mBrowser;
    private  final Context mContext;

    /**
     * The geolocation callback and origin are kept so that setGeoPermissionsCallback can grant the
     * page after the OS location permission arrives.
     */
    private GeolocationPermissions.Callback geoPermissionsCallback;
    private String geoPermissonCallbackOrigin;
    /**
     * Only one pending page request is kept; a newer request replaces an unanswered older one.
     */
    private PermissionRequest permissionRequest;
    /**
     * Both camera fields are cleared before each single-mode chooser launch and read when the
     * result arrives, so any code that fills them must do so after that reset.
     */
    public String mCameraFilePath;
    public Uri cameraUri;
    /**
     * Records whether the latest chooser allowed several files; the picker UI reads it through
     * isMultipleUpload().
     */
    private boolean isMultipleUpload =false;

    private VideoFullScreenCallback videoFullScreenCallback;
    /**
     * Without a container, setVideoFullView must be called before any video goes full screen,
     * because onShowCustomView adds the view to mFullscreenContainer.
     */
    public LocalBrowserChromeClient(LocalBrowser browser) {
        this.mBrowser=browser;
        this.mContext=this.mBrowser.getContext();
    }

    public LocalBrowserChromeClient(LocalBrowser browser, FrameLayout mFullscreenContainer) {
        this.mBrowser=browser;
        this.mContext=this.mBrowser.getContext();
        this.mFullscreenContainer = mFullscreenContainer;
    }

    public void setLocalChromeClientListener(LocalChromeClientListener localChromeClientListener){
        this.localChromeClientListener=localChromeClientListener;
    }

    /**
     * Each requested resource is checked in turn. For audio capture, if the app lacks
     * RECORD_AUDIO, it asks the OS with request code 0 and leaves the request pending; otherwise
     * it grants every requested resource at once. Example: [VIDEO_CAPTURE] is denied;
     * [AUDIO_CAPTURE, VIDEO_CAPTURE] with the permission held skips video and grants both.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        permissionRequest = request;
        // PermissionRequest.getResources needs API 21; on older devices this method answers
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] requestResources = request.getResources();
            for (String resource : requestResources) {
                switch (resource) {
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            // The cast requires the browser's context to be a MainActivity.
                            ActivityCompat.requestPermissions((MainActivity) mContext, new String[] {Manifest.permission.RECORD_AUDIO}, 0);
                        } else {
                            permissionRequest.grant(request.getResources());
                        }
                        break;
                    default:
                        // A request that doesn't ask for the microphone is denied.
                        if (!Arrays.asList(requestResources).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            request.deny();
                            return;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Answers the page's microphone request once the app's own RECORD_AUDIO request (code 0) is answered.
     */
    public void onAudioPermissionResult(boolean granted) {
        // Returns when no page request is waiting, so a stray result for code 0 has no effect.
        if (permissionRequest == null) {
            return;
        }
        if (granted) {
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            permissionRequest.deny();
        }
        // Cleared so that each request gets exactly one answer; a repeated call returns early.
        permissionRequest = null;
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    /**
     * Grows the storage quota to twice the given size.
     */

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(estimatedSize *2);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Uses the same doubling for the app cache, based on requiredStorage, for example 2 MB to
        // 4 MB; the current quota is not consulted.
        quotaUpdater.updateQuota(requiredStorage *2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Stored before the dialog appears, so the answer can come later from
        // setGeoPermissionsCallback once the OS grants location.
        geoPermissionsCallback = callback;
        geoPermissonCallbackOrigin = origin;

        // While the activity is finishing, no dialog is shown.
        if (!((Activity) mContext).isFinishing()) {
            //弹出提醒用户是否打开定位功能
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setMessage(mContext.getResources().getString(R.string.location_title));
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On the positive button, if fine location is already held, the page is
                    // allowed and the choice retained (third argument true). Otherwise the OS is
                    // asked with LOCATION_PERMISSION_131 and the answer is deferred. The negative
                    // button denies and does not retain.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((MainActivity) mContext, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, AppConfig.LOCATION_PERMISSION_131);
                        } else {
                            callback.invoke(origin, true, true);
                        }
                    } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                        callback.invoke(origin, false, false);
                    }
                }
            };
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.location_sure), listener);
            alertDialog.setNegativeButton(mContext.getResources().getString(R.string.location_cancel), listener);
            alertDialog.show();
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * The activity calls this after the OS grants location. It allows the saved origin and retains
     * the choice. It does nothing if no prompt was recorded or the origin is empty. The fields are
     * not cleared, so repeated calls invoke the callback again.
     */
    public void setGeoPermissionsCallback() {
        if (geoPermissionsCallback != null && !TextUtils.isEmpty(geoPermissonCallbackOrigin))
            geoPermissionsCallback.invoke(geoPermissonCallbackOrigin, true, true);
    }

    /**
     * 视频播放相关的方法:
     * */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Delegates to the three-argument form, passing the saved orientation.
        onShowCustomView(view, mOriginalOrientation, callback);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // If a video is already full screen, the new view is dismissed at once through its own
        // callback.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Below Honeycomb nothing is shown and the callback is not stored.
        if (CommonUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            if (null != videoFullScreenCallback) {
                videoFullScreenCallback.onShowFull();
            }
            mFullscreenContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            // The current orientation is saved before landscape is forced, so onHideCustomView can
            // restore it.
            mOriginalOrientation = ((Activity) mContext).getRequestedOrientation();
            ((ViewGroup) mBrowser.getParent()).setVisibility(View.INVISIBLE);
            mFullscreenContainer.setVisibility(View.VISIBLE);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onHideCustomView() {
        // The listener is notified and the parent is shown again even when no custom view is
        // active, so this also restores visibility after an early exit.
        if (null != videoFullScreenCallback) {
            videoFullScreenCallback.onHideFull();
        }
        ((ViewGroup) mBrowser.getParent()).setVisibility(View.VISIBLE);
        if (mCustomView == null) {
            return;
        }
        // The view is removed and mCustomView cleared before WebView is told the view is hidden.
        mCustomView.setVisibility(View.GONE);
        mFullscreenContainer.removeView(mCustomView);
        mCustomView = null;
        mFullscreenContainer.setVisibility(View.GONE);
        // An exception from the WebView callback is caught, so orientation and window flags are
        // still restored below.
        try {
            mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
            if (null != videoFullScreenCallback) {
                videoFullScreenCallback.onHideFull();
            }
        }
        ((Activity) mContext).setRequestedOrientation(mOriginalOrientation);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only error-level messages starting with "Uncaught TypeError: BSL." raise a toast, which
        // says the called JS method does not exist. The super result is returned, so default
        // console handling is unchanged.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            if (consoleMessage.message().startsWith("Uncaught TypeError: BSL.")) {
                Toast.makeText(mContext, "您调用的js方法不存在!", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * A null container is ignored, and the previous one is kept.
     */
    public void setVideoFullView(FrameLayout view) {
        if (null != view)
        mFullscreenContainer = view;
    }

    /**
     * onShowFull runs before the video view is added to the container; onHideFull runs at the
     * start of onHideCustomView.
     */
    public interface VideoFullScreenCallback {
        void onHideFull();

        void onShowFull();
    }

    /**
     * 上传图片相关的方法
     * */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    /**
     * The picker UI reads this after an "upload_file_multiple" or "upload_file_single" event.
     */
    public boolean isMultipleUpload() {
         return isMultipleUpload;
     }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without storage permission, the page gets null at once. Returning true marks the chooser
        // as handled, so the page can open it again later.
        Activity activity = (Activity) mContext;
        if (!PermissionUtils.checkPermission(activity, true, AppConfig.STORAGE_PERMISSION_124, AppConfig.STORAGE_PERMISSION_1240)) {
            filePathCallback.onReceiveValue(null);
            return true;
        }

        // In mode 1 another component shows the picker and answers through uploadImage or
        // cancelUpload. In mode 0 a system activity is launched here.
        if (AppConfig.getInstance(mContext).uploadMode == 1) {
            //多文件上传
            mBrowser.mUploadCallback = filePathCallback;
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                isMultipleUpload = true;
                //选择文件 上传相关的逻辑,单文件与多文件上传ui与逻辑不同点处理
                EventBus.getDefault().post("upload_file_multiple");
            } else {
                isMultipleUpload = false;
                EventBus.getDefault().post("upload_file_single");
            }
        } else if (AppConfig.getInstance(mContext).uploadMode == 0) {
            // 单文件上传
            if (mBrowser.mUploadCallback != null) {
                filePathCallback.onReceiveValue(null);
                return true;
            }
            mBrowser.mUploadCallback = filePathCallback;
            String acceptType = fileChooserParams.getAcceptTypes()[0];
            // Cleared so that a camera file from an earlier launch cannot be returned for this
            // one.
            mCameraFilePath = null;
            cameraUri = null;
            if (acceptType.equals("image/*")) {
                if ("filesystem".equals("camera")) {
                    startActivity(WebViewUtils.createCameraIntent(mContext, mBrowser), 1);
                    return true;
                }
                if (fileChooserParams.isCaptureEnabled()) {
                    startActivity(WebViewUtils.createCameraIntent(mContext, mBrowser), 1);
                } else {
                    startActivity(WebViewUtils.createOpenableIntent(acceptType), 1);
                }
            } else if (acceptType.equals("video/*")) {
                if ("filesystem".equals("camcorder")) {
                    startActivity(WebViewUtils.createCamcorderIntent(), 1);
                    return true;
                }
                if (fileChooserParams.isCaptureEnabled()) {
                    startActivity(WebViewUtils.createCamcorderIntent(), 1);
                } else {
                    startActivity(WebViewUtils.createAlbumIntent(acceptType), 1);
                }
            } else if (acceptType.equals("audio/*")) {
                if ("filesystem".equals("microphone")) {
                    startActivity(WebViewUtils.createSoundRecorderIntent(), 1);
                    return true;
                }
                if (fileChooserParams.isCaptureEnabled()) {
                    startActivity(WebViewUtils.createSoundRecorderIntent(), 1);
                } else {
                    startActivity(WebViewUtils.createOpenableIntent("audio/*"), 1);
                }
            } else {
                startActivity(WebViewUtils.createDefaultOpenableIntent(mContext, mBrowser), 1);
            }
        }
        // Returns true on every path, which tells WebView that the callback will be answered.
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The single-Uri callback goes to mUploadMessage, and the picker UI is asked for one file;
        // uploadImage or cancelUpload answers it.
        mBrowser.mUploadMessage = uploadMsg;
        isMultipleUpload = false;
        EventBus.getDefault().post("upload_file_single");
    }

    /**
     * Launches through the browser's activityResult helper. The flag picks which stored callback
     * gets the outcome: 0 for mUploadMessage with a single Uri, 1 for mUploadCallback with a Uri
     * array.
     */
    private void startActivity(Intent intent, final int flag) {
        mBrowser.activityResult.start(intent, new ActivityResult.ActivityResultListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run(int resultCode, Intent data) {
                switch (flag) {
                    case 0:
                        if (mBrowser.mUploadMessage != null) {
                            // The Uri is null unless the activity returned RESULT_OK with data.
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            // RESULT_OK with no intent at all is taken to mean the camera wrote to
                            // mCameraFilePath; an existing file there becomes the result.
                            if (result == null && data == null && resultCode == Activity.RESULT_OK) {
                                File cameraFile = new File(mCameraFilePath);
                                if (cameraFile.exists()) {
                                    result = Uri.fromFile(cameraFile);
                                    // Broadcast to the media scanner that we have a new camera file.
                                    ((Activity) mContext).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                                }
                            }
                            // The callback is cleared after answering, so it is answered only
                            // once.
                            mBrowser.mUploadMessage.onReceiveValue(result);
                            mBrowser.mUploadMessage = null;
                        }
                        break;
                    case 1:
                        if (mBrowser.mUploadCallback != null) {
                            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                            // RESULT_OK without a Uri falls back to cameraUri, the camera output
                            // location.
                            if (result == null && resultCode == Activity.RESULT_OK) {
                                result = cameraUri;
                            }
                            // A cancelled or empty result answers null, so the page can open the
                            // chooser again.
                            if (result == null) {
                                mBrowser.mUploadCallback.onReceiveValue(null);
                                mBrowser.mUploadCallback = null;
                                return;
                            }
                            // The Uri is resolved to a file path; a path that cannot be resolved,
                            // or a file that does not exist, also answers null.
                            String path = DownloadDirUtils.getPathFromUri(mContext, result);
                            if (TextUtils.isEmpty(path) || !CommonUtils.isFileExists(path)) {
                                mBrowser.mUploadCallback.onReceiveValue(null);
                                mBrowser.mUploadCallback = null;
                                return;
                            }
                            // A file with no detected image type is sent as a plain file Uri. An
                            // image goes through CommonUtils.getUriForFile, and is first
                            // compressed to compressImageSize when compressImageEnabled is set.
                            if (TextUtils.isEmpty(CommonUtils.getImageType(path))) {
                                result = Uri.fromFile(new File(path));
                            } else {
                                if (AppConfig.getInstance(mContext).compressImageEnabled) {
                                    File bitmapFile = ApkInstallUtils.compressImage(mContext, AppConfig.getInstance(mContext).compressImageSize, path);
                                    result = CommonUtils.getUriForFile(mContext, bitmapFile.getAbsolutePath(), true);
                                } else {
                                    result = CommonUtils.getUriForFile(mContext, path, true);
                                }
                            }
                            // The flag 1 path always hands back a one-element array.
                            Uri[] results = {result};
                            mBrowser.mUploadCallback.onReceiveValue(results);
                            mBrowser.mUploadCallback = null;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog is shown only while the activity is alive. True is returned either way, so
        // WebView does not show its own alert.
        if (!((Activity)mContext).isFinishing()){
            new android.support.v7.app.AlertDialog.Builder(view.getContext())
                    .setPositiveButton(mContext.getResources().getString(R.string.alert_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setMessage(message)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog without a button, for example with back,
                            // cancels the JS result.
                            result.cancel();
                        }
                    })
                    .show();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
        // OK makes the page's confirm() return true; Cancel, or cancelling the dialog with back or
        // an outside touch, makes it return false.
        if (!((Activity)mContext).isFinishing()){
            new android.support.v7.app.AlertDialog.Builder(view.getContext())
                    .setPositiveButton(mContext.getResources().getString(R.string.alert_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                jsResult.confirm();
                        }
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                jsResult.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            jsResult.cancel();
                        }
                    })
                    .setMessage(message)
                    .show();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The cast requires the reporting view to be a LocalBrowser.
        super.onProgressChanged(view, progress);
        if (localChromeClientListener!=null){
            localChromeClientListener.pageProgressListener((LocalBrowser) view,progress);
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // On API 21 and above, the array callback gets null; below, the single-Uri callback does.
        // Clearing the callback lets mode 0 open a new chooser, because it refuses while
        // mUploadCallback is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mBrowser.mUploadCallback != null) {
                mBrowser.mUploadCallback.onReceiveValue(null);
                mBrowser.mUploadCallback = null;
            }
        } else {
            if (mBrowser.mUploadMessage != null) {
                mBrowser.mUploadMessage.onReceiveValue(null);
                mBrowser.mUploadMessage = null;
            }
        }
    }

    /**
     * 上传文件
     */
    public void uploadImage(Uri[] results) {
        // On API 21 and above, the whole array is passed. Below that, only the first element is
        // passed, so results must then be non-empty. When nothing is pending, the call is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mBrowser.mUploadCallback != null) {
                mBrowser.mUploadCallback.onReceiveValue(results);
                mBrowser.mUploadCallback = null;
            }
        } else if (mBrowser.mUploadMessage != null) {
            mBrowser.mUploadMessage.onReceiveValue(results[0]);
            mBrowser.mUploadMessage = null;
        }
    }

    /**
     * The callback is used by onShowCustomView and onHideCustomView; it may be left null.
     */
    public void setVideoFullScreenCallback(VideoFullScreenCallback videoFullScreenCallback) {
        this.videoFullScreenCallback = videoFullScreenCallback;
    }
}
