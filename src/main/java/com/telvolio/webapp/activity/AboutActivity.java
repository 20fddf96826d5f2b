/*
 * Builds the about screen when BaseActivity's onCreate calls initView. It styles the navigation
 * bar and title from the shared AppConfig and shows a back icon that closes the screen. It also
 * prints the app version name followed by a string resource.
 */
package com.telvolio.webapp.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.ResUtils;

public class AboutActivity extends BaseActivity {
    private RelativeLayout navLayout;
    private TextView navTitle;
    private Bundle bundle;
    private String title = "关于";
    private ImageView backIcon;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_about);
        navTitle = (TextView) findViewById(R.id.navTitle);
        navLayout = (RelativeLayout) findViewById(R.id.navLayout);
        // 4.4及以上设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Status bar tinting runs only on API 19 and above, using config.themeColor; older
            // devices keep the default status bar.
            SystemBarHelper.tintStatusBar(this, config.themeColor);
        }
        //设置标题字体大小
        float titleSize = Float.parseFloat(config.titleTextSize);
        // titleTextSize is held as a string in the config, so a non-numeric value makes parseFloat
        // throw and aborts the rest of initView.
        navTitle.setTextSize(titleSize);
        //设置标题字体颜色
        navTitle.setTextColor(Color.parseColor(config.titleTextColor));

        // With nav theming on, navBackgroundType 0 uses the theme color and any other value uses a
        // drawable looked up by the configured name; with theming off, navBackgroundColor is
        // parsed as a color string.
        if (config.navThemeEnabled) {
            if (config.navBackgroundType == 0) {
                navLayout.setBackgroundColor(config.themeColor);
            } else {
                navLayout.setBackgroundResource(ResUtils.getResourceId(this, config.navBackgroundImage));
            }
        } else {
            navLayout.setBackgroundColor(Color.parseColor(config.navBackgroundColor));
        }

        navTitle.setText(title);
        backIcon = (ImageView) findViewById(R.id.ivBack);
        backIcon.setImageResource(ResUtils.getResourceId(this, config.backIconName));
        backIcon.setVisibility(View.VISIBLE);
        // Clicks reach this class's onClick, which overrides BaseActivity's empty OnClickListener
        // method.
        backIcon.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.tv_code);
        // context was already set to this by BaseActivity before it called initView.
        String version = CommonUtils.getVersionName(context);

        String versionName = getResources().getString(R.string.inside_version_code);
       
       
        // For example, version name "2.0" and a resource string "b" display " V2.0b".
        textView.setText(" V"+version + versionName);
    }

    @Override
    public void onClick(View v) {
        // Only ivBack is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
