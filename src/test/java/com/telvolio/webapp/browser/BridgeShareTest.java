package com.telvolio.webapp.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.momo.zxing.activity.CaptureActivity;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.fragment.WebFragment;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's share, pay, sign-in, QR and push calls on the bridge, as WebFragment joins it to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeShareTest {
    private MainActivity activity;
    private WebFragment fragment;
    private Bridge bridge;
    private AppConfig config;

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager's instance is static and outlives each test's app: drop it, so main screens of
        // earlier tests (never destroyed) do not also take this test's PAY broadcast.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of looper time run the posted and delayed start-up work, so the fragment and
        // its browser exist before they are read.
        idle(10);
        fragment = activity.getWebFragment();
        // This is the name the page calls the bridge by. It must match the name the fragment
        // registers.
        bridge = (Bridge) web().getJavascriptInterface("local_telvolio_obj");
        config = AppConfig.getInstance(activity);
    }

    @After
    public void signOut() {
        // The signed-in user is set through a static call and would carry into the next test.
        // There, login without a user must add no openid.
        Tencent.setUser(null);
    }

    @Test
    public void platformShareTakesThatPlatformsPathAndSystemShareSendsTheText() {
        config.shareEnabled = true;
        bridge.share("{\"title\":\"标题\",\"content\":\"内容\",\"targetUrl\":\"https://example.com/a\","
                + "\"platform\":\"weixin\",\"callbackMethod\":\"onShare\"}");
        idle(1);
        // No client is installed, so the share fails. The missing-client toast shows, then the
        // page's callback gets "0".
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs(), lastJs().contains("onShare(\"0\")"));

        bridge.systemShareTxt("分享的文字");
        // systemShareTxt wraps the send intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = lastStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("分享的文字", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void payAnswersThePageWithTheUnpaidCode() {
        bridge.pay("app_id=1&biz_content={}", "ALIPAY", "onPay");
        // The answer comes from a worker thread, so this polls instead of idling once.
        waitForJs("onPay(");
        assertTrue(lastJs(), lastJs().contains("onPay(\"6001\")"));
    }

    @Test
    public void loginLoadsTheForwardUrlWithTheOpenidOnlyForASignedInUser() throws Exception {
        String login = "{\"platform\":\"QQ\",\"forwardurl\":\"http://127.0.0.1/after\"}";
        bridge.login(login);
        idle(1);
        // With no signed-in user, the forward URL carries no openid.
        assertFalse(lastUrl(), lastUrl().contains("openid="));

        Tencent.setUser(new JSONObject().put("openid", "OPENID42").put("access_token", "t").put("nickname", "小明"));
        bridge.login(login);
        idle(1);
        // Only the prefix is compared: platform comes first, then openid, and the trailing & shows
        // more parameters follow.
        assertTrue(lastUrl(), lastUrl().startsWith("http://127.0.0.1/after?platform=QQ&openid=OPENID42&"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrUrlGivesTheTextOfAQrImageToThePage() throws Exception {
        // NATIVE graphics mode lets Bitmap really encode the PNG and the bridge decode it. The
        // matrix is read as (x, y) into a row-major array, so (3, 1) lands at index 243.
        BitMatrix matrix = new QRCodeWriter().encode("QR-TEXT-7", BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        File png = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        config.qrScanEnabled = true;
        bridge.qrUrl("0", "file://" + png.getAbsolutePath(), "onQr");
        waitForJs("onQr(");
        // This callback's argument is in single quotes, unlike the bridge's other answers.
        assertTrue(lastJs(), lastJs().contains("onQr('QR-TEXT-7')"));
    }

    @Test
    public void scanWithoutACallbackNameGivesTheResultToQrResult() {
        // Camera permission is granted up front so the scan screen starts without a permission
        // prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.qrcoderWithCallback("0");
        idle(1);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result echoes the callback extra that the bridge put on the scan intent.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("callback", scan.intent.getStringExtra("callback")).putExtra("data", "SCAN-1"));
        idle(1);
        // No callback name was given, so the result goes to qrResult.
        assertTrue(lastJs(), lastJs().contains("qrResult(\"SCAN-1\")"));
    }

    @Test
    public void pushTagNeedsATagAndReachesThePushComponent() {
        config.pushEnabled = true;
        config.pushTagEnabled = true;
        config.pushType = "1";
        bridge.registerPushTag("", "onTag");
        idle(1);
        // An empty tag gets no answer at all, not even a failure code.
        assertFalse(lastJs(), lastJs().contains("onTag("));

        bridge.registerPushTag("vip,beijing", "onTag");
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onTag(\"0\")"));
    }

    private static void idle(int seconds) {
        // This advances the looper clock and runs delayed posts falling due in that span. It does
        // not wait in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets a worker thread finish and its answer reach the page. */
    private void waitForJs(String part) {
        // At most 100 rounds of 50 ms of real sleep, about 5 s. After that the caller's assertion
        // reports the last script.
        for (int i = 0; i < 100 && !lastJs().contains(part); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // On interrupt, stop waiting and leave the verdict to the caller's assertion.
                return;
            }
            idle(1);
        }
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the whole queue, so an activity started earlier is never returned in place of the
        // newest one.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The page's web view: the system WebView under X5 when it has no core. */
    private ShadowWebView web() {
        ViewGroup browser = fragment.getBrowser();
        // X5's view wraps a system WebView. getView gives the inner one, which the shadow can
        // read.
        View view = browser instanceof com.tencent.smtt.sdk.WebView ? ((com.tencent.smtt.sdk.WebView) browser).getView() : browser;
        return shadowOf((WebView) view);
    }

    private String lastJs() {
        return String.valueOf(web().getLastEvaluatedJavascript());
    }

    private String lastUrl() {
        return String.valueOf(web().getLastLoadedUrl());
    }
}
