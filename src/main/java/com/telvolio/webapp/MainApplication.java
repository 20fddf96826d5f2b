package com.telvolio.webapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.api.ServerApi;
import com.telvolio.webapp.cache.CacheConfig;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.db.DaoMaster;
import com.telvolio.webapp.db.IpModelDao;
import com.telvolio.webapp.utils.ConfigDecoder;
import com.telvolio.webapp.utils.LogUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import app.sdkinit.SdkInitializer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MainApplication extends Application {
    private static final String TAG = "mainapplication";
    private static ServerApi serverApi;
    public static IpModelDao ipDao;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);//启用MultiDex，解决方法数限制问题
    }

    @Override
    public void onCreate() {

        StatService.setDebugOn(false);
        StatService.setAppKey("_BAIDU_STAT_KEY_AND");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        // Config is loaded right after super.onCreate() and before anything reads
        // AppConfig.getInstance, since every later switch in this method (share install, OCR, X5)
        // depends on the decoded values.
        loadConfig(false);

        SdkInitializer.init(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // The share install SDK is started only in the main UI process, not in any extra processes
        // the app may run.
        if (isMainProcess()) {

            if (AppConfig.getInstance(this).shareInstallEnabled) {
                ShareInstall.getInstance().init(getApplicationContext());

                if (AppConfig.getInstance(this).shareInstallExtraEnabled) {
                    ShareInstall.getInstance().reportRegister();
                }
            }
        }

        com.tencent.stat.StatService.registerActivityLifecycleCallbacks(this);
        initDatabase();
        initCrashReport();

        if (AppConfig.getInstance(this).baiduOcrEnabled) {
            initBaiduOcr();
        }

        HttpLoggingInterceptor loggerInterceptor = new HttpLoggingInterceptor();
        // Request and response bodies go to the log in debuggable builds only.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        loggerInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient mClient = new OkHttpClient.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                })
                .addInterceptor(loggerInterceptor)
                .build();


        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        serverApi = new Retrofit.Builder()
                .baseUrl(AppConfig.getInstance(this).serverUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(MAIN_THREAD)
                .client(mClient)
                .build()
                .create(ServerApi.class);

        initX5();

        // Prefer external cache storage; fall back to internal cache when it is unavailable (null)
        // or yields an empty path.
        CacheConfig.cacheDirPath = getExternalCacheDir() == null ? null : getExternalCacheDir().getAbsolutePath();
        if (TextUtils.isEmpty(CacheConfig.cacheDirPath)) {
            CacheConfig.cacheDirPath = getCacheDir().getAbsolutePath();
        }
        // Folder for downloaded images and the advert video (VideoDownloadService).
        AppConfig.downloadDirPath = CacheConfig.cacheDirPath;

    }

    private void loadConfig(boolean isDev) {
        StringBuffer buffer = null;
        InputStream inputStream = null;

        try {
            String name = "app_config.xml";
            if (isDev) {
                name = "_" + name;
            }
            inputStream = getAssets().open(name);
            buffer = new StringBuffer();
            byte[] chunk = new byte[1024];
            int count;
            // The bytes are collected first and decoded once as UTF-8, so a multi-byte character
            // split across two reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((count = inputStream.read(chunk)) != -1) {
                bytes.write(chunk, 0, count);
            }
            buffer.append(bytes.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "\ufffd\ufffd\u0534\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        StringBuffer xml = new StringBuffer();
        // In the non-dev path the asset content is passed through ConfigDecoder first; the dev
        // file is used as plain XML. If the asset open failed, buffer is still null and
        // buffer.toString() throws here.
        if (!isDev) {
            try {
                xml.append(ConfigDecoder.decode(buffer.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "\ufffd\ufffd\ufffd\u0734\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            }
        } else {
            xml.append(buffer.toString());
        }

        try {

            XStream xStream = new XStream(new DomDriver());
            AppConfig previousConfig = AppConfig.getInstance(this);
            xStream.processAnnotations(previousConfig.getClass());
            xStream.autodetectAnnotations(true);
            // Elements in the XML with no matching field are skipped instead of failing the whole
            // parse.
            xStream.ignoreUnknownElements();
            // XStream reads only types it is allowed to; the config is built from the app's own.
            xStream.allowTypesByWildcard(new String[]{"com.telvolio.webapp.**"});
            AppConfig decodeConfig = (AppConfig) xStream.fromXML(xml.toString());
            // The decoded object is a fresh instance, so retainedState is carried over from the
            // previous singleton before it replaces it; dropping this line would lose that state.
            decodeConfig.retainedState = previousConfig.retainedState;
            decodeConfig.init(this);
            AppConfig.setInstance(decodeConfig);
        } catch (Exception e) {
            Toast.makeText(this, "\ufffd\ufffd\ufffd\u073a\ufffdxml\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void initX5() {

        String switchValue = AppConfig.getInstance(this).browserType;
        // A missing switch is treated as "0", so X5 starts only when the value is exactly "1".
        if (TextUtils.isEmpty(switchValue)) switchValue = "0";

        if ("1".equals(switchValue)) {
            // Initialization runs once; if the core is already inited nothing is set up again.
            if (!QbSdk.isTbsCoreInited()) {// 设置X5初始化完成的回调接口
                HashMap<String, Object> map = new HashMap<>();
                map.put("use_speedy_classloader", true);
                QbSdk.initTbsSettings(map);
                QbSdk.setDownloadWithoutWifi(true);
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean isX5Core) {
                        LogUtils.log("x5", "onViewInitFinished");
                    }

                    @Override
                    public void onCoreInitFinished() {
                        LogUtils.log("x5", "onCoreInitFinished");
                    }
                };// x5内核初始化接口
                QbSdk.initX5Environment(this, cb);
                QbSdk.setTbsListener(new TbsListener() {
                    @Override
                    public void onDownloadFinish(int i) {
                        LogUtils.log("x5", "onDownloadFinish");
                    }

                    @Override
                    public void onInstallFinish(int i) {
                        LogUtils.log("x5", "onInstallFinish");
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        LogUtils.log("x5", "onDownloadProgress" + progress);
                    }
                });

            }
        }
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(getResources().getString(R.string.inside_version_code));
        strategy.setAppPackageName(this.getPackageName());
        // Crash reports go to the app's server (the setting), not to Bugly's own host.
        CrashReport.setServerUrl(AppConfig.getInstance(this).serverUrl + "bugly");
// 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

    }

    /** Answers on the main thread, as Retrofit does on a device, whatever VM hosts the app. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static ServerApi getServerAPI() {
        return serverApi;
    }

    /**
     * Points the app at another app-server address (the serverUrl setting) after start, rebuilding
     * ServerApi on it with the same converter.
     */
    public static void setServerUrl(Context context, String url) {
        AppConfig.getInstance(context).serverUrl = url;
        serverApi = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(ServerApi.class);
    }

    private void initDatabase() {
        // Opens or creates "ip.db" and keeps a single DAO in the static ipDao for the whole app.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "ip.db");
        SQLiteDatabase sqLiteDatabase = devOpenHelper.getWritableDatabase();
        ipDao = new DaoMaster(sqLiteDatabase).newSession().getIpModelDao();
    }


    /**
     * 判断是不是UI主进程
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().packageName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    private void initBaiduOcr() {
        OCR.getInstance(this)
                .initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken accessToken) {
                        accessToken.getAccessToken();
                    }

                    @Override
                    public void onError(OCRError error) {
                        // 初始化失败时不做处理
                    }

                }, getApplicationContext(),
                        getString(R.string.baid_ai_app_key),
                        getString(R.string.baid_ai_secret_key));
    }

}
