package com.telvolio.webapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "正在登录…" progress shown while a third-party login runs; the activity closes it on the login result, on a pay
 * result or when it comes back to the front. Back cancels it.
 */
public class LoginDialog extends Dialog {

    public LoginDialog(Activity activity) {
        super(activity);
        // The window feature has to be requested before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels: a density of 2.0 gives 32 px on every side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("正在登录...");
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        setContentView(content);
        // Only touches outside are ignored. Back still cancels, because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }
}
