package com.telvolio.webapp.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;

import com.telvolio.appserver.AppServer;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.cache.CacheConfig;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.db.entity.FilterIp;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.AudioEventMode;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.JsonUtils;
import com.telvolio.webapp.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The background services as the app starts them, against the app server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private AppServer server;
    private Application app;
    /**
     * Messages are added on whatever thread posts them while await() iterates the list, hence a
     * copy-on-write list.
     */
    private final Events events = new Events();

    public static class Events {
        final List<EventBusMessage> got = new CopyOnWriteArrayList<>();

        /**
         * Must stay public: EventBus does not deliver to non-public subscriber methods.
         */
        @Subscribe
        public void on(EventBusMessage message) {
            got.add(message);
        }

        /**
         * Gives the first message whose flag1 equals flag, or null if none has arrived; flag must
         * not be null.
         */
        EventBusMessage find(String flag) {
            for (EventBusMessage m : got) {
                if (flag.equals(m.flag1)) return m;
            }
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Set before any service starts, so every request the services make goes to this test's
        // server.
        MainApplication.setServerUrl(app, server.baseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The default EventBus is shared by the whole process, so tearDown must unregister or
        // later tests would collect messages here too.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    /**
     * Goes through the app's own start helper and replays the intent it issued, so the extras that
     * start() sets are covered. appId must be set first.
     */
    private void startAdvertService(String appId) {
        AppConfig.getInstance(app).appId = appId;
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        DownloadAdveService.start(activity);
        // Robolectric only records started services; the recorded intent is run by hand on the
        // next line.
        Intent started = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(DownloadAdveService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void advertIsFetchedAndSaved() throws Exception {
        startAdvertService("10001");
        await(() -> events.find("bslAd") != null);
        assertEquals(1, (int) events.find("bslAd").flage2);
        AdveMode saved = (AdveMode) JsonUtils.deserialize((String) SpUtils.get(app, "advObject", ""));
        assertEquals("spring_sale", saved.getDatas().getAd_name());
        assertEquals(server.baseUrl() + "files/advert.png", saved.getDatas().getAd_pic());
    }

    @Test
    public void noAdvertPostsAdError() {
        // A stale value is seeded so the test proves the service clears it, not merely that
        // nothing was written.
        SpUtils.put(app, "advObject", "old");
        startAdvertService("unknown-app");
        await(() -> events.find("adError") != null);
        assertEquals("", SpUtils.get(app, "advObject", ""));
    }

    @Test
    public void filterListIsStoredWithItsVersion() {
        ServiceController<UpdateFilterIpService> controller = Robolectric.buildService(UpdateFilterIpService.class,
                new Intent(app, UpdateFilterIpService.class).putExtra("vno", "0")).create().startCommand(0, 1);
        // The service stops itself when done; waiting on that avoids a fixed sleep.
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        assertEquals("2", SpUtils.get(app, "filter_vno", "0"));
        // Rows the list adds (operator 1) are stored with their match mode; others are not.
        List<String> rows = new ArrayList<>();
        for (FilterIp row : MainApplication.ipDao.loadAll()) {
            rows.add(row.getHots() + " " + row.getMatch());
        }
        assertEquals(Arrays.asList("ads.adnet.test 1", "/adserver/banner 0", "track.pixel.test 1"), rows);

        // Up to date: nothing new, and the service still stops.
        ServiceController<UpdateFilterIpService> again = Robolectric.buildService(UpdateFilterIpService.class,
                new Intent(app, UpdateFilterIpService.class).putExtra("vno", "2")).create().startCommand(0, 1);
        await(() -> shadowOf(again.get()).isStoppedBySelf());
        // Still 3 after the second run: an up-to-date version adds and duplicates nothing.
        assertEquals(3, MainApplication.ipDao.count());
    }

    @Test
    public void filesAreDownloadedToTheirFolderAndFailuresReported() throws Exception {
        int closedPort;
        // The socket is bound and closed only to learn a free port, so the second URL fails with
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File root = Environment.getExternalStorageDirectory();
        Intent intent = new Intent(app, DownloadFileExcutorService.class)
                .putExtra("type", 2).putExtra("select", 0).putExtra("path", "Download/docs/2024")
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(server.baseUrl() + "files/sample.txt",
                        "http://127.0.0.1:" + closedPort + "/files/other.txt")));
        Robolectric.buildService(DownloadFileExcutorService.class, intent).create().startCommand(0, 1);
        // Both outcomes arrive in no fixed order, so they are told apart by flage2 below instead
        // of by position.
        await(() -> events.got.stream().filter(m -> "js_download".equals(m.flag1)).count() == 2);

        EventBusMessage done = null, failed = null;
        for (EventBusMessage m : events.got) {
            if ("js_download".equals(m.flag1)) {
                if (m.flage2 == 1) done = m; else failed = m;
            }
        }
        // getObject holds the path relative to external storage; the "file" entry holds the
        // absolute File under root.
        assertEquals("Download/docs/2024/sample.txt", done.getObject());
        File file = new File(root, "Download/docs/2024/sample.txt");
        assertEquals(file, done.getMapData().get("file"));
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("Sample document"));
        assertEquals(0, (int) failed.flage2);
    }

    @Test
    public void longFileNameWithoutExtensionIsDownloaded() {
        Intent intent = new Intent(app, DownloadFileExcutorService.class).putExtra("type", 2).putExtra("select", 0)
                .putExtra("path", "Download").putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(
                        server.baseUrl() + "files/quarterly-report-for-the-northern-region-2024")));
        Robolectric.buildService(DownloadFileExcutorService.class, intent).create().startCommand(0, 1);
        await(() -> events.find("js_download") != null);
        assertEquals(1, (int) events.find("js_download").flage2);
    }

    @Test
    public void cacheIsClearedPastItsLimit() throws Exception {
        File big = new File(app.getCacheDir(), "page-cache.bin");
        try (FileOutputStream out = new FileOutputStream(big)) {
            // 2 MiB = 2,097,152 bytes.
            out.write(new byte[2 * 1024 * 1024]);
        }
        AppConfig config = AppConfig.getInstance(app);
        config.cacheClearInterval = 1;

        // The same 2 MiB file must survive a limit of 100 and be removed at a limit of 1; only the
        // limit changes between the two runs.
        config.cacheMaxSize = 100;
        ServiceController<CacheClearService> under = Robolectric.buildService(CacheClearService.class).create().startCommand(0, 1);
        await(() -> shadowOf(under.get()).isStoppedBySelf());
        assertTrue(big.exists());

        config.cacheMaxSize = 1;
        ServiceController<CacheClearService> past = Robolectric.buildService(CacheClearService.class).create().startCommand(0, 1);
        await(() -> shadowOf(past.get()).isStoppedBySelf());
        assertFalse(big.exists());
    }

    @Test
    public void cacheServiceStartedAgainKeepsItsCheck() {
        AppConfig.getInstance(app).cacheClearInterval = 1;
        // Two start commands on one instance must still end in a single stop; if the service never
        // stops, await fails after 15 s.
        ServiceController<CacheClearService> cache = Robolectric.buildService(CacheClearService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        await(() -> shadowOf(cache.get()).isStoppedBySelf());
    }

    @Test
    public void advertVideoIsDownloadedToTheCacheFolder() throws Exception {
        VideoDownloadService.startDownload(app, server.baseUrl() + "files/sample.txt", "");
        Robolectric.buildIntentService(VideoDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> !"".equals(SpUtils.get(app, "advName", "")));
        // The file name is fixed whatever the URL; advName holds its absolute path.
        File video = new File(CacheConfig.cacheDirPath, "adv_video.mp4");
        assertEquals(video.getAbsolutePath(), SpUtils.get(app, "advName", ""));
        assertTrue(new String(Files.readAllBytes(video.toPath())).startsWith("Sample document"));
    }

    @Test
    public void audioPlaysOnStartAndStopsOnTheStopEvent() {
        // An unregistered data source fails under Robolectric's MediaPlayer; 60000 is the duration
        // in ms, 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<AudioPlayService> audio = Robolectric.buildService(AudioPlayService.class,
                new Intent(app, AudioPlayService.class).putExtra("isSystem", true)).create().startCommand(0, 1);
        // The service itself is the audio-focus listener.
        assertEquals(audio.get(), shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener);

        EventBus.getDefault().post(new AudioEventMode("3"));
        // Asserted without await, so the stop must happen while post() runs on this thread.
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());
    }

    @Test
    public void secondAudioStartReleasesThePlayingRingtone() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent ring = new Intent(app, AudioPlayService.class).putExtra("isSystem", true);
        ServiceController<AudioPlayService> audio = Robolectric.buildService(AudioPlayService.class, ring).create()
                .startCommand(0, 1).startCommand(0, 2);
        // The first player must be released (END) once the second start arrives, and the newest
        // one must be playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(players.size() - 1).isPlaying());
        // Destroyed so the playing player does not outlive this test.
        audio.destroy();
    }

    private static void await(BooleanSupplier done) {
        // Polls every 20 ms for up to 15 s, then fails.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Work posted to the main thread runs only when the test idles its looper; without
            // this, main-thread posts and stops would never happen.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
