package com.telvolio.webapp.eventbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.helper.ShareHelper;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.Threeparty;
import com.telvolio.webapp.utils.BrowserActions;
import com.telvolio.webapp.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;

/**
 * Runs, on the main screen, the bus events meant for the activity: after the splash the update check
 * ("checkUp", map "first"), the next advert's download ("downloadAd") and the third-party advert's click
 * reports ("clickAd"); from the page, a short vibration ("vibrator") and the sharing of an image
 * ("shareImage", picked platform) or of a cut-out image it sends as Base64 ("shareCutImage", system share).
 */
public class MainActivityHook implements HookLifecycle {

    private MainActivity activity;
    /**
     * Whether the activity is in front (from resume to stop): a WebActivity over the main screen has a hook of
     * its own, and only the one in front runs what its page posts.
     */
    private boolean inFront = true;

    @Override
    public void onCreateActivity(Activity activity) {
        this.activity = (MainActivity) activity;
        // EventBus throws when a subscriber registers twice, so a repeated create must not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreateFragment(Fragment fragment) {
    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void resume() {
        inFront = true;
    }

    @Override
    public void onStop() {
        inFront = false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMessage message) {
        if (message == null || message.flag1 == null) return;
        // Splash events ignore inFront and depend only on the activity's type. Every other event
        // needs the activity in front.
        boolean splashEvent = "checkUp".equals(message.flag1) || "downloadAd".equals(message.flag1) || "clickAd".equals(message.flag1);
        // The splash's events are the main screen's alone (a WebActivity has no splash, no update helper).
        if (splashEvent ? activity instanceof WebActivity : !inFront) return;
        switch (message.flag1) {
            case "checkUp":
                // A missing map or a missing "first" counts as false. Only Boolean.TRUE passes,
                // not the string "true".
                Object first = message.getMapData() == null ? null : message.getMapData().get("first");
                activity.checkUpdate(Boolean.TRUE.equals(first));
                break;
            case "downloadAd":
                activity.downloadAd();
                break;
            case "clickAd":
                // A model of any other type is dropped without a report.
                if (message.getModel() instanceof Threeparty) {
                    activity.adClickReport((Threeparty) message.getModel());
                }
                break;
            case "vibrator":
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Vibrates for 300 ms.
                    vibrator.vibrate(300);
                }
                break;
            case "shareImage":
                BrowserActions.shareByPlatform(activity, (ShareItem) message.getObject(), 1);
                break;
            case "shareCutImage":
                // The millisecond timestamp gives each cut-out share its own file in the cache
                // folder.
                File image = new File(activity.getCacheDir(), "share_cut_" + System.currentTimeMillis() + ".png");
                try {
                    // The Base64 text under "data" is written out before sharing, because the
                    // share reads the file by its path.
                    CommonUtils.saveBase64Image((String) message.getMapData().get("data"), image.getAbsolutePath());
                    ShareHelper.shareImage(activity, image.getAbsolutePath());
                } catch (IOException e) {
                    CommonUtils.showToast(activity, "分享图片保存失败");
                }
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onActivityResutlForPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return false;
    }
}
