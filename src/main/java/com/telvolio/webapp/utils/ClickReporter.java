package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports an advert click by requesting one of the advert's click-report URLs (Threeparty.cli_call).
 */
public class ClickReporter {

    private final Context context;

    public ClickReporter(Context context) {
        // Keeps the application context, so a reporter that is kept around does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void report(String url) {
        // Empty URLs are skipped, and so is every report when there is no network.
        if (TextUtils.isEmpty(url) || CommonUtils.getNetworkType(context) == 0) {
            return;
        }
        send("click report", url);
    }

    /**
     * Requests a report URL on the app server and logs the answer under the report's name.
     */
    public static void send(final String name, final String url) {
        // send checks neither URL nor network, so callers check both first, as report does.
        MainApplication.getServerAPI().report(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.log(name + " " + url + " -> " + response.code());
                if (response.body() != null) {
                    // Closing the body releases its connection for reuse.
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.log(name + " " + url + " failed: " + t.getMessage());
            }
        });
    }
}
