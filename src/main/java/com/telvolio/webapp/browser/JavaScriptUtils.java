package com.telvolio.webapp.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.utils.DownloadDirUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs script in the page of an X5Browser or LocalBrowser.
 */
public class JavaScriptUtils {

    /**
     * Makes every video of the page play in the app's player (Bridge.openVideo) instead of inline.
     */
    public static final String videoJS = "javascript:(function(){"
            + "var vs=document.getElementsByTagName('video');"
            + "for(var i=0;i<vs.length;i++){var v=vs[i];if(v.getAttribute('data-bsl-video'))continue;"
            + "v.setAttribute('data-bsl-video','1');"
            + "v.addEventListener('play',function(){var src=this.currentSrc||this.src;"
            + "if(!src){var s=this.getElementsByTagName('source');if(s.length>0)src=s[0].src;}"
            + "if(src){this.pause();window.local_telvolio_obj.openVideo(src,document.title);}});}"
            + "})()";

    public static void postJsInWebView(Context context, View browser, String js) {
        // An empty or null script is dropped, and so is any view that is neither an X5Browser nor
        // a LocalBrowser.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        if (browser instanceof X5Browser) {
            ((X5Browser) browser).postJs(js);
        } else if (browser instanceof LocalBrowser) {
            ((LocalBrowser) browser).postJs(js);
        }
    }

    /**
     * "javascript:fn(\"arg\")", the argument passed as a quoted string; a callback that already
     * carries its call, like "appFinishiLoad()", is run as it is.
     */
    public static String geneciCallbackFunction(String function, String arg) {
        if (TextUtils.isEmpty(function)) {
            return null;
        }
        // Any "(" counts as a finished call, and arg is then ignored.
        if (function.contains("(")) {
            return "javascript:" + function;
        }
        // Example: function "cb" with arg a"b gives javascript:cb("a\"b"). A null arg is passed as
        // "".
        return "javascript:" + function + "(" + JSONObject.quote(arg == null ? "" : arg) + ")";
    }

    /**
     * Adds a script from the app's assets to the page.
     */
    public static void injectJSFile(Context context, View browser, String assetName) {
        try {
            // A missing asset throws IOException, which is only logged; the page gets nothing.
            postJsInWebView(context, browser, insertScript("script", context.getAssets().open(assetName)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a downloaded script file to the page.
     */
    public static void injectDownloadedJSFile(Context context, View browser, String path) {
        injectFile(context, browser, "script", path);
    }

    /**
     * Adds a downloaded style sheet file to the page.
     */
    public static void injectCSSFile(Context context, View browser, String path) {
        injectFile(context, browser, "style", path);
    }

    private static void injectFile(Context context, View browser, String tag, String path) {
        // A missing path or a directory is skipped without notice.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        try {
            postJsInWebView(context, browser, insertScript(tag, new FileInputStream(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text goes in base64 so no character of it can break the script that adds it.
     */
    private static String insertScript(String tag, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DownloadDirUtils.copy(in, out);
        // NO_WRAP keeps the base64 on one line, which the single-quoted JS string needs.
        String data = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        // atob yields the UTF-8 bytes as Latin-1 characters; escape and then decodeURIComponent
        // turn them back into Unicode text. The element goes into head, or into the root element
        // when there is no head.
        return "javascript:(function(){var e=document.createElement('" + tag + "');"
                + "e.innerHTML=decodeURIComponent(escape(window.atob('" + data + "')));"
                + "(document.head||document.documentElement).appendChild(e);})()";
    }
}
