package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.RecordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the utils carry for the screens, the browsers and the page bridge. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void partConfigPatternsMatchPageUrls() {
        assertTrue(CommonUtils.matchUrl("mine.html", "file:///android_asset/mine.html"));
        assertTrue(CommonUtils.matchUrl("a.com/user/*/edit", "https://A.com/user/7/edit?x=1"));
        assertFalse(CommonUtils.matchUrl("a.com/user/*/edit", "https://a.com/user/7/view"));
        assertFalse(CommonUtils.matchUrl("mine.html", "https://a.com/minexhtml"));
        // Offline asset serving keys on the path after the host.
        String url = "https://www.a.com:8080/static/logo.png?v=2";
        assertEquals("/static/logo.png?v=2", url.split(CommonUtils.getSplitRegex(url))[1]);
        assertTrue(CommonUtils.isImageUrl(url));
        assertFalse(CommonUtils.isImageUrl("https://a.com/app.js"));
    }

    @Test
    public void coloursAndAlpha() {
        assertTrue(CommonUtils.isValidColor("#80FF0000"));
        assertFalse(CommonUtils.isValidColor("#12"));
        assertFalse(CommonUtils.isValidColor(""));
        assertEquals(Color.argb(128, 0x11, 0x22, 0x33), CommonUtils.colorWithAlpha("#112233", 128));
        // Config and page write alpha as 0–1; views take 0–255.
        assertEquals("128", CommonUtils.convertAlpha("0.5"));
        assertEquals("255", CommonUtils.convertAlpha("1"));
        assertEquals("", CommonUtils.convertAlpha("1.5"));
        assertFalse(CommonUtils.isStringValid(CommonUtils.convertAlpha("abc")));
        assertFalse(CommonUtils.isAlphaFormat("-0.1"));
        assertTrue(CommonUtils.isValidAlpha(CommonUtils.convertAlpha(".25")));
        assertFalse(CommonUtils.isValidAlpha("256"));
        // getLocation treats a negative type as "cancel", so "-1" must count as a number.
        assertTrue(CommonUtils.isNumeric("-1"));
        assertFalse(CommonUtils.isNumeric("1.5"));
    }

    @Test
    public void versionFromTheManifest() {
        assertEquals(10, CommonUtils.getVersionCode(app));
        assertEquals("1.19.23", CommonUtils.getVersionName(app));
    }

    @Test
    public void networkState() {
        network(-1, 0);
        assertEquals(0, CommonUtils.getNetworkType(app));
        assertEquals(0, NetworkUtils.getNetworkStatus(app));
        // Offline, the system WebView is told to load from its cache only.
        LocalBrowser browser = new LocalBrowser(app);
        browser.cacheControl(true);
        assertEquals(WebSettings.LOAD_CACHE_ONLY, browser.getSettings().getCacheMode());

        network(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals(1, CommonUtils.getNetworkType(app));
        assertEquals(1, NetworkUtils.getNetworkStatus(app));
        browser.cacheControl(true);
        assertEquals(WebSettings.LOAD_DEFAULT, browser.getSettings().getCacheMode());

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(2, CommonUtils.getNetworkType(app));
        assertEquals(4, NetworkUtils.getNetworkStatus(app));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, NetworkUtils.getNetworkStatus(app));

        final List<String> told = new ArrayList<>();
        NetBroadcastReceiver receiver = new NetBroadcastReceiver();
        receiver.setNetChangeListener(new NetChangeListeners() {
            @Override
            public void onNetType(String netType) {
                told.add(netType);
            }
        });
        network(-1, 0);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("未连接", told.get(0));
    }

    @Test
    public void savedValuesReadBack() {
        SpUtils.put(app, "isfirst", 10);
        assertEquals(10, (int) SpUtils.get(app, "isfirst", 0));
        assertEquals("0", SpUtils.get(app, "filter_vno", "0"));
        SpUtils.put(app, "js_orientation", "2");
        SpUtils.remove(app, "js_orientation");
        assertEquals("", SpUtils.get(app, "js_orientation", ""));

        // The daily open counter is kept as an object.
        RecordModel record = new RecordModel();
        record.setNumber(3);
        record.setDate(new Date(0));
        SpUtils.put(app, "openAppNumber", record);
        RecordModel back = (RecordModel) SpUtils.getObject(app, "openAppNumber");
        assertEquals(3, back.getNumber());
        assertEquals(new Date(0), back.getDate());
        assertNull(SpUtils.getObject(app, "never_saved"));

        Date morning = new Date(2024 - 1900, 0, 1, 0, 30);
        assertEquals(0, CommonUtils.daysBetween(morning, new Date(2024 - 1900, 0, 1, 23, 59)));
        assertEquals(1, CommonUtils.daysBetween(morning, new Date(2024 - 1900, 0, 2, 0, 1)));
    }

    @Test
    public void savedAdvertSurvivesSerialization() throws IOException {
        String json = "{\"code\":\"200\",\"datas\":{\"ad_name\":\"spring\",\"ad_pic\":\"http://127.0.0.1/a.png\","
                + "\"ad_url\":\"http://127.0.0.1/\",\"ad_delay_time\":3000,\"is_video\":0,\"ad_type\":1}}";
        AdveMode advert = new Gson().fromJson(json, AdveMode.class);
        SpUtils.put(app, "advObject", JsonUtils.serialize(advert));

        AdveMode back = (AdveMode) JsonUtils.deserialize((String) SpUtils.get(app, "advObject", ""));
        assertEquals("200", back.getCode());
        assertEquals("spring", back.getDatas().getAd_name());
        assertEquals(3000, back.getDatas().getAd_delay_time());
        assertEquals(1, back.getDatas().getAd_type());
        try {
            JsonUtils.deserialize("not a saved object");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void resourcesByName() {
        assertTrue(ResUtils.getResourceId(app, "ic_launcher") > 0);
        assertEquals(ResUtils.getResourceId(app, "ic_launcher"), ResUtils.getResourceId(app, "ic_launcher.png"));
        // Callers test "> -1", "!= -1" and "> 0": a missing name must fail all three.
        assertEquals(-1, ResUtils.getResourceId(app, "no_such_image"));
        assertEquals(-1, ResUtils.getResourceId(app, ""));
        assertEquals(-1, ResUtils.getRawResId(app, "no_such_music"));
        assertEquals("", ResUtils.getString(app, "no_such_string"));
        assertFalse(ResUtils.getString(app, "app_name").isEmpty());
    }

    @Test
    public void permissionsOnApi35() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Android 13+ grants no storage permission; saving and uploading need none there.
        assertTrue(PermissionUtils.checkPermission(activity, true, 121, 1210));

        final List<String> results = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onGranted(int requestCode) {
                results.add("granted " + requestCode);
            }

            @Override
            public void onDenied(List<String> denied, int requestCode) {
                results.add("denied " + denied + " " + requestCode);
            }
        };
        new PermissionRequester().request(activity, new String[]{Manifest.permission.READ_CONTACTS}, listener, 10121);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10121, shadowOf(activity).getLastRequestedPermission().requestCode);
        new PermissionRequester().handleResult(10121, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1}, listener);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        new PermissionRequester().request(activity, new String[]{Manifest.permission.READ_CONTACTS}, listener, 10122);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied [android.permission.READ_CONTACTS] 10121, granted 10122]", results.toString());
    }
}
