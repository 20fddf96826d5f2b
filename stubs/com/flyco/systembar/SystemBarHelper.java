/*
 * Stand-in for FlycoSystemBar's status-bar helper, which is not served: only the calls the app makes.
 */
package com.flyco.systembar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SystemBarHelper {

    /**
     * Immersive status bar: the window is laid out under a status bar that is black at the given alpha (0 = clear).
     */
    public static void immersiveStatusBar(Activity activity, float alpha) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
    }

    /**
     * Status bar painted in the given colour.
     */
    public static void tintStatusBar(Activity activity, int color) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Height of the status bar in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Makes the view (a spacer under an immersive status bar) exactly as tall as the status bar.
     */
    public static void setHeight(Context context, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getStatusBarHeight(context);
        view.setLayoutParams(params);
    }
}
