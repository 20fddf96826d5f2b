package com.telvolio.webapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.db.entity.FilterIp;
import com.telvolio.webapp.service.DownloadFileExcutorService;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private AppConfig config;
    private MainActivity activity;
    private WebFragment page;
    private LocalBrowser browser;

    @Before
    public void setUp() {
        // Tests set config before launch(), which builds a fresh main screen that reads it.
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        page = activity.getWebFragment();
        // This is null when X5 is the chosen browser.
        browser = page.getLocalBrowser();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabLoadsItsPageInTheChosenBrowserAndShowsProgress() {
        launch();
        // The default browser type builds the system browser and no X5 view.
        assertNull(page.getX5Browser());
        assertEquals(config.navigation.getTabBar().getItems().get(0).getUrl(), shadowOf(browser).getLastLoadedUrl());
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 40);
        ProgressBar progress = (ProgressBar) page.getRootView().findViewById(R.id.webProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());

        // With browserType "1" the page is built on X5, and the local browser is null.
        config.browserType = "1";
        launch();
        assertNull(browser);
        assertEquals(config.navigation.getTabBar().getItems().get(0).getUrl(), page.getX5Browser().getUrl());
    }

    @Test
    public void failedLoadShowsErrorPageAndReloadLoadsAgain() {
        launch();
        String url = shadowOf(browser).getLastLoadedUrl();
        WebViewClient client = shadowOf(browser).getWebViewClient();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, matching the description. The error page shows
        // once the page finishes.
        client.onReceivedError(browser, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(browser, url);
        // A real WebView keeps the page's URL across the javascript: loads onPageFinished makes.
        shadowOf(browser).pushEntryToHistory(url);
        TextView error = (TextView) page.getRootView().findViewById(R.id.error);
        View errorPage = (View) error.getParent();
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(activity.getString(R.string.error_link_text), error.getText().toString());
        assertEquals(View.GONE, browser.getVisibility());

        page.getRootView().findViewById(R.id.reload).performClick();
        // Reload bypasses the cache and loads the same URL again.
        assertEquals(WebSettings.LOAD_NO_CACHE, browser.getSettings().getCacheMode());
        assertEquals(url, shadowOf(browser).getLastLoadedUrl());
        // The error page hides only after a load that gets no error.
        client.onPageStarted(browser, url, null);
        client.onPageFinished(browser, url);
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, browser.getVisibility());
    }

    @Test
    public void partConfigPatternRestylesNavBarForMatchingUrl() {
        launch();
        int green = Color.parseColor("#43A047");
        // mine.html appears only in the query here, and that alone must not restyle the bar.
        browser.loadUrl("file:///android_asset/www/index.html?from=mine.html");
        // The bar is restyled on progress, so progress is reported after each load.
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 30);
        idle();
        assertTrue(((ColorDrawable) activity.mNavigateLayout.getBackground()).getColor() != green);

        browser.loadUrl("file:///android_asset/www/mine.html");
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 30);
        idle();
        assertEquals(green, ((ColorDrawable) activity.mNavigateLayout.getBackground()).getColor());
        assertEquals("我的", activity.title.getText().toString());
    }

    @Test
    public void blockedHostIsNotLoaded() {
        config.adFilterEnabled = true;
        // The rule names the host ads.example, and its subdomain cdn.ads.example is blocked too.
        MainApplication.ipDao.insert(new FilterIp(null, "ads.example", 0, 1));
        launch();
        WebViewClient client = shadowOf(browser).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(browser, "http://cdn.ads.example/banner.js");
        assertNotNull(blocked);
        // A blocked request gets an empty response. A null response lets the WebView load as
        // usual, as with the local app.js.
        assertNull(blocked.getData());
        assertNull(client.shouldInterceptRequest(browser, "http://127.0.0.1:8089/app.js"));
    }

    @Test
    public void offlinePageIsServedFromAssets() {
        launch();
        // A request to the local server address is answered from the app's assets.
        WebResourceResponse served = shadowOf(browser).getWebViewClient().shouldInterceptRequest(browser, "http://127.0.0.1:8089/Mine.html");
        assertEquals("text/html", served.getMimeType());
        assertTrue(new java.util.Scanner(served.getData(), "UTF-8").useDelimiter("\\A").next().contains("<html"));
    }

    @Test
    public void deniedGeolocationPromptHolds() {
        config.browserType = "1";
        launch();
        final List<Boolean> answers = new ArrayList<>();
        page.getX5Browser().getX5BrowserChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8089", new GeolocationPermissionsCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.add(allow);
            }
        });
        // No answer is given until the user picks a button.
        assertTrue(answers.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Deny answers exactly once, with allow false.
        assertEquals(Collections.singletonList(false), answers);
    }

    @Test
    public void telLinkOpensTheDialer() {
        config.allowIntentApp = true;
        launch();
        Uri tel = Uri.parse("tel:10086");
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        // Robolectric resolves no intents by default, so a dialer is registered for the tel: view
        // intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, tel), dialer);
        // Activities started during launch are cleared, so the next one read is the dialer.
        shadowOf(activity).clearNextStartedActivities();

        // true means the WebView does not try to load the tel: URL itself.
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, tel.toString()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(tel, started.getData());
    }

    @Test
    public void downloadFromThePageReachesTheDownloadService() {
        config.downloadEnabled = true;
        launch();
        String file = "http://127.0.0.1:8089/files/report.pdf";
        shadowOf(browser).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 1024);
        Intent service;
        // Skips the other services started during launch until the download service is found.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !DownloadFileExcutorService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        assertEquals(1, service.getIntExtra("type", 0));
        assertEquals(file, service.getStringArrayListExtra("urls").get(0));
    }

    @Test
    public void longPressCopyLinkPutsTheLinkOnTheClipboard() {
        config.copyUrlEnabled = true;
        launch();
        String link = "http://127.0.0.1:8089/news.html";
        shadowOf(browser).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // true consumes the long press, and the link menu opens.
        assertTrue(page.onLongClick(browser));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.copyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void createWindowsPushesAPageAndBackPopsIt() {
        config.multiWindowEnabled = true;
        launch();
        String url = "http://127.0.0.1:8089/detail.html";
        ((Bridge) shadowOf(browser).getJavascriptInterface("local_telvolio_obj")).createWindows(url);
        idle();
        ContainerFragment tab = (ContainerFragment) activity.getCurrentFragment();
        // The new page is pushed on the tab's child back stack, not on the activity's.
        assertEquals(1, tab.getChildFragmentManager().getBackStackEntryCount());
        WebFragment pushed = activity.getWebFragment();
        assertNotSame(page, pushed);
        assertEquals(url, shadowOf(pushed.getLocalBrowser()).getLastLoadedUrl());

        // Back pops the pushed page and leaves the main screen open.
        activity.onBackPressed();
        idle();
        assertEquals(0, tab.getChildFragmentManager().getBackStackEntryCount());
        assertSame(page, activity.getWebFragment());
    }

    @Test
    public void recreatedTabKeepsItsRestoredPageAsRoot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Recreation restores the fragments. The restored page must stay the tab's root, under tag
        // "index".
        controller.recreate();
        idle();
        activity = controller.get();
        page = activity.getWebFragment();
        assertTrue(page.isAdded());
        assertSame(page, ((ContainerFragment) activity.getCurrentFragment()).getChildFragmentManager().findFragmentByTag("index"));
    }

    @Test
    public void browsersRefuseMixedContent() {
        launch();
        // Both browser types must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, browser.getSettings().getMixedContentMode());
        config.browserType = "1";
        launch();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getX5Browser().getSettings().getMixedContentMode());
    }

    @Test
    public void pageMediaRequestsGetAnAnswer() {
        launch();
        final List<String> answers = new ArrayList<>();
        // Video capture is denied at once.
        shadowOf(browser).getWebChromeClient().onPermissionRequest(mediaRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE, answers));
        assertEquals(Collections.singletonList("deny"), answers);

        answers.clear();
        shadowOf(browser).getWebChromeClient().onPermissionRequest(mediaRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE, answers));
        // Audio capture waits for the runtime permission result and is granted once RECORD_AUDIO
        // is granted.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("grant"), answers);
    }

    /** A page's request for one media resource, writing its answer into answers. */
    private static PermissionRequest mediaRequest(final String resource, final List<String> answers) {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://127.0.0.1:8089"); }
            public String[] getResources() { return new String[]{resource}; }
            public void grant(String[] resources) { answers.add("grant"); }
            public void deny() { answers.add("deny"); }
        };
    }

    @Test
    public void confirmClosedWithBackAnswersCancel() {
        launch();
        JsResult local = new JsResult(null);
        shadowOf(browser).getWebChromeClient().onJsConfirm(browser, "", "删除吗？", local);
        // Cancelling the dialog, as back does, must cancel the page's result, not leave it
        // pending.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(shadowOf(local).wasCancelled());

        config.browserType = "1";
        launch();
        final List<Boolean> answers = new ArrayList<>();
        page.getX5Browser().getX5BrowserChromeClient().onJsConfirm(page.getX5Browser(), "", "删除吗？", new com.tencent.smtt.export.external.interfaces.JsResult() {
            public void confirm() { answers.add(true); }
            public void cancel() { answers.add(false); }
        });
        // The X5 confirm must give the same cancel answer, exactly once.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(Collections.singletonList(false), answers);
    }

    @Test
    public void pickedImageIsSentAsItIsWithoutCompression() throws Exception {
        launch();
        final List<Uri[]> answers = new ArrayList<>();
        File image = new File(activity.getCacheDir(), "photo.png");
        // A real 4×4 PNG, so the picked file is an actual image.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        browser.getLocalBrowserChromeClient().onShowFileChooser(browser, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { answers.add(value); }
        }, imageChooser());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The page gets the picked file's own Uri, not a compressed copy.
        assertEquals(Uri.fromFile(image), answers.get(0)[0]);
    }

    /** A page's file input for one image, without capture. */
    private static WebChromeClient.FileChooserParams imageChooser() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }
}
