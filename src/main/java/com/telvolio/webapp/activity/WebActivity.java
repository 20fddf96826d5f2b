package com.telvolio.webapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.fragment.WebFragment;

/**
 * 单个网页：在一个 WebFragment 中打开 extras 的 "url"，标题栏显示 "titleText"，返回键先后退网页历史再关闭。
 * 继承 MainActivity，因为 WebFragment 依附于 MainActivity 的标题栏视图；这里没有底部标签栏和侧滑菜单。
 */
public class WebActivity extends MainActivity {

    private WebFragment webFragment;

    @Override
    public void initView() {
        setContentView(R.layout.activity_web);
        // These are MainActivity's title-bar fields, filled from this layout because WebFragment
        // works through them.
        barHeight = findViewById(R.id.barHeight);
        mNavigateLayout = (RelativeLayout) findViewById(R.id.navLayout);
        title = (TextView) findViewById(R.id.navTitle);
        mLeftMenu = (ImageView) findViewById(R.id.ivOpenLeft);
        share = (ImageView) findViewById(R.id.share);
        findViewById(R.id.webBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String titleText = getIntent().getStringExtra("titleText");
        title.setText(titleText);

        // The fragment gets the url and title from the extras, plus flags that mark a first load
        // and not a tab.
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getStringExtra("url"));
        bundle.putString("titleText", titleText);
        bundle.putBoolean("isFirstLoad", true);
        bundle.putBoolean("is_tab", false);
        bundle.putBoolean("newFragment", true);
        webFragment = WebFragment.newInstance();
        webFragment.setArguments(bundle);
        // commit is asynchronous, so webFragment is set but may not be attached yet when initView
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_container, webFragment).commit();
    }

    /**
     * MainActivity's lookups of the current page and its browser both land on this single
     * fragment.
     */
    @Override
    public Fragment getCurrentFragment() {
        return webFragment;
    }

    @Override
    public WebFragment getWebFragment() {
        return webFragment;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 没有底部标签栏，不读取 mTabHost 的高度
    }

    @Override
    public void controlBottomTabLayout(boolean gone, String animationType, boolean callGone) {
        // 没有底部标签栏，页面的显示/隐藏请求无事可做
    }

    @Override
    public void openLeftMenu() {
        // 没有侧滑菜单
    }

    @Override
    public void closeLeftMenu() {
        // 没有侧滑菜单
    }

    @Override
    public void onBackPressed() {
        if (webFragment.canGoback()) {
            webFragment.goBack();
        } else {
            finish();
        }
    }
}
