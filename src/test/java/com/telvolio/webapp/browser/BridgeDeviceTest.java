package com.telvolio.webapp.browser;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.service.AudioPlayService;
import com.today.step.lib.TodayStepService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's device calls on the bridge, as WebFragment joins it to the main screen's browser. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceTest {
    private MainActivity activity;
    private WebFragment fragment;
    private Bridge bridge;
    private AppConfig config;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of looper time take the splash past, so the fragment's browser exists.
        idle(10);
        fragment = activity.getWebFragment();
        // The bridge is taken from the web view under the interface name the page calls. The tests
        // therefore drive the same object the page does.
        bridge = (Bridge) web().getJavascriptInterface("local_telvolio_obj");
        config = AppConfig.getInstance(activity);
    }

    @Test
    public void titleCallSetsTheNavBarTitleAndAnswersThePage() {
        config.navigateLayoutEnabled = true;
        bridge.setTitleName("我的订单", "onTitle");
        idle(1);
        assertEquals("我的订单", activity.title.getText().toString());
        // lastJs() is passed as the failure message so a failing check shows the script that was
        // sent.
        assertTrue(lastJs(), lastJs().contains("onTitle(") && lastJs().contains("我的订单"));
    }

    @Test
    public void hiddenBarsShowAgainWhenThePageAsks() {
        // "0" hides a bar and "1" shows it again.
        bridge.controllNavigateLayout("0", "");
        bridge.controlBottomTabLayout("0", "");
        idle(1);
        assertEquals(View.GONE, activity.mNavigateLayout.getVisibility());
        assertEquals(View.GONE, activity.mTabHost.getVisibility());

        bridge.controllNavigateLayout("1", "");
        bridge.controlBottomTabLayout("1", "");
        idle(1);
        assertEquals(View.VISIBLE, activity.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mTabHost.getVisibility());
    }

    @Test
    public void pageSwitchesWhetherADragHidesTheBars() {
        // With "1", dragging up (dy -200) hides both bars and dragging down shows them. With "0",
        // a drag leaves the bars as they are.
        bridge.controlNavBarHide("1");
        bridge.controlTabBarHide("1");
        drag(-200);
        assertEquals(View.GONE, activity.mNavigateLayout.getVisibility());
        assertEquals(View.GONE, activity.mTabHost.getVisibility());
        drag(200);
        assertEquals(View.VISIBLE, activity.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mTabHost.getVisibility());

        bridge.controlNavBarHide("0");
        bridge.controlTabBarHide("0");
        drag(-200);
        assertEquals(View.VISIBLE, activity.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mTabHost.getVisibility());
    }

    @Test
    public void showImagesOpensOnTheNumberedPicture() {
        String[] images = {"http://127.0.0.1/1.png", "http://127.0.0.1/2.png", "http://127.0.0.1/3.png"};
        // The index is 1-based, so "3" out of 3 images reads "3/3".
        bridge.showImages(images, images, "3");
        idle(1);
        TextView index = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.imageIndex);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void playlistGoesOnToTheNextSoundWhenOneEnds() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded. The last one in the list is the one currently
        // playing.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        String raw = "android.resource://" + activity.getPackageName() + "/";
        // tone_low lasts 1000 ms, so it ends within the idle(2) below. tone_high lasts 60000 ms,
        // so it keeps playing for the rest of the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.tone_low), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.tone_high), new ShadowMediaPlayer.MediaInfo(60000, 0));
        bridge.playAudio("tone_low,tone_high", "1");
        Intent started = null;
        // getNextStartedService removes each intent it returns. Draining the queue leaves the last
        // one, the start from playAudio.
        for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null; ) {
            started = next;
        }
        // Robolectric records started services but does not run them, so the service is built from
        // that intent here, with flags 0 and start id 1.
        ServiceController<AudioPlayService> audio = Robolectric.buildService(AudioPlayService.class, started).create().startCommand(0, 1);
        MediaPlayer first = players.get(players.size() - 1);
        assertEquals(R.raw.tone_low, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());

        // Two seconds pass the 1000 ms end of tone_low. Playback moves on to tone_high, and every
        // earlier player must be released (END).
        idle(2);
        MediaPlayer second = players.get(players.size() - 1);
        assertEquals(R.raw.tone_high, shadowOf(second).getSourceResId());
        assertTrue(second.isPlaying());
        for (MediaPlayer done : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(done).getState());
        }
        // "2" pauses, "1" resumes, and "3" makes the service stop itself.
        bridge.controlAudio("2");
        assertFalse(second.isPlaying());
        bridge.controlAudio("1");
        assertTrue(second.isPlaying());
        bridge.controlAudio("3");
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());
        audio.destroy();
    }

    @Test
    public void versionNameAnswersTheVersion() {
        bridge.getVersionName("onVersion");
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onVersion(") && lastJs().contains("1.19.23"));
    }

    @Test
    public void appInstalledAnswersValidJson() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is registered as installed. The answer's code is 1 for an installed package
        // and 0 for an absent one.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        bridge.checkAppInstalled("onApp", "com.tencent.mm");
        idle(1);
        JSONObject answer = json(lastJs());
        assertEquals(1, answer.getInt("code"));
        assertEquals("com.tencent.mm", answer.getString("app"));
        bridge.checkAppInstalled("onApp", "com.example.absent");
        idle(1);
        assertEquals(0, json(lastJs()).getInt("code"));
    }

    @Test
    public void addedContactIsReadBackByGetAllContact() {
        // The provider below is registered under the contacts authority, so addContact writes and
        // getAllContact reads go to it. Both contact permissions are granted up front.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        config.contactsEnabled = true;
        bridge.addContact("{\"name\":\"张三\",\"tel\":\"13800000000\"}", "onAdd");
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onAdd(") && lastJs().contains("1"));
        bridge.getAllContact("onContacts");
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onContacts(") && lastJs().contains("张三") && lastJs().contains("13800000000"));
    }

    @Test
    public void netTypeAnswersTheNetworkRobolectricReports() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Active network: Wi-Fi, connected. The answer must name "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        config.netListenEnabled = true;
        bridge.getNetType("onNet");
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onNet(") && lastJs().contains("wifi"));
    }

    @Test
    public void fingerprintMatchAnswersOne() {
        FingerprintManager fm = activity.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager reader = Shadow.extract(fm);
        reader.setIsHardwareDetected(true);
        // One fingerprint is enrolled. Authentication is made to succeed only after fingerprint()
        // has run and the looper has idled.
        reader.setDefaultFingerprints(1);
        config.fingerprintEnabled = true;
        bridge.fingerprint("onFinger");
        idle(1);
        reader.authenticationSucceeds();
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onFinger(") && lastJs().contains("\"1\""));
    }

    @Test
    public void stepCountReachesThePage() {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // bindService for TodayStepService then delivers this service's binder.
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, TodayStepService.class), service.onBind(null));
        config.stepEnabled = true;
        bridge.openStep();
        idle(1);
        // The counter reports a running total, and the two readings are 42 steps apart: 5042 -
        // 5000 = 42.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5000}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5042}).build());
        bridge.getStepNum("onStep");
        idle(1);
        assertTrue(lastJs(), lastJs().contains("onStep(") && lastJs().contains("42"));
    }

    @Test
    public void stepsClosedTwiceAreUnboundOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(activity, TodayStepService.class),
                Robolectric.buildService(TodayStepService.class).create().get().onBind(null));
        config.stepEnabled = true;
        bridge.openStep();
        idle(1);
        bridge.closeStep();
        bridge.closeStep();
        // This waits in real time, not looper time. However often closeStep is called, exactly one
        // connection may end up unbound.
        Thread.sleep(1500);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void cacheSizeAnswersASize() throws Exception {
        // 4096 bytes are written in each of the internal and external cache dirs, 8192 bytes in
        // all, so the size is not zero.
        for (File dir : new File[]{activity.getCacheDir(), activity.getExternalCacheDir()}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "page-cache.bin"))) {
                out.write(new byte[4096]);
            }
        }
        bridge.getCacheSize("onCache");
        idle(1);
        // The answer is the callback with one quoted size: a number, an optional space, then B,
        // kB, KB or MB. (?s) lets .* run across newlines.
        assertTrue(lastJs(), lastJs().matches("(?s).*onCache\\('[0-9.,]+ ?(B|kB|KB|MB)'\\).*"));
    }

    /** A drag on the page's browser, as its dispatchTouchEvent reports it. */
    private void drag(float dy) {
        ViewGroup browser = fragment.getBrowser();
        // The finger goes down at y 300, then moves to and lifts at 300 + dy, at times 0, 10 and
        // 20 ms. A negative dy drags upward.
        browser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        browser.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        browser.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The page's web view: the system WebView under X5 when it has no core. */
    private ShadowWebView web() {
        ViewGroup browser = fragment.getBrowser();
        View view = browser instanceof com.tencent.smtt.sdk.WebView ? ((com.tencent.smtt.sdk.WebView) browser).getView() : browser;
        return shadowOf((WebView) view);
    }

    /** The script last handed to the page's web view. */
    private String lastJs() {
        String js = web().getLastEvaluatedJavascript();
        // Calls answered by loading a javascript: URL, rather than by evaluation, are read from
        // the last loaded URL.
        return js != null ? js : String.valueOf(web().getLastLoadedUrl());
    }

    private static JSONObject json(String js) throws Exception {
        // This takes the text from the first '{' to the last '}' and unescapes \" so that JSON
        // passed as a quoted script string parses. It throws when the text has no braces.
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1).replace("\\\"", "\""));
    }

    /** The phone book: raw contacts with a name and phone rows, read through data/phones. */
    public static class ContactsProvider extends ContentProvider {
        private final List<Object[]> phones = new ArrayList<>();
        private final List<String> names = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A raw contact starts as an unnamed slot. Its id is the 1-based count of raw
            // contacts.
            if (uri.getPath().startsWith("/raw_contacts")) {
                names.add(null);
                return ContentUris.withAppendedId(uri, names.size());
            }
            // A phone row copies its contact's name at insert time. The name row must therefore
            // come before the phone row, or that phone keeps a null name.
            long rawId = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
            if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                phones.add(new Object[]{rawId, names.get((int) rawId - 1), values.getAsString(Phone.NUMBER)});
            } else {
                names.set((int) rawId - 1, values.getAsString(StructuredName.DISPLAY_NAME));
            }
            return ContentUris.withAppendedId(uri, phones.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The query ignores the uri and selection and returns every phone row. The projection
            // must be non-null and use only these three columns, otherwise indexOf gives -1 and
            // the row lookup throws.
            List<String> columns = java.util.Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : phones) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    out[i] = row[columns.indexOf(projection[i])];
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
