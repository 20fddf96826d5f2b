/*
 * Abstract base for the app's web-facing fragments. On attach it loads the shared AppConfig. Once
 * the activity exists, it stores the context, runs the initTitle and initData hooks in that order,
 * and builds a LoadingDialog only when the config enables loading. Subclasses supply the views and
 * both initView variants. Helper methods read the browser type and two stored injection flags.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.SpUtils;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

public abstract class BaseWebFragment extends SwipeBackFragment implements View.OnClickListener, WebViewJavaScripteCallback {

    protected Context context;
    protected LoadingDialog loadingView;

    protected View mRootView;
    protected AppConfig               mAppConfig;
    protected NavMenuConfig           mNavMenuConfig;

    public BaseWebFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onActivityCreated, so mAppConfig is already set when onActivityCreated reads
        // loadingEnabled.
        mAppConfig = AppConfig.getInstance(this.getActivity().getApplicationContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initTitle();
        initData();
        // When loading is disabled, loadingView stays null, which is why onPause checks for null
        // before dismissing.
        if (mAppConfig.loadingEnabled) {
            loadingView = new LoadingDialog(context);
            loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press while the dialog shows goes to the activity first and then
                    // closes the dialog; returning true stops the dialog from handling the key
                    // itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity) context).onBackPressed();
                        loadingView.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View mView);

    protected abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    protected void initTitle() {
    }
    @Override
    public void onPause() {
        super.onPause();
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }
    protected boolean isLocalWebview() {
        if (mAppConfig == null) {
            return false;
        }
        // browserType is the one switch for the engine: any value other than "1" (X5), null included, is the local webview.
        return !"1".equals(mAppConfig.browserType);
    }

    protected boolean isCssOpen() {
        // The stored value is read as an Integer with default 0, so a missing key means off and
        // any non-zero value, such as 1, means CSS injection is on.
        return (Integer) SpUtils.get(this.getContext(), "InjectCssOpen", 0) == 0 ? false : true;
    }

    protected boolean isJssOpen() {
        // Same rule as isCssOpen, but for the "InjectJsOpen" key.
        return (Integer) SpUtils.get(this.getContext(), "InjectJsOpen", 0) == 0 ? false : true;
    }
}
