package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvolio.appserver.AppServer;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.JsonUtils;
import com.telvolio.webapp.utils.SpUtils;
import com.telvolio.webapp.video.TexureviewVideo;
import com.telvolio.webapp.views.GuideViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Application app;
    private AppConfig config;
    /**
     * Each checkUp marks the splash handing over. The tests count them to see it happens exactly
     * once.
     */
    private final List<EventBusMessage> checkUps = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusMessage message) {
        // The constant comes first, so a message with a null flag1 is simply ignored.
        if ("checkUp".equals(message.flag1)) {
            checkUps.add(message);
        }
    }

    @Before
    public void setUp() {
        // Every setting a test here changes is set back to a known value, so no test depends on
        // the order the tests run in.
        app = RuntimeEnvironment.getApplication();
        config = AppConfig.getInstance(app);
        config.adEnabled = false;
        config.adDownloadEnabled = false;
        config.adShowMode = "0";
        config.splashSeconds = "2";
        config.showSkipButton = true;
        config.guideEnabled = false;
        config.guideAlways = false;
        config.showGuideAfterAd = false;
        config.splashAnimation = 0;
        // Tests add guide pages, so the list is emptied before each one.
        config.guidePages.getItem().clear();
        // These two are static, so they are reset here as well. The dismiss test sets adShown to
        // false.
        AppConfig.adShown = true;
        SplashActivity.launcherTime = 0;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test. Without this, earlier test instances would keep
        // receiving checkUp messages.
        EventBus.getDefault().unregister(this);
    }

    private void sameVersion() {
        // Stores the current version code as the last one seen, so the splash treats this as a
        // repeat start rather than the first start of the version.
        SpUtils.put(app, "isfirst", CommonUtils.getVersionCode(app));
    }

    private SplashDialogFragment showSplash(Activity host) {
        SplashDialogFragment splash = new SplashDialogFragment();
        // The tests look the fragment up by this tag to see whether it is gone.
        splash.show(host.getFragmentManager(), "splashFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** The Timer ticks in real time; the main looper is run along with it. */
    private Intent waitForStart(Activity activity) throws InterruptedException {
        // 60 rounds of 100 ms give up to 6 s of real time and 6 s of looper time. Returns null if
        // nothing started.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** A saved bsl advert as DownloadAdveService announces it, its file kept in the external cache. */
    private EventBusMessage savedAdvert(String file, int isVideo) {
        config.adEnabled = true;
        config.adDownloadEnabled = true;
        SpUtils.put(app, "advName", new File(app.getExternalCacheDir(), file).getAbsolutePath());
        AdveMode advert = new AdveMode();
        // Adve is an inner class, so it is created through its outer AdveMode.
        AdveMode.Adve datas = advert.new Adve();
        datas.setAd_delay_time(3000);
        datas.setIs_video(isVideo);
        advert.setDatas(datas);
        EventBusMessage message = new EventBusMessage("bslAd", 0);
        message.setModel(advert);
        return message;
    }

    @Test
    public void countdownEndsInMainScreen() throws Exception {
        sameVersion();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Handing over to the main screen also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideWithoutPagesAfterCountdownEndsInMainScreen() throws Exception {
        sameVersion();
        config.guideEnabled = true;
        config.showGuideAfterAd = true;
        // A one-second countdown. The guide has no pages, so the splash must still move on.
        config.splashSeconds = "1";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guideWithoutPagesAfterSkipEndsInMainScreen() throws Exception {
        sameVersion();
        config.guideEnabled = true;
        config.showGuideAfterAd = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Skip ends the countdown early. The empty guide must still lead to the main screen.
        splash.findViewById(R.id.btnSkip).performClick();
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void videoAdvertPausedWithTheScreenPlaysOnWhenItReturns() throws Exception {
        sameVersion();
        config.adEnabled = true;
        String path = new File(app.getExternalCacheDir(), "ad1.mp4").getAbsolutePath();
        // Storage must read as mounted for the saved file to be used.
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        // The media shadow learns the file: 10000 ms long, with a 0 ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AdveMode advert = new AdveMode();
        AdveMode.Adve datas = advert.new Adve();
        datas.setIs_video(1);
        advert.setDatas(datas);
        SpUtils.put(app, "advObject", JsonUtils.serialize(advert));
        SpUtils.put(app, "advName", path);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TexureviewVideo video = splash.get().findViewById(R.id.video);
        // Robolectric never makes a surface, so the texture callback is called by hand to start
        // playback.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        splash.pause();
        assertFalse(video.isPlaying());
        splash.resume();
        assertTrue(video.isPlaying());
    }

    @Test
    public void skipEndsSplashAtOnceAndOnlyOnce() {
        sameVersion();
        config.adEnabled = true;
        // A plain Activity hosts the fragment, so only the fragment's own behaviour is tested.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SplashDialogFragment splash = showSplash(host);
        View skip = splash.getView().findViewById(R.id.btnSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, checkUps.size());
        assertNull(host.getFragmentManager().findFragmentByTag("splashFragment"));

        // Five more seconds of looper time run past the countdown. A second checkUp would mean the
        // timer still fired after skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, checkUps.size());
    }

    @Test
    public void leavingTheLaunchersSplashReportsTheLaunchOnce() throws Exception {
        sameVersion();
        AppServer server = new AppServer(0);
        server.start();
        try {
            MainApplication.setServerUrl(app, server.baseUrl());
            Robolectric.buildActivity(MainActivity.class).setup();
            // Polls for up to 100 rounds of 50 ms until the first report arrives.
            for (int i = 0; i < 100 && server.reportCount("/public/adv/index/appcount") == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Extra real and looper time let any duplicate report arrive before counting.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(1, server.reportCount("/public/adv/index/appcount"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dismissTimerDoesNotFinishASplashWhoseScreenClosed() throws Exception {
        sameVersion();
        config.adEnabled = true;
        config.dismissDelaySeconds = 1;
        AppConfig.adShown = false;
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        SplashDialogFragment splash = showSplash(host.get());
        // The countdown is over: the splash waits for the page, with its dismiss timer running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The button shows its plain label once the countdown digits are gone.
        assertEquals("跳过", ((TextView) splash.getView().findViewById(R.id.btnSkip)).getText().toString());

        host.pause().stop().destroy();
        // 1.5 s of real time is past the 1 s dismiss delay, so the timer has fired by now.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkUps.isEmpty());
    }

    @Test
    public void countdownStopsWhenTheSplashsScreenCloses() {
        sameVersion();
        config.adEnabled = true;
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        showSplash(host.get());
        host.pause().stop().destroy();
        // Five seconds is past the two-second countdown. Any checkUp would mean the countdown
        // outlived its screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(checkUps.isEmpty());
    }

    @Test
    public void guideShowsOnFirstStartOfVersionOnly() {
        // No sameVersion here, so this is the first start of the version and the guide shows.
        config.guideEnabled = true;
        config.guidePages.getItem().add("guide_page_1");
        config.guidePages.getItem().add("guide_page_2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        GuideViewPager pager = showSplash(host).getView().findViewById(R.id.page);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // While the guide is up, the splash has not ended.
        assertTrue(checkUps.isEmpty());

        // A second start of the same version skips the guide, ends at once and reports first as
        // false.
        Activity nextStart = Robolectric.buildActivity(Activity.class).setup().get();
        showSplash(nextStart);
        assertNull(nextStart.getFragmentManager().findFragmentByTag("splashFragment"));
        assertEquals(1, checkUps.size());
        assertEquals(false, checkUps.get(0).getMapData().get("first"));
    }

    @Test
    public void savedImageAdvertShowsAndOpensItsUrl() throws Exception {
        sameVersion();
        config.adEnabled = true;
        File image = new File(app.getExternalCacheDir(), "ad1.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Only the first four bytes of a PNG signature, so that a file exists at the saved
            // path.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        AdveMode advert = new AdveMode();
        advert.setCode("200");
        AdveMode.Adve datas = advert.new Adve();
        datas.setAd_url("http://127.0.0.1:8089/ad.html");
        datas.setAd_name("ad1");
        datas.setAd_delay_time(3000);
        advert.setDatas(datas);
        SpUtils.put(app, "advObject", JsonUtils.serialize(advert));
        SpUtils.put(app, "advName", image.getAbsolutePath());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View adImage = splash.findViewById(R.id.ivAdvertisement);
        assertEquals(View.VISIBLE, adImage.getVisibility());

        adImage.performClick();
        // Clicking the image opens WebActivity with the advert's URL and finishes the splash.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/ad.html", next.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedAdvertWithoutMountedStorageStillEndsTheSplash() {
        sameVersion();
        // The advert file is on unmounted storage. The splash must still end on its own.
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_UNMOUNTED);
        EventBusMessage advert = savedAdvert("ad1.png", 0);
        showSplash(Robolectric.buildActivity(Activity.class).setup().get());
        // The advert is posted after the splash is shown, the way the download service announces
        // it.
        EventBus.getDefault().post(advert);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, checkUps.size());
    }

    @Test
    public void guideAfterAVideoAdvertShowsEachPageOnce() {
        sameVersion();
        config.guideEnabled = true;
        config.guideAlways = true;
        config.guidePages.getItem().add("guide_page_1");
        config.guidePages.getItem().add("guide_page_2");
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        EventBusMessage advert = savedAdvert("ad1.mp4", 1);
        SplashDialogFragment splash = showSplash(Robolectric.buildActivity(Activity.class).setup().get());
        EventBus.getDefault().post(advert);
        // The player reports 0 s left during its last second and again when it completes.
        splash.onProgress(0);
        // The second zero must not add the pages again: the count stays 2, not 4.
        splash.onProgress(0);
        GuideViewPager pager = splash.getView().findViewById(R.id.page);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
