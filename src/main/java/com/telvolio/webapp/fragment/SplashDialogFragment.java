/*
 * Runs the app's launch screen as a full-screen, non-cancelable dialog that moves through a splash
 * countdown, an optional ad and optional guide pages, then dismisses itself. initViews picks the
 * first path from AppConfig and a stored version code. Ad data arrives as EventBus messages in
 * onSplashEvent, which feed proceedToAd and then setupAdDisplay. Timing comes from countdownTask
 * reposting itself on handler each second, with state choosing between the splash phase (0) and
 * the after-ad phase (1) and remainingMillis holding the time left. The exits shown here go
 * through finishSplash, which posts follow-up EventBus messages, reports and dismisses, while
 * onDestroy cancels timers and pending posts and unregisters from EventBus.
 */
package com.telvolio.webapp.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.report.ActionReporter;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.Threeparty;
import com.telvolio.webapp.service.CacheClearService;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.utils.SpUtils;
import com.telvolio.webapp.utils.TickTimer;
import com.telvolio.webapp.video.TexureviewVideo;
import com.telvolio.webapp.video.VideoListener;
import com.telvolio.webapp.views.GuideViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashDialogFragment extends DialogFragment implements View.OnClickListener, VideoListener, GuideViewPager.LastPageListener {
    /**
     * Ad data from a "bslAd" event, read by setupAdDisplay, showAd and the click handler; null
     * until that event arrives.
     */
    private AdveMode adveMode;
    private ImageView adImage;
    private TextView skipButton;
    private TexureviewVideo video, splashVideo;
    private GuideViewPager pager;
    private Context context;
    /**
     * Ad display time in ms, set in setupAdDisplay from the ad data and used for the ad phase that
     * follows the splash phase.
     */
    private long adDelayMillis;
    /**
     * Time left in the running countdown in ms; it starts as splashSeconds * 1000 and
     * countdownTask lowers it by 1000 on each run.
     */
    private long remainingMillis;
    /**
     * The larger of the splash time and the ad delay, used when the ad is shown at once.
     */
    private long displayMillis;
    /**
     * Phase read by countdownTask: 0 counts the splash before the ad, 1 counts the ad or plain
     * splash before the guide or finish step.
     */
    private int state;
    private View splashView;
    /**
     * 0 before any ad event, 1 for the downloaded bsl ad, 2 for a third-party ad; set in
     * onSplashEvent.
     */
    private int adType = 0;
    private AppConfig settings;
    private List<String> pageNames;
    /**
     * Resource ids of the guide pages in the order of pageNames; the pager adapter takes its count
     * and images from this list.
     */
    private List<Integer> pageIds = new ArrayList<>();
    private Timer timer;
    /**
     * Time of the last accepted touch on the final guide page, for the 2000 ms check in
     * onTouchLast.
     */
    private long lastTouchTime;
    private TickTimer countDownTimer;
    private int savedVersionCode;
    /**
     * isVideoAd makes skip stop the video instead of the countdown; waitingDismiss lets a
     * "dismiss" event finish the splash; versionChanged is true when the installed version code
     * differs from the one stored under "isfirst"; videoPaused marks a pause made by onPause.
     */
    private boolean isVideoAd = false, waitingDismiss = false, versionChanged = false, videoPaused = false;
    private Threeparty threeParty;
    /**
     * Second flag of the bsl ad event; a value of 1 makes finishSplash post a "downloadAd"
     * message.
     */
    private int adFlag = 0;
    /**
     * All countdownTask posts go through this handler, so onDestroy can drop them with one call.
     */
    Handler handler = new Handler();
    /**
     * One-second countdown that reposts itself while remainingMillis is above 0, then starts the
     * next step chosen by state. Example: 3000 ms runs at 0, 1 and 2 s showing 3, 2 and 1, and the
     * run at 3 s takes the else branch.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            //广告倒计时
            if (remainingMillis > 0) {
                //是否为间隔倒计时
                if (state == 1) {
                    // A third-party ad in mode "1" sits behind the splash, so the splash
                    // background is cleared to reveal it.
                    if (adType == 2 && settings.adShowMode.equals("1")) {
                        clearSplashBackground();
                    }
                    if (settings.showSkipButton) {
                        skipButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    //是否为开屏倒计时
                    skipButton.setVisibility(View.GONE);
                }
                if (settings.showSkipButton) {
                    // Math.round rounds halves up: 2500 ms shows 3, then 1500 shows 2 and 500
                    // shows 1; no label reads 0 because the next run takes the else branch.
                    skipButton.setText(Math.round(remainingMillis / 1000.0) + "s跳过");
                }
                remainingMillis = remainingMillis - 1000;
                handler.postDelayed(this, 1000);
                //否则执行下个跳转
            } else {
                // Splash phase over: start the ad. A third-party picture is loaded here and the
                // countdown restarts in state 1 with the ad's delay.
                if (state == 0) {
                    if (adType == 1) {
                        showAd(adDelayMillis);
                    } else if (adType == 2) {
                        adImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(threeParty.getAd_pic()).
                                apply(new RequestOptions().centerCrop()).into(adImage);
                        state = 1;
                        remainingMillis = adDelayMillis;
                        handler.postDelayed(countdownTask, 0);
                    }

                    //引导页显示
                } else {
                    // After the ad, guide pages show when enabled and either always wanted or this
                    // is a new version; the splash image or splash video behind them is hidden
                    // according to splashType.
                    if (settings.guideEnabled && (settings.guideAlways || versionChanged)) {
                        showGuidePager();
                        if (settings.splashType == 1) {
                            adImage.setVisibility(View.GONE);
                        } else if (settings.splashType == 2) {
                            splashVideo.stop();
                            splashVideo.setVisibility(View.GONE);
                        }
                    } else {
                        // AppConfig.adShown is a static flag; while it is false the splash waits
                        // for a "dismiss" event, with startDismissTimer as the fallback.
                        if (AppConfig.adShown) {
                            finishSplash();
                        } else {
                            waitingDismiss = true;
                            if (settings.showSkipButton) {
                                skipButton.setText("跳过");
                            }
                            startDismissTimer();
                        }
                    }
                }
            }
        }
    };

    /**
     * Sets a full-screen, non-cancelable dialog style, moves the FirstInstall flag on and starts
     * the two background services when they are not running.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
        context = getActivity();
        setCancelable(false);
        settings = AppConfig.getInstance(getActivity());
        // FirstInstall goes from empty to "1" on the first launch and from "1" to "0" on the
        // second; after that it stays "0".
        if (TextUtils.isEmpty((String) SpUtils.get(getActivity(), "FirstInstall", ""))) {
            SpUtils.put(getActivity(), "FirstInstall", "1");
        } else if ("1".equals(((String) SpUtils.get(getActivity(), "FirstInstall", "")))) {
            SpUtils.put(getActivity(), "FirstInstall", "0");
        }

        if (!CommonUtils.isServiceRunning(getActivity(), UpdateFilterIpService.class)) {
            // The filter service gets the number stored under "filter_vno", or "0" when none is
            // stored.
            String vno = (String) SpUtils.get(getActivity(), "filter_vno", "0");
            Intent intent = new Intent(getActivity(), UpdateFilterIpService.class);
            intent.putExtra("vno", vno);
            getActivity().startService(intent);

        }
        // The cache service starts only when the config enables it and it is not already running.
        if (!CommonUtils.isServiceRunning(getActivity(), CacheClearService.class)
                && settings.clearCacheEnabled) {
            Intent intent = new Intent(getActivity(), CacheClearService.class);
            getActivity().startService(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A splashAnimation of 0 keeps the default window animation.
        if (settings.splashAnimation != 0) {
            getDialog().getWindow().getAttributes().windowAnimations = new ActionReporter().getWindowAnimations(settings.splashAnimation);
        }
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        initViews(view);
        return view;
    }

    /**
     * 设置沉浸式全屏窗口
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no saved state and ads turned off, the method returns before changing the window.
        if (savedInstanceState == null && !settings.adEnabled) {
            return;
        }
        Window window = getDialog().getWindow();
        // On Android P and up, content may extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // On Lollipop and up both bars become transparent and content is laid out behind them; on
        // KitKat the status bar is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags);
        }
    }


    private void initViews(View view) {
        // Paired with the unregister in onDestroy; onSplashEvent gets messages only after this
        // call.
        EventBus.getDefault().register(this);
        splashView = view.findViewById(R.id.splashView);
        skipButton = (TextView) view.findViewById(R.id.btnSkip);
        // Alpha 100 out of 255 makes the skip background partly see-through.
        skipButton.getBackground().setAlpha(100);
        skipButton.setOnClickListener(this);
        adImage = (ImageView) view.findViewById(R.id.ivAdvertisement);
        adImage.setOnClickListener(this);
        pager = (GuideViewPager) view.findViewById(R.id.page);
        video = (TexureviewVideo) view.findViewById(R.id.video);
        video.setOnClickListener(this);
        splashVideo = (TexureviewVideo) view.findViewById(R.id.splashVideo);
        //开屏计算位转换为毫秒
        remainingMillis = Integer.parseInt(settings.splashSeconds) * 1000;
        // The stored code defaults to 0, so on a fresh install versionChanged is true unless the
        // version code itself is 0.
        savedVersionCode = (int) SpUtils.get(context, "isfirst", 0);
        versionChanged = CommonUtils.getVersionCode(context) != savedVersionCode;
        //判断是否需要展示广告
        if (settings.adEnabled) {
            //是否需要下载广告
            if (settings.adDownloadEnabled) {
                prepareAdDownload();
            } else {
                proceedToAd();
            }

            //是否开启引导页
        } else if (versionChanged) {
            // Records the current version so the next launch does not count as a version change.
            SpUtils.put(context, "isfirst", CommonUtils.getVersionCode(context));
            if (settings.guideEnabled) {
                showGuidePager();
            } else {
                // Dialog showing is turned off before finishing, since nothing is displayed on
                // this path.
                setShowsDialog(false);

                finishSplash();
            }
        } else {
            // Same version and ads off: guides show only when set to show on every launch.
            if (settings.guideEnabled && settings.guideAlways) {
                showGuidePager();
            } else {
                setShowsDialog(false);
                finishSplash();
            }
        }
    }

    /**
     * Handles the EventBus messages that drive the flow, on the main thread; flag1 picks the
     * action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEvent(EventBusMessage message) {
        if (!TextUtils.isEmpty(message.flag1) && message.flag1.equals("bslAd")) {
            adType = 1;
            adFlag = message.flage2;
            adveMode = (AdveMode) message.getModel();
            proceedToAd();
        }

        if (!TextUtils.isEmpty(message.flag1) && message.flag1.equals("threeAd")) {
            adType = 2;
            threeParty = (Threeparty) message.getModel();
            proceedToAd();

        }

        // Ad failed: the countdown runs in state 1 with the splash time still in remainingMillis,
        // then reaches the after-ad branch.
        if (!TextUtils.isEmpty(message.flag1) && message.flag1.equals("adError")) {
            if (versionChanged) {
                SpUtils.put(context, "isfirst", CommonUtils.getVersionCode(context));
            }
            state = 1;
            handler.postDelayed(countdownTask, 0);

        }
        //判断广告是否关闭
        if (!TextUtils.isEmpty(message.flag1) && message.flag1.equals("dismiss")) {
            // A "dismiss" message ends the splash only after a countdown end has set
            // waitingDismiss; earlier ones are ignored.
            if (waitingDismiss) {
                finishSplash();
            }
        }

    }

    /**
     * 判断是否开启引导页
     */
    private void proceedToAd() {
        // On a new version the version is recorded, a third-party ad goes to setupAdDisplay, and
        // any other ad gives way to guide pages when guides are enabled and pages exist.
        if (versionChanged) {
            SpUtils.put(context, "isfirst", CommonUtils.getVersionCode(context));
            if (adType == 2) {
                setupAdDisplay();
            } else {
                if (settings.guideEnabled) {
                    if (settings.guidePages != null) {
                        pageNames = settings.guidePages.getItem();
                    }
                    // No page names configured: fall back to showing the ad.
                    if (pageNames == null || pageNames.isEmpty()) {
                        setupAdDisplay();
                    } else {
                        if (settings.adShowMode.equals("1")) {
                            clearSplashBackground();
                        }
                        showGuidePager();
                    }

                } else {
                    setupAdDisplay();
                }
            }
        } else {
            setupAdDisplay();
        }

    }

    /**
     * 显示广告
     */
    private void setupAdDisplay() {
        // Downloaded ad in mode "0" shows at once for the longer of splash and ad time, e.g.
        // splash 3000 and delay 5000 give 5000; any other mode counts the splash first in state 0,
        // and countdownTask then calls showAd.
        if (adType == 1 && adveMode != null) {
            adDelayMillis = adveMode.getDatas().getAd_delay_time();
            //如果为开屏
            if (settings.adShowMode.equals("0")) {
                displayMillis = remainingMillis < adDelayMillis ? adDelayMillis : remainingMillis;
                showAd(displayMillis);
            } else {
                state = 0;
                handler.postDelayed(countdownTask, 0);
            }

        } else if (adType == 2 && threeParty != null) {
            // parseInt throws NumberFormatException on a non-numeric delay.
            adDelayMillis = Integer.parseInt(threeParty.getAd_delay_time());
            //如果为开屏
            if (settings.adShowMode.equals("0")) {
                adImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(threeParty.getAd_pic()).
                        apply(new RequestOptions().centerCrop()).into(adImage);
                displayMillis = remainingMillis < adDelayMillis ? adDelayMillis : remainingMillis;
                state = 1;
                // The countdown restarts in state 1 with displayMillis, so the picture stays for
                // the longer of the two times.
                remainingMillis = displayMillis;
                handler.postDelayed(countdownTask, 0);
            } else {
                state = 0;
                handler.postDelayed(countdownTask, 0);
            }
        } else {
            // No ad data: count the splash time in state 1, then go on to guides or finish.
            state = 1;
            handler.postDelayed(countdownTask, 0);
        }
    }

    /**
     * Shows the downloaded bsl ad for delay_time ms. If storage isn't mounted the ad can't be read,
     * so the flow goes straight on to the post-ad branch.
     */
    private void showAd(long delay_time) {
        // Needs downloads enabled and bsl ad data; otherwise the splash ends at once.
        if (settings.adDownloadEnabled && adveMode != null) {
            if (!TextUtils.isEmpty((String) SpUtils.get(context, "advName", ""))) {
                String path = (String) SpUtils.get(context, "advName", "");
                if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(context.getExternalCacheDir()))) {
                    state = 1;
                    handler.postDelayed(countdownTask, 0);
                    return;
                }
                // A video ad has no countdown; playback starts in onPrepared and the flow goes on
                // from onProgress or initError.
                if (adveMode.getDatas().getIs_video() == 1) {
                    isVideoAd = true;
                    video.setVisibility(View.VISIBLE);
                    video.setUrl(path);
                    video.setListener(this);

                } else {
                    adImage.setVisibility(View.VISIBLE);
                    File file = null;
                    try {
                        file = new File(path);
                        // A missing file sets state 1 with remainingMillis unchanged; when reached
                        // from the end of the splash countdown that value is already 0 or less, so
                        // the after-ad branch runs at once.
                        if (file.exists()) {
                            state = 1;
                            remainingMillis = delay_time;
                            handler.postDelayed(countdownTask, 0);
                            Glide.with(this).load(file).
                                    apply(new RequestOptions().centerCrop()).into(adImage);
                            if (settings.adShowMode.equals("1")) {
                                clearSplashBackground();
                            }
                        } else {
                            state = 1;
                            handler.postDelayed(countdownTask, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No stored path: the countdown still runs for delay_time with the image view
                // visible and nothing loaded into it.
                adImage.setVisibility(View.VISIBLE);
                state = 1;
                remainingMillis = delay_time;
                handler.postDelayed(countdownTask, 0);
            }
        } else {
            finishSplash();
        }
    }

    private void showGuidePager() {
        if (settings.guidePages != null) {
            pageNames = settings.guidePages.getItem();
        }
        // No pages to show, so the splash ends instead.
        if (pageNames == null || pageNames != null && pageNames.isEmpty()) {
            finishSplash();
            return;
        }
        if (video != null && video.getVisibility() == View.VISIBLE) {
            video.setVisibility(View.GONE);
        }
        if (adImage.getVisibility() == View.VISIBLE) {
            adImage.setVisibility(View.GONE);
        }
        skipButton.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // Every configured name is resolved to a resource id; a second call starts the list again.
        pageIds.clear();
        for (String pageName : pageNames) {
            int id = ResUtils.getResourceId(context, pageName);
            pageIds.add(id);
        }
        pager.setAdapter(new SplashPagerAdapter());
        pager.setLastPagerListener(this);
        // Every page is kept alive off screen, so none is rebuilt while swiping.
        pager.setOffscreenPageLimit(pageIds.size());
    }

    private void prepareAdDownload() {
        // When getNetworkType returns 0 or downloads are off, the flow goes on with whatever ad
        // data is already held.
        if (CommonUtils.getNetworkType(context) != 0 && settings.adDownloadEnabled) {
            // This path does not call proceedToAd; the flow continues only when an event reaches
            // onSplashEvent.
            DownloadAdveService.start(getActivity());
        } else {
            proceedToAd();
        }
    }

    /**
     * Timer-based form of countdownTask: mode takes the role of state, and duration + 500 ms is
     * counted in 1000 ms ticks.
     */
    private void startCountDown(final int mode, long duration) {
        countDownTimer = new TickTimer(duration + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //是否为间隔倒计时
                if (mode == 1) {
                    if (adType == 2 && settings.adShowMode.equals("1")) {
                        clearSplashBackground();
                    }
                    if (settings.showSkipButton) {
                        skipButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    //是否为开屏倒计时
                    skipButton.setVisibility(View.GONE);
                }
                if (settings.showSkipButton) {
                    skipButton.setText(Math.round(millisUntilFinished / 1000.0) + "s跳过");
                }
            }

            @Override
            public void onFinish() {
                //是否为开屏时间倒计时
                if (mode == 0) {
                    if (adType == 1) {
                        showAd(adDelayMillis);
                    } else if (adType == 2) {
                        adImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(threeParty.getAd_pic()).
                                apply(new RequestOptions().centerCrop()).into(adImage);
                        // Third-party ad: a new timer in mode 1 counts the ad's delay.
                        startCountDown(1, adDelayMillis);
                    }

                    //引导页显示
                } else {
                    if (settings.guideEnabled && (settings.guideAlways || versionChanged)) {
                        showGuidePager();
                        if (settings.splashType == 1) {
                            adImage.setVisibility(View.GONE);
                        } else if (settings.splashType == 2) {
                            splashVideo.stop();
                            splashVideo.setVisibility(View.GONE);
                        }
                    } else {
                        if (AppConfig.adShown) {
                            finishSplash();
                        } else {
                            waitingDismiss = true;
                            if (settings.showSkipButton) {
                                skipButton.setText("跳过");
                            }
                            startDismissTimer();
                        }
                    }
                }
            }
        };
        countDownTimer.start();
    }

    private void startDismissTimer() {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishSplash();
                    }
                });
            }
        };
        // Example: a setting of 3 schedules the finish after 3000 ms, and 0 schedules it with no
        // delay.
        timer = new Timer();
        // A negative setting falls back to 10 seconds. The task runs on the Timer thread and hands
        // the finish to the main thread.
        timer.schedule(task, (settings.dismissDelaySeconds < 0 ? 10 : settings.dismissDelaySeconds) * 1000);
    }

    /**
     * Makes the splash background transparent 800 ms later so an ad or video behind it shows
     * through; this posts on a new Handler, not on the handler field that onDestroy clears.
     */
    private void clearSplashBackground() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setBackgroundResource(android.R.color.transparent);
            }
        }, 800);
    }

    /**
     * Shared exit: cancels the fallback timer, sets AppConfig.adClicked, posts the follow-up
     * messages, reports settings.reportData and dismisses.
     */
    private void finishSplash() {
        if (timer != null) {
            timer.cancel();
        }
        AppConfig.adClicked = true;
        // Only a bsl ad whose event carried flag 1 asks for a download through "downloadAd".
        if (adType == 1 && adFlag == 1) {
            EventBusMessage message = new EventBusMessage();
            message.flag1 = "downloadAd";
            EventBus.getDefault().post(message);
        }
        EventBusMessage message = new EventBusMessage();
        message.flag1 = "checkUp";
        // The "checkUp" message carries versionChanged under the key "first".
        Map map = new HashMap();
        map.put("first", versionChanged);
        message.setMapData(map);
        EventBus.getDefault().post(message);
        new ActionReporter().report(settings.reportData, context);
        // dismissAllowingStateLoss also works after the activity has saved its state, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                //跳过：停止视频或倒计时
                if (isVideoAd) {
                    video.stop();
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    handler.removeCallbacks(countdownTask);
                    adImage.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                }

                // After a skip, guides show only when set to always show; a version change alone
                // does not bring them up here.
                if (settings.guideAlways && settings.guideEnabled) {
                    showGuidePager();
                } else {
                    finishSplash();
                }
                break;
            case R.id.ivAdvertisement:
            case R.id.video:
                //bsl广告
                if (adType == 1 && adveMode != null) {
                    String url = adveMode.getDatas().getAd_url();
                    // An empty ad url makes the click do nothing, and the splash keeps running.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Intent intent = new Intent(context, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The web page is started first, then finishSplash dismisses the dialog.
                    finishSplash();
                    //三方广告
                } else if (adType == 2 && threeParty != null) {
                    // The third-party click is also posted as "clickAd" with the ad model.
                    EventBusMessage message = new EventBusMessage();
                    message.flag1 = "clickAd";
                    message.setModel(threeParty);
                    EventBus.getDefault().post(message);
                    Intent intent = new Intent(context, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", threeParty.getAd_url());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finishSplash();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchLast() {
        // Only touches on the final page count; the 2000 ms gap keeps rapid touches from finishing
        // twice, and lastTouchTime starting at 0 lets the first touch through.
        if (pager.getCurrentItem() + 1 == pager.getAdapter().getCount()) {
            if (System.currentTimeMillis() - lastTouchTime > 2000) {
                lastTouchTime = System.currentTimeMillis();
                finishSplash();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A plain skip label without seconds, since a video ad has no countdown.
        if (settings.showSkipButton) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText("跳过");
        }
        video.start();
        if (settings.adShowMode.equals("1")) {
            clearSplashBackground();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onProgress(int current) {
        // A progress of 0 moves the flow on like the end of a countdown; the timer check stops
        // repeated 0 reports from starting more fallback timers.
        if (current == 0) {
            if (settings.guideAlways && settings.guideEnabled) {
                video.stop();
                showGuidePager();
            } else {
                if (AppConfig.adShown) {
                    finishSplash();
                } else {
                    waitingDismiss = true;
                    if (timer == null) {
                        startDismissTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void initError() {
        // Video setup failed: go straight to guides or finish.
        if (settings.guideAlways && settings.guideEnabled) {
            showGuidePager();
        } else {
            finishSplash();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused and flagged, so onResume restarts just that one.
        if (isVideoAd) {
            if (video.isPlaying()) {
                video.pause();
                videoPaused = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video ad paused in onPause plays on, or the splash would wait for its end forever.
        if (videoPaused) {
            videoPaused = false;
            video.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick timer, the dismiss timer and the pending countdownTask and finish posts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // Pairs with the register in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows one full-size, center-cropped image per guide page from pageIds.
     */
    class SplashPagerAdapter extends PagerAdapter {
        SplashPagerAdapter() {
            super();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createImageView(container, position);
        }

        @Override
        public int getCount() {
            return pageIds.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the image view to the pager itself and returns it as the page key, which
         * isViewFromObject compares by identity and destroyItem removes.
         */
        public View createImageView(ViewGroup parent, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            parent.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(context).load((Object) pageIds.get(position)).
                    apply(new RequestOptions().centerCrop()).into(imageView);
            return imageView;
        }
    }
}
