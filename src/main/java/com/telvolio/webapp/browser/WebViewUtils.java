package com.telvolio.webapp.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.fragment.ContainerFragment;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Page windows, nav-button functions, picker intents and cookie syncing for the browsers.
 */
public class WebViewUtils {

    /**
     * Why the top page of a tab was popped; read once by the page that shows again.
     */
    public static FragmentPopEvent fragmentPopEvent;

    public enum FragmentPopEvent {
        JS_NAV, BACK_GESTURE
    }

    /**
     * Runs a nav-button function code (the tab-bar codes: 0 share, 1 scan, 2 about, 3 clear cache,
     * 4 other browser, 5 forward, 6 back, 7 reload, 8 quit, 9 left drawer).
     */
    public static void getFunction(MainActivity activity, WebFragment fragment, ViewGroup browser, String type) {
        // An empty type does nothing, and neither does any code outside 0 to 9.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "0":
                EventBus.getDefault().post("share");
                break;
            case "1":
                EventBus.getDefault().post("qrzxing");
                break;
            case "2":
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            case "3":
                EventBus.getDefault().post("clearCache");
                break;
            case "4":
                fragment.onAwakeOtherBrowser("");
                break;
            case "5":
                fragment.goForward();
                break;
            case "6":
                // Back leaves the page history first, then closes the page pushed last in the tab.
                if (fragment.canGoback()) {
                    fragment.goBack();
                } else {
                    closeTopWindow(activity);
                }
                break;
            case "7":
                fragment.reload();
                break;
            case "8":
                activity.quit();
                break;
            case "9":
                activity.openLeftMenu();
                break;
        }
    }

    /**
     * Closes the page pushed last in the current tab; the page below keeps its state.
     */
    public static void closeTopWindow(MainActivity activity) {
        popTopWindow(activity, false);
    }

    /**
     * Closes the page pushed last in the current tab and reloads the page below.
     */
    public static void closeTopWindowRefresh(MainActivity activity) {
        popTopWindow(activity, true);
    }

    /**
     * Only pages on the current tab's child back stack can close; the tab's root page stays.
     */
    private static void popTopWindow(MainActivity activity, boolean reload) {
        Fragment container = activity.getCurrentFragment();
        if (container == null) {
            return;
        }
        FragmentManager manager = container.getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Both values are set before the pop so the page that shows again can read them. The
            // cast expects the current page to be a ContainerFragment.
            fragmentPopEvent = FragmentPopEvent.JS_NAV;
            ((ContainerFragment) container).isLoaded = reload;
            manager.popBackStack();
        }
    }

    /**
     * In multi-window mode a link followed by the user opens in a new page of the tab.
     */
    public static boolean createX5FragmentForUrl(Context context, com.tencent.smtt.sdk.WebView view, String url) {
        // Returns true when a new page was requested for the link.
        return createWindowForUrl(context, view.getUrl(), url);
    }

    public static boolean createFragmentForUrl(Context context, android.webkit.WebView view, String url) {
        return createWindowForUrl(context, view.getUrl(), url);
    }

    private static boolean createWindowForUrl(Context context, String currentUrl, String url) {
        // Stays in the page when multi-window is off, a url is empty, the link does not start with
        // "http", or only the #fragment differs, so in-page anchors keep working.
        if (!AppConfig.getInstance(context).multiWindowEnabled || TextUtils.isEmpty(url) || TextUtils.isEmpty(currentUrl)
                || !url.startsWith("http") || withoutFragment(url).equals(withoutFragment(currentUrl))) {
            return false;
        }
        // The new page is requested over EventBus as a "new_fragment" message carrying the url.
        EventBusMessage message = EventBusMessage.Factory.factory("new_fragment");
        message.setObject(url);
        EventBus.getDefault().post(message);
        return true;
    }

    private static String withoutFragment(String url) {
        // Example: "a.html#top" and "a.html#end" both become "a.html".
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    /**
     * Writes the X5 cookies to persistent storage; syncCookie does the same for the system
     * WebView. Each flushes only its own engine's cookie manager.
     */
    public static void syncX5Cookie() {
        com.tencent.smtt.sdk.CookieManager.getInstance().flush();
    }

    public static void syncCookie() {
        android.webkit.CookieManager.getInstance().flush();
    }

    /**
     * A photo intent writing to a new file, whose path and Uri the browser's chrome client keeps
     * for the result.
     */
    public static Intent createCameraIntent(Context context, View browser) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without external storage the internal cache dir is used, which the FileProvider paths
        // must also cover or getUriForFile throws.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority(context), file);
        // The chrome client keeps both to answer the file chooser when the camera returns. Any
        // other view records nothing.
        if (browser instanceof X5Browser) {
            ((X5Browser) browser).getX5BrowserChromeClient().mCameraFilePath = file.getAbsolutePath();
            ((X5Browser) browser).getX5BrowserChromeClient().cameraUri = uri;
        } else if (browser instanceof LocalBrowser) {
            ((LocalBrowser) browser).getLocalBrowserChromeClient().mCameraFilePath = file.getAbsolutePath();
            ((LocalBrowser) browser).getLocalBrowserChromeClient().cameraUri = uri;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The app's FileProvider (declared in the manifest).
     */
    public static String fileProviderAuthority(Context context) {
        // Must match the provider authority in the manifest, or getUriForFile throws.
        return context.getPackageName() + ".fileprovider";
    }

    public static Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public static Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public static Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The given intents are offered as extra choices; the caller adds the main intent as
        // EXTRA_INTENT.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        return chooser;
    }

    public static Intent createOpenableIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    public static Intent createAlbumIntent(String type) {
        // A type starting with "video" picks from videos; any other type, or null, picks from
        // images.
        Uri collection = type != null && type.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(collection, type);
        return intent;
    }

    /**
     * Any file, with the camera, camcorder and sound recorder offered beside the file picker.
     */
    public static Intent createDefaultOpenableIntent(Context context, View browser) {
        // Building the camera intent already records its file in the chrome client, even if the
        // user picks another option.
        Intent chooser = createChooserIntent(createCameraIntent(context, browser), createCamcorderIntent(),
                createSoundRecorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("*/*"));
        return chooser;
    }
}
