package com.telvolio.webapp.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.ClickReporter;
import com.telvolio.webapp.utils.CommonUtils;

/**
 * 启动上报与闪屏窗口动画。
 */
public class ActionReporter {

    /**
     * 进入主页后向配置的上报地址报告一次启动（带 appid 和版本号）；地址为空或无网络时不上报。
     */
    public void report(String reportUrl, Context context) {
        // With no network (type 0) the report is skipped, not queued.
        if (TextUtils.isEmpty(reportUrl) || CommonUtils.getNetworkType(context) == 0) {
            return;
        }
        // Adds appid and v_no after any query the URL already has, encoding both values.
        String url = Uri.parse(reportUrl).buildUpon()
                .appendQueryParameter("appid", AppConfig.getInstance(context).appId)
                .appendQueryParameter("v_no", String.valueOf(CommonUtils.getVersionCode(context)))
                .build().toString();
        // The answer is only logged; a failed report is not retried.
        ClickReporter.send("launch report", url);
    }

    /**
     * 闪屏窗口动画：1 淡入淡出，2 上滑，3 缩放；其他值用默认动画（0）。
     */
    public int getWindowAnimations(int splashAnimation) {
        switch (splashAnimation) {
            case 1:
                return R.style.SplashAnimFade;
            case 2:
                return R.style.SplashAnimSlide;
            case 3:
                return R.style.SplashAnimZoom;
            default:
                return 0;
        }
    }
}
