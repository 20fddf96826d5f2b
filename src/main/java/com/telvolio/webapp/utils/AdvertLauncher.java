package com.telvolio.webapp.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.Threeparty;
import com.telvolio.webapp.report.ActionReporter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Third-party advert (ad_type 2): asks the app server for the advert, hands it to the splash as
 * "threeAd" ("adError" when there is none) and reports the launch to AppConfig.AD_COUNT_URL's path
 * on the app server.
 */
public class AdvertLauncher {

    public AdvertLauncher(final Activity activity) {
        final String appId = AppConfig.getInstance(activity).appId;
        // The request starts as soon as this is constructed; the splash hears back only through
        // EventBus.
        MainApplication.getServerAPI().getThreeAd(appId).enqueue(new Callback<Threeparty>() {
            @Override
            public void onResponse(Call<Threeparty> call, Response<Threeparty> response) {
                Threeparty ad = response.body();
                EventBusMessage message = new EventBusMessage();
                // An advert without a picture counts as no advert.
                if (ad != null && !TextUtils.isEmpty(ad.getAd_pic())) {
                    message.flag1 = "threeAd";
                    message.setModel(ad);
                    // The launch is reported only when an advert came back.
                    new ActionReporter().report(Uri.parse(AppConfig.AD_COUNT_URL).getPath(), activity);
                } else {
                    message.flag1 = "adError";
                }
                // Not sticky: a subscriber registered after this post never sees it.
                EventBus.getDefault().post(message);
            }

            @Override
            public void onFailure(Call<Threeparty> call, Throwable t) {
                // A failed call gives the same "adError" as an empty answer, so the splash handles
                // both alike.
                EventBus.getDefault().post(new EventBusMessage("adError", null));
            }
        });
    }
}
