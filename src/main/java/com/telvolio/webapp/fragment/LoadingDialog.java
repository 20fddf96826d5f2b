/*
 * A full-window panel dialog that plays the configured loading GIF through Glide and closes itself
 * 3000 ms after being shown. show() and dismiss() both check isShowing(), so repeated calls
 * neither stack timers nor dismiss twice. dismiss() also clears the pending timer.
 */
package com.telvolio.webapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.ResUtils;

public class LoadingDialog extends Dialog {
    private String loadingImageName;
    private long   dismissDelay = 3000L;
    private final Handler handler = new Handler();

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        View loadingView            = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        final ImageView img_loading = (ImageView) loadingView.findViewById(R.id.ivLoading);
        AppConfig       mAppConfig  = AppConfig.getInstance(context);
        loadingImageName = mAppConfig.loadingImage;
        // The image name is resolved once at construction, so later config changes do not reach a
        // dialog that already exists.
        int         resId           = ResUtils.getResourceId(context, loadingImageName);
        Glide.with(context)
            .asGif()
            .load(resId)
            .into(img_loading);
        // A tap outside the dialog closes it as well as the timer and back key.
        this.setCanceledOnTouchOutside(true);
        setContentView(loadingView);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
            // Each real show starts a timer that closes the dialog after dismissDelay (3000 ms);
            // a dismissal before then cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, dismissDelay);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            // Passing null clears every pending callback on this handler, which here is just the
            // auto-close timer.
            handler.removeCallbacksAndMessages(null);
            super.dismiss();
        }
    }
}
