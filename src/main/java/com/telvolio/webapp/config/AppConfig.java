/*
 * Holds the app's settings, read by XStream from a config XML into one shared instance, along with
 * static keys, request codes and state passed between screens. getInstance returns a plain default
 * instance until setInstance installs a parsed one. init must then run on that instance to turn
 * what the XML names by text into usable values. Parsing goes through DefaultsConverter, so each
 * instance field the XML omits keeps the initial value written below. Static fields belong to the
 * process, not to any instance, so replacing the instance leaves them as they are.
 */
package com.telvolio.webapp.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telvolio.webapp.uiconfig.PartConfig;
import com.telvolio.webapp.uiconfig.PartConfigParser;
import com.telvolio.webapp.uiconfig.UiConfig;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.utils.ValueList;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@XStreamAlias("config")
@XStreamConverter(AppConfig.DefaultsConverter.class)
public class AppConfig {

    /**
     * Static fields are never read from the XML, since XStream's reflection converter skips static
     * and transient fields; only the instance fields further down are settings.
     */
    public static String downloadDirPath;
    //x5读取标签
    public static final String X5_CORE_TAG = "x5";

    public static final String AD_NAME_KEY = "advName";//存储广告名字的KEY AD_NAME_KEY
    public static final String AD_TIME_KEY = "advTime";//存储广告时间的KEY AD_TIME_KEY
    public static final String AD_OBJECT_KEY = "advObject";//存储广告对象的KEY  AD_OBJECT_KEY

    public static final String TITLE_TEXT_KEY = "titleText";//存储标题key   TITLE_TEXT_KEY
    public static final String URL_KEY = "url";     //存储url的key     URL_KEY
    public static final String IS_FIRST_LOAD_KEY = "isFirstLoad";     //是否第一次访问key  IS_FIRST_LOAD_KEY

    public static final String TAB_INDEX_KEY = "tab_index";

    /**
     * Static and starting at -1, which no list position takes; setInstance does not reset it.
     */
    public static int lastTabIndex = -1;

    public static int displayMode = 1;
    public static String defaultDisplayMode = "1";
    public static final int PERMISSION_REQUEST_1000 = 1000;
    public static final String AD_TYPE_AD = "ad";
    public static final String AD_TYPE_START = "startad";
    public static final String AD_TYPE_SIDE = "sidead";
    public static final String AD_STATE_OFF = "0";
    public static final String AD_STATE_ON = "1";
    public static final String AD_STATE_PENDING = "2";
    public static final String AD_SWITCH_OFF = "0";
    public static final String AD_SWITCH_ON = "1";
    public static final String AD_LOAD_OFF = "0";
    public static final String AD_LOAD_ON = "1";
    public static final int PERMISSION_REQUEST_2000 = 2000;

    public static final String CAMERA_PERMISSION_KEY = "permission_camera_key";
    //权限

    //camera 权限
    public static final int CAMERA_PERMISSION_110 = 110;
    public static final int CAMERA_PERMISSION_111 = 111;
    public static final int CAMERA_PERMISSION_1100 = 1100;
    public static final int CAMERA_PERMISSION_1101 = 1101;

    //存储权限
    public static final int STORAGE_PERMISSION_120 = 120;
    public static final int STORAGE_PERMISSION_121 = 121;
    public static final int STORAGE_PERMISSION_122 = 122;
    public static final int STORAGE_PERMISSION_123 = 123;
    public static final int STORAGE_PERMISSION_124 = 124;
    public static final int STORAGE_PERMISSION_125 = 125;
    public static final int STORAGE_PERMISSION_1200 = 1200;
    public static final int STORAGE_PERMISSION_1210 = 1210;
    public static final int STORAGE_PERMISSION_1220 = 1220;
    public static final int STORAGE_PERMISSION_1230 = 1230;
    public static final int STORAGE_PERMISSION_12301 = 12301;
    public static final int STORAGE_PERMISSION_1231 = 1231;
    public static final int STORAGE_PERMISSION_1225 = 1225;
    public static final int STORAGE_PERMISSION_1240 = 1240;
    public static final String STORAGE_PERMISSION_KEY = "permission_storage_key";

    //定位权限
    public static final int LOCATION_PERMISSION_130 = 130;
    public static final int LOCATION_PERMISSION_131 = 131;
    public static final int LOCATION_PERMISSION_1300 = 1300;
    public static final String LOCATION_PERMISSION_KEY = "permission_location_ley";

    //手机权限
    public static final String PHONE_STATE_PERMISSION_KEY = "permisson_phone_state";
    public static final int PHONE_PERMISSION_1400 = 1400;
    public static final int PHONE_PERMISSION_140 = 140;
    public static final int PERMISSION_1500 = 1500;

    public static final int PERMISSION_107 = 107;
    public static final int PERMISSION_102 = 102;
    public static final int PERMISSION_111 = 111;
    public static final int PERMISSION_120 = 120;
    public static final int PERMISSION_121 = 121;
    public static final int PERMISSION_122 = 122;
    public static final int PERMISSION_123 = 123;
    public static final int PERMISSION_124 = 124;
    public static final int PERMISSION_150 = 150;
    /**
     * The screen orientation code ("0"–"3") the main screen started with, or "" when none was set;
     * null before MainActivity starts.
     */
    public static String startOrientation;
    public static final int PERMISSION_10121 = 10121;
    public static final int PERMISSION_10122 = 10122;
    public static final int PERMISSION_10123 = 10123;
    public static final int PERMISSION_10124 = 10124;
    public static final int PERMISSION_10125 = 10125;
    public static final int PERMISSION_10126 = 10126;
    public static final int PERMISSION_10127 = 10127;
    public static final int PERMISSION_10128 = 10128;
    public static final int PERMISSION_10129 = 10129;
    public static final int PERMISSION_10130 = 10130;
    public static final int PERMISSION_10131 = 10131;
    public static final int PERMISSION_10132 = 10132;

    /**
     * init fills this with each offline page under up to two keys: its full address and the piece
     * found after the split. It is static, so entries from an earlier init stay after setInstance.
     */
    public static ValueList<String> pendingUrls = new ValueList<>();
    public static String netChangeCallback = "";
    /**
     * Not final: init keeps only this address's path and puts it after serverUrl, overwriting the
     * field, so any later init starts from the already rewritten value.
     */
    public static String AD_COUNT_URL = "http://port.service.example/public/adv/index/appcount";
    public static String noticeUrl = "";
    public static String noticeTitle = "";
    public static String adImage = "";

    /**
     * Process-wide ad flags, false at each process start and not part of any config instance.
     */
    public static boolean adShown = false;
    public static boolean adClicked = false;
    public static boolean adClosed = false;
    public static boolean adLoaded = false;

    public static String singleContactCallback = "";
    public static String allContactsCallback = "";
    public static String addContactJson = "";
    public static String addContactCallback = "";
    /** Page callbacks waiting for a permission: phone info (10131) and speech recognition (10132). */
    public static String phoneInfoCallback = "";
    public static String speechRecogCallback = "";

    public static String playingVideoUrl;
    public static String pendingCallbackName;
    /**
     * Typed Object, so a reader has to cast it to whatever type the writer stored.
     */
    public static Object pendingResult;
    public static boolean pendingFlag;

    public static int pendingTabIndex = -1;
    public static String pendingTitle = "";

    public static final String INJECT_CSS_OPEN_KEY = "InjectCssOpen";
    public static final String INJECT_JS_OPEN_KEY = "InjectJsOpen";

    /**
     * Only touched inside the two synchronized methods below, which share the class lock.
     */
    private static AppConfig instance;

    /**
     * The loaded config, or a default one until MainApplication has read app_config.xml.
     */
    public static synchronized AppConfig getInstance(Context context) {
        // The context argument is not used; a config made here holds only its initial values and
        // has not been through init.
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Swaps the shared instance without calling init; references obtained earlier from getInstance
     * keep pointing at the old object.
     */
    public static synchronized void setInstance(AppConfig config) {
        instance = config;
    }

    /**
     * Reads the XML through the constructor, so every setting the XML leaves out keeps its default.
     */
    public static class DefaultsConverter extends ReflectionConverter {
        /**
         * XStream calls this with the annotated type and its mapper. The pure Java provider builds
         * each object with its no-argument constructor, so field initialisers run before XML
         * values are applied, and transient collections such as functionIcons start empty instead
         * of null.
         */
        public DefaultsConverter(Class type, Mapper mapper) {
            super(mapper, new PureJavaReflectionProvider(), type);
        }
    }

    /**
     * A page shipped in assets that stands in for a URL (or URL path) when there is no network.
     */
    @XStreamAlias("page")
    public static class LocalPage {
        /**
         * url must be non-null in every page, since init lower-cases it; asset is stored as the
         * value for that url.
         */
        @XStreamAsAttribute
        public String url;
        @XStreamAsAttribute
        public String asset;
    }

    /**
     * Icon shown on a nav bar button for a function code.
     */
    @XStreamAlias("functionIcon")
    public static class FunctionIcon {
        /**
         * function becomes a key in functionIcons, and icon is a drawable name that init resolves
         * to a resource id.
         */
        @XStreamAsAttribute
        public String function;
        @XStreamAsAttribute
        public String icon;
    }

    /**
     * Guide pages: drawable names, in order.
     */
    public static class GuidePages {
        /**
         * Implicit collection: each page element adds one name in document order, with no wrapper
         * element; without any, the list stays empty from its initialiser.
         */
        @XStreamImplicit(itemFieldName = "page")
        private List<String> item = new ArrayList<>();

        /**
         * Returns the list itself, not a copy.
         */
        public List<String> getItem() {
            return item;
        }
    }

    // ---- app server and start ----
    public String appName = "";
    public String appId = "";
    /**
     * init appends the ad count path to this value without adding a separator, so it needs a
     * trailing slash, as the default has.
     */
    public String serverUrl = "http://127.0.0.1:8089/";
    public String browserType = "0";
    public List<LocalPage> localPages = new ArrayList<>();
    public List<FunctionIcon> functionIconNames = new ArrayList<>();
    public String notificationIconName = "";
    public String reportData = "";
    public String cameraPath = "";

    // ---- splash, guide and ads ----
    public boolean adEnabled;
    /**
     * Booleans and ints here without an initialiser come out false or 0 when the XML omits them,
     * because the constructor leaves them at Java defaults.
     */
    public boolean adDownloadEnabled;
    public boolean adCountEnabled;
    public String adShowMode = "0";
    public boolean showSkipButton = true;
    public String splashSeconds = "3";
    public int splashType = 1;
    public int splashAnimation;
    public int dismissDelaySeconds = -1;
    public String splashDismissProgress = "";
    public boolean guideEnabled;
    public boolean guideAlways;
    public boolean showGuideAfterAd;
    public GuidePages guidePages = new GuidePages();
    public boolean clearCacheEnabled;
    public int cacheMaxSize = 100;
    public int cacheClearInterval;
    public boolean privacyEnabled;
    public boolean privacyOnEveryLaunch;
    public boolean appNumberEnabled;
    public int appNumberLimit;

    // ---- nav bar, status bar, tab bar ----
    public UiConfig navigation = new UiConfig();
    public boolean navigateLayoutEnabled = true;
    public boolean navigateLayoutAllowed;
    public String navLayoutMode = "1";
    public boolean titleVisible = true;
    public String titleTextSize = "18";
    public String titleTextColor = "#FFFFFF";
    public int navBackgroundType;
    public String navBackgroundColor = "#1E88E5";
    public String navBackgroundImage = "";
    public boolean navThemeEnabled;
    /**
     * Unlike the colour strings around it, this is an int, so the XML gives it as a number rather
     * than a #RRGGBB string.
     */
    public int themeColor = 0xFF1E88E5;
    public String navLineColor = "#DDDDDD";
    public String navAlpha = "";
    public String navBarAlpha = "1";
    public String navBarAlphaSetting = "0";
    public String navHideState = "0";
    public boolean navHideOnScroll;
    public String navFullScreen = "";
    public String immersiveStatusBar = "";
    public String leftNavigation = "";
    public String leftNavIcon = "";
    public String rightNavigation = "";
    public String rightNavIcon = "";
    public String backIconName = "";
    public String statusBarColor = "#1E88E5";
    public String statusBarAlpha = "1";
    public int lightStatusBar;
    public int statusBarIconMode = -1;
    public String navigationBarColor = "";
    public boolean bottomTabEnabled = true;
    public boolean bottomTabAllowed;
    public String bottomAlpha = "";
    public String tabBarAlpha = "1";
    public String tabbarAlphaSetting = "0";
    public String tabHideState = "0";
    public boolean tabHideOnScroll;
    public int tabBgImageMode;
    public String tabBgImage = "";
    public String dividerColor = "#DDDDDD";
    public boolean assetTabsEnabled;
    public boolean forceAssetTabs;
    public boolean suspensionEnabled;
    public String suspensionSide = "0";
    public boolean copyrightEnabled;
    public boolean copyrightNoticeEnabled;

    // ---- left menu ----
    public boolean leftMenuEnabled;
    public boolean leftMenuAllowed;
    public String drawerSlideMode = "1";
    public String leftMenuAnim = "0";
    public String leftMenuBg = "";
    public String leftBgMode = "0";
    public boolean showLeftLogo;
    public String leftLogo = "";

    // ---- pages and browser ----
    public boolean loadingEnabled;
    public String loadingImage = "";
    public String loadingMode = "0";
    public boolean progressBarEnabled = true;
    public boolean loadTimeoutCheck;
    public String loadTimeout70 = "";
    public String loadTimeout100 = "";
    public boolean downRefreshEnabled;
    public int reloadOnBack;
    public String userAgentType = "0";
    public String customUserAgent = "";
    public String swipeBack = "0";
    public int swipeMinDistance = 150;
    public boolean allowIntentApp;
    public boolean openAppEnabled;
    public boolean openAppBlocked;
    public boolean adFilterEnabled;
    public boolean localResourceEnabled;
    public boolean downloadEnabled;
    public int uploadMode;
    public boolean compressImageEnabled;
    public int compressImageSize = 500;
    public String otherBrowserType = "0";
    public boolean longClickDisabled;
    public boolean saveImageEnabled;
    public boolean copyImageUrlEnabled;
    public boolean copyUrlEnabled;
    public boolean openBrowserEnabled;
    public boolean qrCodeEnabled;
    public boolean videoEnabled;
    public boolean videoFullScreen;
    public boolean videoJsEnabled;
    public boolean backgroundAudioEnabled;
    public boolean audioBackstageEnabled;
    public boolean jsEventsEnabled;
    public boolean backHandlingEnabled;
    public String backMode = "0";
    public String quitMode = "0";
    public String qrResultMode = "0";

    // ---- what the page's JavaScript may use ----
    public boolean shareEnabled;
    public boolean shareEnabledAlt;
    public boolean shareInstallEnabled;
    public boolean shareInstallExtraEnabled;
    public boolean wxPayEnabled;
    public String wxPayAppId = "";
    public String wxPayMchId = "";
    public String wxPayApiKey = "";
    public boolean qrScanEnabled;
    public boolean screenOrientationEnabled;
    public boolean awakeWebviewEnabled;
    public boolean deviceIdentifierEnabled;
    public boolean pushEnabled;
    public boolean pushTagEnabled;
    public String pushType = "1";
    public boolean gpsEnabled;
    public int locationMode;
    public boolean navigationEnabled;
    public boolean fingerprintEnabled;
    public boolean wifiNameEnabled;
    public boolean brightnessEnabled;
    public boolean phoneInfoEnabled;
    public boolean contactsEnabled;
    public boolean netListenEnabled;
    public boolean screenshotEnabled;
    public boolean miniProgramEnabled;
    public boolean stepEnabled;
    public boolean multiWindowEnabled;
    public boolean baiduOcrEnabled;
    public boolean speechRecogEnabled;

    // ---- runtime state (not read from the XML) ----
    public transient Object retainedState;
    /**
     * Because these are transient, a parsed config gets them only from their initialisers, from
     * init or from later setters, never from the XML.
     */
    public transient PartConfig partConfig;
    public transient int leftMenuBgRes;
    /**
     * Keyed by function code; if the XML lists a code twice, the later entry's resource id wins.
     */
    public transient Map<String, Integer> functionIcons = new HashMap<>();
    public transient int navBarColorValue;
    public transient List<String> imageUrls = new ArrayList<>();
    public transient ArrayList<String> selectedFiles = new ArrayList<>();
    public transient String qrCallbackName;
    /**
     * Held per instance, unlike the static callback names above, so setInstance drops it along
     * with the old config.
     */
    private transient String deviceIdCallback;
    private transient String description;
    private transient String charset;

    /**
     * Resolves what the XML names by text: the offline pages into pendingUrls, drawable names into
     * resource ids, the part config, the app name and the server addresses.
     */
    public void init(Context context) {
        // Each page is first registered under its address exactly as written, case kept, and then
        // possibly again under a lower-cased piece of it.
        for (LocalPage page : localPages) {
            pendingUrls.put(page.url, page.asset);
            // The browser clients look a page up by its lower-cased address after the host.
            String lower = page.url.toLowerCase();
            // Only the second piece is kept; an address that does not split yields one piece and
            // is stored under its full form alone.
            String[] path = lower.split(CommonUtils.getSplitRegex(lower));
            if (path.length > 1) {
                pendingUrls.put(path[1], page.asset);
            }
        }
        // functionIcons is transient, so this loop is its only source after parsing.
        for (FunctionIcon icon : functionIconNames) {
            functionIcons.put(icon.function, ResUtils.getResourceId(context, icon.icon));
        }
        // Resolved even when leftMenuBg is empty; the stored id is whatever ResUtils returns for
        // that name.
        leftMenuBgRes = ResUtils.getResourceId(context, leftMenuBg);
        // The part config comes from its own parser and the context, not from this XML.
        partConfig = PartConfigParser.parsePartConfig(context);
        // TextUtils.isEmpty is true for null as well as for an empty string, so either falls back
        // to the label the package manager gives the application.
        if (TextUtils.isEmpty(appName)) {
            appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        AD_COUNT_URL = serverUrl + Uri.parse(AD_COUNT_URL).getPath().substring(1);
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the live list, so a caller's additions are seen by everyone holding this config.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getDeviceIdCallback() {
        return deviceIdCallback;
    }

    public void setDeviceIdCallback(String deviceIdCallback) {
        this.deviceIdCallback = deviceIdCallback;
    }

    /** The page's description meta tag, as the page reported it; what a share of the page says. */
    public String getDescription() {
        return description;
    }

    /**
     * Overwrites the previous page's value; nothing here clears it when a page reports no
     * description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
