package com.telvolio.webapp;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric builds the app named in the manifest and runs its onCreate before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startReadsAppConfigOpensTheDatabaseAndBuildsTheServerApi() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AppConfig config = AppConfig.getInstance(app);

        // These values tie the test to the app_config.xml packed with the test build, so changing
        // that asset means changing them.
        assertEquals("http://127.0.0.1:8089/", config.serverUrl);
        assertEquals("http://127.0.0.1:8089/public/adv/index/appcount", AppConfig.AD_COUNT_URL);
        assertTrue(config.leftMenuEnabled);
        assertEquals("2", config.drawerSlideMode);
        assertEquals(Arrays.asList("guide_page_1", "guide_page_2"), config.guidePages.getItem());
        List<LayoutItem> tabs = config.navigation.getTabBar().getItems();
        assertEquals(2, tabs.size());
        // Chinese text arrives whole (read as UTF-8 bytes, not 1024-byte pieces).
        assertEquals("首页", tabs.get(0).getTitle());
        assertEquals("www/index.html", AppConfig.pendingUrls.get(tabs.get(0).getUrl()));
        // Left out of the XML: the default stays.
        assertEquals(-1, config.statusBarIconMode);

        // The database opens with no rows.
        assertEquals(0, MainApplication.ipDao.count());
        assertNotNull(MainApplication.getServerAPI());
    }

    @Test
    public void releaseBuildLogsNoHttpTraffic() {
        final List<String> lines = new ArrayList<>();
        Logger logger = Logger.getLogger(OkHttpClient.class.getName());
        logger.setFilter(new Filter() {
            @Override
            public boolean isLoggable(LogRecord record) {
                // lines.add always returns true, so every OkHttp log message is captured and none
                // is printed.
                return !lines.add(record.getMessage());
            }
        });
        try {
            // The request fails with no server, but any logging happens before the failure.
            MainApplication.getServerAPI().getNotice("10001").execute();
        } catch (IOException e) {
            // No app server in this test: the request is logged, if at all, before it fails.
            e.printStackTrace();
        } finally {
            logger.setFilter(null);
        }
        // The captured lines go into the failure message, so a leak shows what was logged.
        assertTrue(lines.toString(), lines.isEmpty());
    }

    /**
     * Swaps the application class, so onCreate reads the truncated config.
     */
    @Test
    @Config(application = BrokenConfigApp.class)
    public void brokenConfigKeepsTheDefaults() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        AppConfig config = AppConfig.getInstance(app);

        // guideEnabled is true in the truncated XML, yet stays false. A parse failure keeps every
        // default instead of a partial read.
        assertFalse(config.guideEnabled);
        assertTrue(config.navigation.getTabBar().getItems().isEmpty());
        assertEquals("0", config.adShowMode);
        assertNotNull(MainApplication.getServerAPI());
        assertNotNull(MainApplication.ipDao);
    }

    /**
     * The app with an app_config.xml that breaks off in the middle.
     */
    public static class BrokenConfigApp extends MainApplication {
        private AssetManager assets;

        @Override
        public void onCreate() {
            // Clears the singleton, so getInstance rebuilds from the broken asset instead of
            // reusing an instance from an earlier test in the same JVM.
            AppConfig.setInstance(null);
            super.onCreate();
        }

        @Override
        public AssetManager getAssets() {
            // Built once, on first use, from a temp zip laid out like an APK, so the config sits
            // at assets/app_config.xml.
            if (assets == null) {
                try {
                    File apk = File.createTempFile("broken-config", ".zip");
                    // The temp file is removed when the JVM exits.
                    apk.deleteOnExit();
                    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                        zip.putNextEntry(new ZipEntry("assets/app_config.xml"));
                        // Cut off after <tabBar>, with every element left open.
                        zip.write("<config><guideEnabled>true</guideEnabled><navigation><tabBar>".getBytes("UTF-8"));
                        zip.closeEntry();
                    }
                    assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return assets;
        }
    }
}
