/*
 * Runs the launch sequence. On the first launch of a version it shows guide pages or a countdown.
 * On later launches it loads the splash duration and the stored ad data, shows an image or video
 * ad, and counts down before opening MainActivity. A Timer thread posts the remaining seconds to
 * the handler every second. The handler updates the skip button, may show the ad and, on count 1,
 * either restarts the countdown for an ad or moves on. launcherTime, adShowType and
 * countdownSeconds are shared by loadAdConfig, the timer task and the handler. It also starts the
 * ad download, filter-IP update and cache-clear services.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.report.ActionReporter;
import com.telvolio.webapp.service.CacheClearService;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.HintDialog;
import com.telvolio.webapp.utils.JsonUtils;
import com.telvolio.webapp.utils.LogUtils;
import com.telvolio.webapp.utils.MainThreadHandler;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.utils.SpUtils;
import com.telvolio.webapp.video.TexureviewVideo;
import com.telvolio.webapp.video.VideoListener;
import com.telvolio.webapp.views.GuideViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, VideoListener, GuideViewPager.LastPageListener {

    /**
     * Remaining splash time in milliseconds. It is static, so it is shared by every instance; the
     * timer task subtracts 1000 per tick, and the handler resets it to the ad delay.
     */
    public static long launcherTime;
    //闪屏页倒计时
    private static final long SECOND_MILLIS = 1000;
    //是否正在展示视频广告
    private boolean videoAd = false;
    //视频是否因页面暂停而暂停
    private boolean videoPaused = false;
    /**
     * Resource ids resolved from guideImages in showGuide; the adapter's page count is this list's
     * size, and onDestroy clears it and sets it to null.
     */
    private List<Integer> guideImageIds = new ArrayList<>();
    private List<String> guideImages;
    private GuideViewPager guideViewPager;
    private TextView skipButton;
    private Timer timer;
    private boolean hasGuide;

    /**
     * Version code saved under "isfirst"; when it differs from the current version code, this
     * launch is treated as the first one for this version.
     */
    private int savedVersion;
    private ImageView adImage;
    private TexureviewVideo videoView;
    /**
     * Starts as config.adShowMode. The code treats "0" as showing the ad when the countdown starts
     * and "1" as showing it when the countdown reaches 1; the handler changes it to "2" once that
     * late ad has been shown.
     */
    private String adShowType;
    /**
     * Taken from the stored ad data; 0 when no ad object is stored and -1 for a video ad.
     */
    private long adDelayTime;
    // 是否开启广告
    private boolean showAd;
    private AdveMode adveMode;
    private AppConfig config;
    // 本轮倒计时开始时的秒数
    private long countdownSeconds;

    /**
     * 计时handler
     */
    private Handler handler = new Handler() {
        // msg.what carries the remaining seconds, either from the timer task or from the video
        // view's onProgress.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            int count = msg.what;

            LogUtils.debug("time:   " + count);
            // 展示类型为每次启动且倒计时刚开始时展示广告
            if (AppConfig.getInstance(SplashActivity.this).adShowMode.equals("0") && count == countdownSeconds && adDelayTime > 0) {
                // 展示广告
                showAdContent();
            }
            // At zero the skip button is hidden; the count-1 branch below handles the transition
            // itself.
            if (count == 0) {
                skipButton.setVisibility(View.GONE);
            }

            // With ads on, the skip button appears only for show type "0" or "2", so type "1"
            // keeps it hidden until the late ad is shown.
            if (count > 0) {
                if (showAd) {
                    if (adShowType.equals("0") || adShowType.equals("2"))
                        skipButton.setVisibility(View.VISIBLE);
                } else {
                    // 未开启广告时直接显示跳过按钮
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            // Rewritten on every tick; for example, count 3 shows "3s" followed by the skip label.
            skipButton.setText(count + "s 跳过");
            // Count 1 is the last tick. A video ad returns here and leaves the transition to
            // onCompletion or initError.
            if (count == 1) {
                // 视频广告
                if (adveMode != null && adveMode.getDatas().getIs_video() != 0)
                    return;
                // Stops further ticks before switching to the ad or leaving the splash.
                if (timer != null) {
                    timer.cancel();
                }
                // The late-ad path needs ad data, ads enabled, show type "1" and a launch that is
                // not the first for this version. Changing the type to "2" stops this branch from
                // firing again when the restarted countdown reaches 1.
                if (adveMode != null && showAd && adShowType.equals("1") && CommonUtils.getVersionCode(SplashActivity.this) == savedVersion) {
                    // 标记为已展示
                    adShowType = "2";
                    // 展示广告
                    showAdContent();
                    // 重置倒计时为广告展示时长
                    launcherTime = adveMode.getDatas().getAd_delay_time();
                    // Starts a new Timer from the reset launcherTime; the previous timer was
                    // cancelled above.
                    startCountdown();
                } else {
                    // showGuideAfterAd decides whether configured guide pages come before
                    // MainActivity.
                    if (config.showGuideAfterAd) {
                        // 展示引导页或进入主页
                        showGuideOrNext(0);
                    } else {
                        // 进入应用主页
                        goToMainActivity();
                    }
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AppConfig.getInstance(getApplicationContext());
        setContentView(R.layout.activity_splash);
        HintDialog progressDialog = new HintDialog(SplashActivity.this, true);
        // 跳过按钮
        skipButton = (TextView) findViewById(R.id.btnSkip);
        // 跳过按钮背景透明度
        skipButton.getBackground().setAlpha(100);
        //跳过按钮点击事件
        skipButton.setOnClickListener(this);

        // 获取已保存的版本号，闪屏页判定是否展示引导页
        savedVersion = (Integer) SpUtils.get(SplashActivity.this, "isfirst", 0);
        // 是否开启广告
        showAd = config.adEnabled;
        // 是否设置引导页
        hasGuide = config.guideEnabled;

        // 广告展示类型
        adShowType = config.adShowMode;

        // 欢迎页广告图
        adImage = (ImageView) findViewById(R.id.ivAdvertisement);

        // 版本号不同，当前版本首次启动
        if (CommonUtils.getVersionCode(this) != savedVersion) {
            // 展示引导页或开始倒计时
            showGuideOrNext(1);
        } else if (CommonUtils.getVersionCode(this) == savedVersion) {
            // On a repeat launch, the duration and ad data are loaded before deciding how to
            // start.
            loadAdConfig();

            // 展示类型为每次启动时直接展示广告
            if (showAd && adShowType.equals("0")) {
                // Show type "0" shows the ad immediately instead of waiting for the countdown.
                showAdContent();
            }
            // The timer is skipped only when a video ad is loaded and its file name is stored; in
            // that case the video's onProgress feeds the handler instead.
            if ((adveMode == null || (adveMode != null && adveMode.getDatas().getIs_video() == 0)) || TextUtils.isEmpty((String) SpUtils.get(SplashActivity.this, "advName", ""))) {

                // With no splash time and ads off, it goes straight to MainActivity, which then
                // applies its 200 ms delay.
                if (launcherTime > 0 || showAd) {
                    startCountdown();
                } else {
                    goToMainActivity();
                }
            }
        }

        // Network type 0 is treated as offline; startAdDownload checks both conditions again.
        if (showAd && CommonUtils.getNetworkType(this) != 0) {
            startAdDownload();
        }
        // The stored filter_vno, "0" by default, is passed to the service as the "vno" extra.
        if (!CommonUtils.isServiceRunning(this, UpdateFilterIpService.class)) {
            //先判断该服务是否开启,如果没有开启才调用startService()。
            final String vno = (String) SpUtils.get(SplashActivity.this, "filter_vno", "0");
            Intent updateFilterIpToVno = new Intent(this, UpdateFilterIpService.class);
            updateFilterIpToVno.putExtra("vno", vno);
            startService(updateFilterIpToVno);
        }

        // Cache clearing starts only when it is enabled in the config and the service is not
        // already running.
        if (!CommonUtils.isServiceRunning(this, CacheClearService.class) && config.clearCacheEnabled) {
            //先判断该服务是否开启,如果没有开启才调用startService()。
            Intent clearCache = new Intent(this, CacheClearService.class);
            startService(clearCache);
        }
    }

    /**
     * 展示引导页或跳转主页
     *
     * @param appStart 1表示当前版本首次启动
     */
    private void showGuideOrNext(int appStart) {
        // appStart is 1 only for the first launch of a version from onCreate; the skip, video and
        // countdown-end paths pass 0.
        if (hasGuide) {
            // 初始化引导页信息

            if (config.guidePages != null) {
                guideImages = config.guidePages.getItem();
            }

            // Guides are shown only when the configured list exists and is non-empty.
            if (guideImages != null && (guideImages == null || !guideImages.isEmpty())) {
                showGuide();
            } else if (appStart == 1) {
                // 需要展示引导页但没有引导页数据时，首次启动开始倒计时并保存当前版本号
                startSplashCountdown();
            } else {
                // 倒计时或广告已结束，进入主页
                goToMainActivity();
            }
        } else {
            if (appStart == 1) {
                // A first launch without guides still gets a countdown, and the version is saved
                // so the next launch counts as a repeat.
                startSplashCountdown();
            } else
                goToMainActivity();
        }
    }

    /**
     * 开启闪屏页倒计时并保存当前版本号
     */
    private void startSplashCountdown() {
        // Loading the ad config here makes the first-launch countdown use the configured duration.
        // The guide path saves the version only in onTouchLast, while this path saves it
        // immediately.
        loadAdConfig();
        if (showAd) {
            // 开启跳过按钮
            if (AppConfig.getInstance(this).adShowMode.equals("0"))
                skipButton.setVisibility(View.VISIBLE);
        }
        // 开启应用程序开屏页点击进入计时
        startCountdown();
        // 保存当前应用版本号
        SpUtils.put(this, "isfirst", CommonUtils.getVersionCode(this));
    }

    /**
     * 加载启动时长和广告配置
     */
    private void loadAdConfig() {
        // 启动页展示时长（秒）
        String time = config.splashSeconds;
        // splashSeconds is in seconds, so "3" becomes 3000 ms. A negative value leaves
        // launcherTime unchanged, and a non-numeric one is logged and ignored.
        if (!TextUtils.isEmpty(time)) {
            try {
                int millis = Integer.parseInt(time);
                millis = millis * 1000;
                if (millis >= 0) {
                    launcherTime = millis;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // 广告展示时间
        if (showAd) {
            try {
                // The ad data is stored as a serialized AdveMode string under "advObject"; an
                // empty value means no ad is available.
                String advObject = (String) SpUtils.get(SplashActivity.this, "advObject", "");
                if (!TextUtils.isEmpty(advObject)) {
                    adveMode = (AdveMode) JsonUtils.deserialize(advObject);
                    adDelayTime = adveMode.getDatas().getAd_delay_time();
                } else
                    adDelayTime = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (adveMode != null) {
                // 广告图
                if (adveMode.getDatas().getIs_video() == 0) {
                    // For an image ad with show type "0", the splash lasts the larger of the two
                    // values, so 3000 and 5000 give 5000.
                    if (AppConfig.getInstance(SplashActivity.this).adShowMode.equals("0")) {
                        // 取启动时长与广告时长的较大值
                        launcherTime = launcherTime < adDelayTime ? adDelayTime : launcherTime;
                    }
                    // 视频广告无固定展示时间
                } else if (adveMode.getDatas().getIs_video() == 1) {
                    // A video ad has no fixed display time; its length comes from playback.
                    adDelayTime = -1;
                }
            }
        }
    }

    /**
     * 开启广告下载
     */
    private void startAdDownload() {

        // Returns early when offline or when ads are off, so it can be called without checks.
        if (CommonUtils.getNetworkType(this) == 0 || !showAd) {
            return;
        }
        // 获取广告信息
        DownloadAdveService.start(this);
    }

    /**
     * 展示引导页
     */
    public void showGuide() {

        // 初始化引导viewPager
        guideViewPager = (GuideViewPager) findViewById(R.id.page);
        // The video, the ad image and the skip button are hidden so only the guide pager stays
        // visible.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        if (adImage.getVisibility() == View.VISIBLE) {
            adImage.setVisibility(View.GONE);
        }

        skipButton.setVisibility(View.GONE);
        guideViewPager.setVisibility(View.VISIBLE);
        for (String name : guideImages) {
            // Each configured name is resolved to a resource id before the adapter reads the list.
            int resId = ResUtils.getResourceId(this, name);
            guideImageIds.add(resId);
        }
        // 初始化ViewPagerAdapter
        SplashPagerAdapter adapter = new SplashPagerAdapter();
        // With the offscreen limit equal to the page count, every guide page stays created while
        // swiping.
        guideViewPager.setAdapter(adapter);
        // 设置监听事件
        guideViewPager.setLastPagerListener(this);
        // 设置缓存页数
        guideViewPager.setOffscreenPageLimit(guideImageIds.size());
    }

    /**
     * 开始展示广告
     */
    private void showAdContent() {
        // Returns without showing anything when ads are off or no ad data was loaded.
        if (!showAd) {
            return;
        }
        if (adveMode == null) {
            return;
        }
        // 广告未下载时直接显示广告位和跳过按钮
        if (TextUtils.isEmpty((String) SpUtils.get(this, "advName", ""))) {
            // When no ad file name is stored, the empty ad slot and the skip button are shown
            // anyway.
            adImage.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            return;
        }
        // 广告的文件名
        String advName = (String) SpUtils.get(SplashActivity.this, "advName", "");

        // 判定当前SD卡可用
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(getExternalCacheDir()))) {
            // The ad file is read only when external cache storage is mounted; otherwise no ad is
            // shown.
            return;
        }
        // 展示视频广告
        if (adveMode.getDatas().getIs_video() == 1) {
            // Setting videoAd lets onPause, onResume and skip control playback. The listener
            // receives onPrepared, onProgress, onCompletion and initError.
            videoAd = true;
            videoView = (TexureviewVideo) findViewById(R.id.video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setUrl(advName);
            videoView.setListener(this);

        } else {
            // 展示图片广告
            adImage.setVisibility(View.VISIBLE);
            try {
                File file = new File(advName);
                // If the file is missing, the ad slot stays visible but empty, with no click link
                // and no skip button.
                if (!file.exists()) {
                    return;
                }

                // Loads the stored file with Glide, scaled with center-crop.
                Glide.with(SplashActivity.this).load(file).apply(new RequestOptions().centerCrop()).into(adImage);
                // 添加跳转链接
                adImage.setOnClickListener(this);
                // 显示跳过按钮
                skipButton.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 开启计时页倒计时
     */
    private void startCountdown() {

        // 开启定时器进行倒计时
        countdownSeconds = launcherTime / SECOND_MILLIS;
        // The timer thread cannot touch views, so each tick only posts a message to the handler,
        // which runs on the main thread.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Whole seconds are sent before subtracting 1000, so 3000 sends 3, 2 and 1. At 0
                // it keeps sending 1 every second until the timer is cancelled. A remainder such
                // as 500, left from a start of 2500 after sending 2 and 1, sends nothing.
                if (launcherTime >= SECOND_MILLIS) {
                    int count;
                    if (launcherTime > 0) {
                        count = (int) (launcherTime / SECOND_MILLIS);
                        launcherTime -= SECOND_MILLIS;
                    } else {
                        count = 1;
                    }

                    if (handler != null) {
                        handler.sendEmptyMessage(count);
                    }

                } else if (launcherTime == 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };

        // 开启一个任务每秒进行跳过按钮显示时间的更新
        timer.schedule(timerTask, 0, SECOND_MILLIS);
    }

    /**
     * 跳转至应用主页
     */
    private void goToMainActivity() {
        // A 200 ms delay is used only when no splash time remains; otherwise the switch is posted
        // with no delay.
        int time = 0;
        if (launcherTime < 1) {
            time = 200;
        }

        // Opens MainActivity, finishes the splash and sends the configured launch report.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开启主界面
                Intent main = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(main);
                finish();
                new ActionReporter().report(config.reportData, SplashActivity.this);
            }
        }, time);
    }

    protected void onPause() {
        super.onPause();
        // 视频播放中则暂停，回到前台时继续播放
        if (videoAd) {
            // Playback is paused with the page and flagged so onResume restarts it.
            if (videoView.isPlaying()) {
                videoView.pause();
                videoPaused = true;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPaused) {
            videoPaused = false;
            // Resumes only a video that onPause stopped.
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from arriving after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        guideImageIds.clear();
        guideImageIds = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSkip:
                // Skip stops any playing video and cancels the timer. It also removes queued
                // handler messages, so a pending tick cannot start a second transition.
                if (videoAd) {
                    videoView.stop();
                }
                if (timer != null) {
                    timer.cancel();
                }
                // 隐藏跳过按钮
                skipButton.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                if (config.showGuideAfterAd) {
                    // 展示引导页或进入主页
                    showGuideOrNext(0);
                } else {
                    goToMainActivity();
                }
                break;
            case R.id.ivAdvertisement:
                // Clicking the ad opens its ad_url in WebActivity and finishes the splash; an
                // empty url is ignored and the countdown keeps running.
                if (adveMode != null) {
                    String adveUrl = adveMode.getDatas().getAd_url();
                    if (TextUtils.isEmpty(adveUrl)) {
                        return;
                    }
                    if (timer != null) {
                        timer.cancel();
                    }

                    // 打开广告链接
                    Intent intent = new Intent(this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", adveUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    finish();
                }
                break;
        }
    }

    /**
     * 引导页viewPager适配器
     */
    class SplashPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return guideImageIds.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        /**
         * Each page is a full-size ImageView added to the container and returned as its key, which
         * is why isViewFromObject compares by identity.
         */
        public View createPageView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SplashActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Glide.with(SplashActivity.this).load((Object) guideImageIds.get(position)).apply(
                    new RequestOptions().centerCrop()).into(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }


    /**
     * 引导页滑动监听
     */
    @Override
    public void onTouchLast() {
        // Acts only when the last guide page is showing: it saves the current version, so guides
        // do not show again, and opens MainActivity.
        if (guideViewPager.getCurrentItem() + 1 == guideViewPager.getAdapter().getCount()) {
            SpUtils.put(SplashActivity.this, "isfirst", CommonUtils.getVersionCode(SplashActivity.this));
            goToMainActivity();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The skip button appears and playback starts once the video is ready.
        skipButton.setVisibility(View.VISIBLE);
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a video ad finishes, it cancels the timer and continues to the guides or
        // MainActivity.
        if (adveMode.getDatas().getIs_video() == 1) {
            if (timer != null) {
                timer.cancel();
            }
            if (config.showGuideAfterAd) {
                // 展示引导页或进入主页
                if (handler != null)
                    showGuideOrNext(0);
            } else {
                goToMainActivity();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        LogUtils.e("video error");

    }

    @Override
    public void onProgress(int progress) {
        // The video's progress value is used directly as the count, so it drives the same
        // skip-button and count-1 logic as the timer.
        if (handler != null)
            handler.sendEmptyMessage(progress);
    }

    @Override
    public void initError() {
        // If the video fails to initialize, it cancels the timer and continues the same way as the
        // skip button.
        if (timer != null) {
            timer.cancel();
        }
        if (config.showGuideAfterAd) {
            // 展示引导页或进入主页
            showGuideOrNext(0);
        } else {
            goToMainActivity();
        }
    }

}
