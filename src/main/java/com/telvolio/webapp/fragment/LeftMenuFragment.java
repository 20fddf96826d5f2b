/*
 * Left drawer menu built from the navigation's left config. It moves the header below the status
 * bar, optionally shows a logo, and fills a list whose rows are styled per item: title,
 * more-indicator, divider color, text size, alignment and menu icon. Tapping a row parses the
 * item's action into a numeric code. The code then posts a string on the default EventBus, calls
 * the hosting MainActivity, or starts another activity. The fragment must be attached to a
 * MainActivity, and its menu is built in onActivityCreated before the base setup runs. Every
 * WebViewJavaScripteCallback method is empty here.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolio.kioygsf.R;
import com.flyco.systembar.SystemBarHelper;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.adapter.BaseListAdapter;
import com.telvolio.webapp.adapter.ViewHolder;
import com.telvolio.webapp.helper.MenuHelper;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.LeftConfig;
import com.telvolio.webapp.utils.HintDialog;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.views.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class LeftMenuFragment extends BaseWebFragment {

    private static final String MENU_FRAGMENT_TAG = "menuleftfragment";


    /**
     * Set in onCreateView and read by initLayout, so initView must run only after onCreateView.
     */
    private   View             menuView;
    private   TextView         appNameView;
    protected BaseListAdapter<LayoutItem> menuAdapter;
    private   MenuHelper       menuHelper;
    private   ListView         listView;
    private   MainActivity     mainActivity;

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initView() {
        initLayout();
        initMenuList();
    }

    private void initLayout() {
        boolean showLogo = mAppConfig.showLeftLogo;

        LinearLayout layout_icon = (LinearLayout) menuView.findViewById(R.id.layout_icon);
        int          statusBar   = SystemBarHelper.getStatusBarHeight(this.getContext());

        LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams) layout_icon.getLayoutParams();
        // The icon row's top margin equals the status bar height, so the header starts below the
        // status bar.
        params.topMargin = statusBar;
        layout_icon.requestLayout();
        CircleImageView leftImg = (CircleImageView) menuView.findViewById(R.id.imageView2);
        // With the logo off, the whole icon row is GONE rather than just the image.
        if (!showLogo) {
            layout_icon.setVisibility(View.GONE);
        } else {
            leftImg.setCircleImageView(mAppConfig.leftLogo);
        }
    }

    private void initMenuList() {
        LeftConfig config        = mAppConfig.navigation.getLeftConfig();
        // Falls back to white when the config gives no normal text color; the value goes straight
        // into Color.parseColor, which throws IllegalArgumentException on an unparsable string.
        String     cfgTextColor  = TextUtils.isEmpty(config.getTextNormalColor()) ? "#ffffff" : config.getTextNormalColor();
        getResources().getDrawable(R.mipmap.right_indicator).mutate();

        // getView() is non-null only after onCreateView has returned, which holds when this runs
        // from onActivityCreated.
        listView = (ListView) getView().findViewById(R.id.listView);
        appNameView = (TextView) getView().findViewById(R.id.leftAppName);
        appNameView.setTextColor(Color.parseColor(cfgTextColor));
        // The adapter is built once and kept; later calls only replace its data.
        if (menuAdapter == null) {
            menuAdapter = new BaseListAdapter<LayoutItem>(getActivity(), R.layout.left_item) {
                @Override
                protected void convert(ViewHolder holder, LayoutItem menuItem) {
                    holder.setText(R.id.text, menuItem.getTitle());
                    TextView  tvText      = (TextView) holder.getView(R.id.text);
                    View      ivDivider  = holder.getView(R.id.ivDivider);
                    ImageView ivMoreIcon = (ImageView) holder.getView(R.id.ivMoreIndicator);
                    //set more indicator
                    String iconName = menuItem.getMoreIcon();
                    // An empty more-icon name hides the indicator but keeps its space (INVISIBLE);
                    // the image is set only when the resource lookup returns a value above -1.
                    if (TextUtils.isEmpty(iconName)) {
                        ivMoreIcon.setVisibility(View.INVISIBLE);
                    } else {
                        ivMoreIcon.setVisibility(View.VISIBLE);
                        if (ResUtils.getResourceId(LeftMenuFragment.this.getContext(), iconName) > -1) {
                            ivMoreIcon.setImageResource(ResUtils.getResourceId(LeftMenuFragment.this.getContext(), iconName));
                        }
                    }
                    //set divider color
                    String divideColor = menuItem.getDividerColor();
                    // Unlike the indicator, an empty divider color removes the divider entirely
                    // (GONE).
                    if (TextUtils.isEmpty(divideColor)) {
                        ivDivider.setVisibility(View.GONE);
                    } else {
                        ivDivider.setVisibility(View.VISIBLE);
                        int color = 0;
                        // If parsing fails, color stays 0, which is fully transparent, so the
                        // divider keeps its space but shows nothing.
                        try {
                            color = Color.parseColor(divideColor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ivDivider.setBackgroundColor(color);
                    }
                    //set text size
                    String textSize = menuItem.getTextSize();
                    if (!TextUtils.isEmpty(textSize)) {
                        // setTextSize(float) takes scaled pixels; a non-numeric size makes
                        // parseFloat throw NumberFormatException out of convert.
                        tvText.setTextSize(Float.parseFloat(textSize));
                    }

                    //set alignperfomed
                    String alignPerfomed = menuItem.getTextAlign();
                    if (!TextUtils.isEmpty(alignPerfomed)) {
                        // Only "center" and "right" change the gravity; any other non-empty value
                        // leaves the gravity the TextView already has, and only an empty value
                        // forces LEFT.
                        switch (alignPerfomed) {
                            case "center":
                                tvText.setGravity(Gravity.CENTER);
                                break;
                            case "right":
                                tvText.setGravity(Gravity.RIGHT);
                                break;
                            default:
                                break;
                        }
                    } else {
                        tvText.setGravity(Gravity.LEFT);
                    }

                    if (TextUtils.isEmpty(cfgTextColor)) {
                        tvText.setTextColor(Color.WHITE);
                    } else {
                        tvText.setTextColor(Color.parseColor(cfgTextColor));
                    }
                    //set menu icon
                    if (menuItem.getType() == LayoutItem.TYPE_ICON_TEXT) {
                        if (ResUtils.getResourceId(mContext, menuItem.getIcon()) > -1) {
                            Drawable drawable = ContextCompat.getDrawable(mContext, ResUtils.getResourceId(mContext, menuItem.getIcon()));
                            ImageView image = (ImageView) holder.getView(R.id.ivLeftMenuIcon);
                            image.setImageDrawable(drawable);
                        }
                    }

                    //hide menu icon
                    if (  menuItem.getType() == LayoutItem.TYPE_TEXT ) {
                        ImageView image = (ImageView) holder.getView(R.id.ivLeftMenuIcon);
                        image.setVisibility(View.GONE);
                    }
                }
            };
        }
        // Data is replaced on every call, and notifyDataSetChanged redraws rows that are already
        // visible.
        menuAdapter.setData(config.getItems());
        listView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list last passed to setData.
                LayoutItem menuItem = menuAdapter.getItem(position);
                // 10 matches no case, so an action that is not an integer, for example "open",
                // falls to the default branch.
                int code = 10;
                try {
                    code = Integer.parseInt(menuItem.getAction());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Back, forward and reload (6, 5, 7) also close the drawer; every other code
                // leaves it open.
                switch (code) {
                    case 6://返回
                        EventBus.getDefault().post("goBack");
                        mainActivity.closeLeftMenu();
                        break;
                    case 5://前进
                        EventBus.getDefault().post("goForward");
                        mainActivity.closeLeftMenu();
                        break;
                    case 7://刷新
                        EventBus.getDefault().post("reload");
                        mainActivity.closeLeftMenu();
                        break;
                    case 3://清除缓存
                        EventBus.getDefault().post("clearCache");
                        break;
                    case 0: //分享
                        EventBus.getDefault().post("share");
                        break;
                    case 4://给我好评
                        mainActivity.openBrowser();
                        break;
                    case 2://关于我们
                        Intent intentabout = new Intent(context, AboutActivity.class);
                        startActivity(intentabout);
                        break;
                    case 1://二维码
                        EventBus.getDefault().post("qrzxing");
                        break;
                    case 8://退出
                        mainActivity.quit();
                        break;
                    case 13://广告
                        // The notice page opens only when both static fields are non-empty, passed
                        // as the "titleText" and "url" extras; the HintDialog is constructed
                        // either way.
                        if (!TextUtils.isEmpty(com.telvolio.webapp.config.AppConfig.noticeTitle) && !TextUtils.isEmpty(com.telvolio.webapp.config.AppConfig.noticeUrl)) {
                            Intent intentad = new Intent(getContext(), WebActivity.class);
                            intentad.putExtra("titleText", com.telvolio.webapp.config.AppConfig.noticeTitle);//传递一个键值对
                            intentad.putExtra("url", com.telvolio.webapp.config.AppConfig.noticeUrl);
                            startActivity(intentad);
                        }
                        new HintDialog(getContext(), false);
                        break;
                    default:
                        // In the default branch, an item with no event string does nothing;
                        // otherwise that string is posted as-is.
                        if (TextUtils.isEmpty(menuItem.getEvent())) {
                            return;
                        }
                        EventBus.getDefault().post(menuItem.getEvent());
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException; the click
        // handler relies on this field.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuView = inflater.inflate(R.layout.layout_left_menu, container, false);
        ImageView bg = (ImageView) menuView.findViewById(R.id.leftBg);
        // Any background mode other than "0" applies leftMenuBgRes, but only when it is positive;
        // leftBgMode must be non-null here.
        if (!mAppConfig.leftBgMode.equals("0")) {
            if (mAppConfig.leftMenuBgRes > 0) {
                bg.setImageResource(mAppConfig.leftMenuBgRes);
            }

        }
        return menuView;
    }

    @Override
    protected void initView(View mView) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView runs before super.onActivityCreated, so the menu is built before the base class
        // sets context and runs initTitle and initData.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }


    private void initListeners() {

    }

    /**
     * None of the JavaScript bridge callbacks below has any effect in the menu.
     */
    @Override
    public void onTabBarColor(String colorDown, String colorUp, boolean translucent) {
    }

    @Override
    public void onSetStateBarColor(String colorDown, String colorUp, boolean translucent) {
    }

    @Override
    public void onSetDrawerLayout(String position) {
    }

    @Override
    public void onStepNum(String json) {
    }

    @Override
    public void onFingerprint(String json) {
    }

    @Override
    public void onJsNavBarAlpha(String abs, String alpha) {

    }

    @Override
    public void onJsTabbarAlpha(String abs, String alpha, boolean show_status_bar) {

    }

    @Override
    public void onAwakeOtherBrowser(String scheme) {
    }

    @Override
    public void onJsTitleName(String titlename, String url) {

    }

    @Override
    public void onJsRefreshEnable(String position, String url) {

    }

    @Override
    public void onImageClick(String json) {

    }

    @Override
    public void onHistoryBack() {

    }

    @Override
    public void onHideState(String json) {

    }

    @Override
    public void onCreenOrientation(String orientation) {

    }

    @Override
    public void controlNavigatorLayout(String imgName, String isShow) {
    }

    @Override
    public void controlLeftMenuLayout(String isInit) {
    }

    @Override
    public void controlNavLeftMenu(String imgName, String isShow, String id) {
    }

    @Override
    public void controlNavRightMenu(String imgName, String isShow, String id) {
    }

    @Override
    public void controlBottomTabLayout(boolean isInitBottomTab, String tabItemsJson, String bottomTabItemJson) {
    }
}
