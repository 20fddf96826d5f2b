package com.telvolio.webapp.config;

import android.content.Context;

import com.telvolio.webapp.utils.ValueList;

public class AppConfig {

    /**
     * Null until assigned elsewhere; readers must cope with that.
     */
    public static String defaultUrl;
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
     * -1 means no tab has been recorded yet, since valid tab indexes start at 0.
     */
    public static int lastTabIndex = -1;

    /**
     * Kept beside defaultDisplayMode, which holds the same default as a string.
     */
    public static int displayMode = 1;
    public static String defaultDisplayMode = "1";
    public static final int PERMISSION_REQUEST_1000 = 1000;
    public static final String AD_TYPE_AD = "ad";
    public static final String AD_TYPE_START = "startad";
    public static final String AD_TYPE_SIDE = "sidead";
    /**
     * Ad state, switch and load flags are compared as strings, not ints, so values read from text
     * must be "0", "1" or "2" exactly.
     */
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
    /**
     * CAMERA_PERMISSION_111 and PERMISSION_111 share the value 111, so a handler switching on the
     * request code cannot tell them apart.
     */
    public static final int CAMERA_PERMISSION_111 = 111;
    public static final int CAMERA_PERMISSION_1100 = 1100;
    public static final int CAMERA_PERMISSION_1101 = 1101;

    //存储权限
    public static final int STORAGE_PERMISSION_120 = 120;
    /**
     * STORAGE_PERMISSION_120 to 124 share values with PERMISSION_120 to 124; callers that must be
     * told apart need distinct codes.
     */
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
    /**
     * Used as a storage key, so changing its spelling loses values saved under the old key.
     */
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
     * Set while a permission request is pending; null before any request.
     */
    public static String lastPermissionTarget;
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
     * Shared static state that lives for the process; every screen sees the same list and the same
     * ad flags.
     */
    public static ValueList<String> pendingUrls = new ValueList<>();
    public static String adTitle = "";
    public static String AD_COUNT_URL = "http://port.service.example/public/adv/index/appcount";
    public static String adContent = "";
    public static String adLink = "";
    public static String adImage = "";

    /**
     * These flags start false and are never reset in this class; whoever sets them must clear
     * them.
     */
    public static boolean adShown = false;
    public static boolean adClicked = false;
    public static boolean adClosed = false;
    public static boolean adLoaded = false;

    public static String cachedAppName = "";
    public static String cachedAppVersion = "";
    public static String cachedDeviceId = "";
    public static String cachedChannel = "";

    public static String pendingCallbackName;
    public static String pendingCallbackArgs;
    public static Object pendingResult;
    public static boolean pendingFlag;

    /**
     * -1 means no pending tab switch, matching lastTabIndex.
     */
    public static int pendingTabIndex = -1;
    public static String pendingTitle = "";

    public static final String INJECT_CSS_OPEN_KEY = "InjectCssOpen";
    public static final String INJECT_JS_OPEN_KEY = "InjectJsOpen";

    private static AppConfig instance;

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static synchronized void setInstance(AppConfig config) {
        instance = config;
    }

    public Object retainedState;

    public void init(Context context) {
    }
}
