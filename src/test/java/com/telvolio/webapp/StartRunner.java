package com.telvolio.webapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.appserver.AppServer;
import com.telvolio.webapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host, Robolectric: run alone by the README's start command (kept out of the test run).
 * The app server stand-in answers on the port that app_config.xml names. Robolectric creates MainApplication from the manifest, then the launcher activity; the main looper runs through
 * the splash; the visible texts, the web view's URL and a PNG of the window (target/start.png) show how far it got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // The server listens on the fixed default port, so the URLs the app reads from its config
        // reach it. It is started before the activity is built so the splash's requests can find
        // it.
        AppServer server = new AppServer(AppServer.DEFAULT_PORT);
        server.start();
        System.out.println("[start] app server stand-in: " + server.baseUrl());
        try {
            run();
        } finally {
            // This stop runs even when run() throws, so the port is free for the next run.
            server.stop();
        }
    }

    private void run() throws Exception {
        System.out.println("[start] application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.setup().get();
        System.out.println("[start] launcher activity created: " + activity.getClass().getName());
        // This advances the paused main looper by 15 seconds of looper time, not wall time, so
        // delayed splash work gets to run before the screen is read.
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] visible texts:");
        print(decor);
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // reports. In that case the PNG is 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static void print(View v) {
        // A view that is not visible hides its whole subtree, so its children are not walked.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        } else if (v instanceof android.webkit.WebView) {
            System.out.println("  web view url: " + ((android.webkit.WebView) v).getUrl());
        } else if (v instanceof com.tencent.smtt.sdk.WebView) {
            System.out.println("  web view url: " + ((com.tencent.smtt.sdk.WebView) v).getUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
