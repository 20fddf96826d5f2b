/*
 * Holds per-page display settings parsed from the part configuration. These cover colors and hide
 * flags for the navigation and tab bars, a title and its color, a refresh setting, left and right
 * button functions and icons, a pattern, the status bar color, the orientation and a full-screen
 * switch. Apart from fullScreen, every value stays the raw XML string, so flags such as navHide
 * are not turned into booleans here. As a Parcelable it can move between components, with
 * writeToParcel and the Parcel constructor sharing one fixed field order.
 */
package com.telvolio.webapp.uiconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 部件 属性ITEM类，
 */
public class PartItem implements Parcelable {

    /**
     * The fields are public as well as reachable through getters and setters, so code may read or
     * change them without going through the accessors.
     */
    public boolean fullScreen;  //全屏 boolean
    public String screenOrientation; //方向
    public String navBg;  //导航栏背景色
    public String navHide;  //导航栏是否隐藏

    public String tabBg;  //标签栏背景色
    public String tabHide; //标签栏是否隐藏

    public String title; //标题

    public String titleColor; //标题颜色

    /**
     * Filled from the isRefresh tag in the XML, not from a tag named refresh.
     */
    public String refresh;  //是否刷新

    public String leftFunction; //左边功能
    public String leftImg; //左按钮的图标

    public String rightFunction; //右边功能
    public String rightImg; //右按钮的图标

    public String pattern; //样式

    public String statusBarColor; //状态栏颜色

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getNavBg() {
        return navBg;
    }

    public void setNavBg(String navBg) {
        this.navBg = navBg;
    }

    public String getNavHide() {
        return navHide;
    }

    public void setNavHide(String navHide) {
        this.navHide = navHide;
    }

    public String getTabBg() {
        return tabBg;
    }

    public void setTabBg(String tabBg) {
        this.tabBg = tabBg;
    }

    public String getTabHide() {
        return tabHide;
    }

    public void setTabHide(String tabHide) {
        this.tabHide = tabHide;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getLeftFunction() {
        return leftFunction;
    }

    public void setLeftFunction(String leftFunction) {
        this.leftFunction = leftFunction;
    }

    public String getLeftImg() {
        return leftImg;
    }

    public void setLeftImg(String leftImg) {
        this.leftImg = leftImg;
    }

    public String getRightFunction() {
        return rightFunction;
    }

    public void setRightFunction(String rightFunction) {
        this.rightFunction = rightFunction;
    }

    public String getRightImg() {
        return rightImg;
    }

    public void setRightImg(String rightImg) {
        this.rightImg = rightImg;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Thirteen strings go out, starting with navBg, then fullScreen and screenOrientation; the
     * constructor must read them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is thirteen strings from navBg through statusBarColor, then one byte for
        // fullScreen, then screenOrientation. This differs from the declaration order, where
        // fullScreen and screenOrientation come first.
        dest.writeString(this.navBg);
        dest.writeString(this.navHide);

        dest.writeString(this.tabBg);
        dest.writeString(this.tabHide);

        dest.writeString(this.title);
        dest.writeString(this.titleColor);
        dest.writeString(this.refresh);

        dest.writeString(this.leftFunction);
        dest.writeString(this.leftImg);

        dest.writeString(this.rightFunction);
        dest.writeString(this.rightImg);

        dest.writeString(this.pattern);
        dest.writeString(this.statusBarColor);
        // fullScreen is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.screenOrientation);
    }

    /**
     * Reads back the same fields in the same order.
     */
    protected PartItem(Parcel in) {
        // Each read must line up with the matching write; shifting a single read moves every later
        // value into the wrong field.
        this.navBg = in.readString();
        this.navHide = in.readString();

        this.tabBg = in.readString();
        this.tabHide = in.readString();

        this.title = in.readString();
        this.titleColor = in.readString();
        this.refresh = in.readString();

        this.leftFunction = in.readString();
        this.leftImg = in.readString();

        this.rightFunction = in.readString();
        this.rightImg = in.readString();

        this.pattern = in.readString();
        this.statusBarColor = in.readString();
        this.fullScreen = in.readByte() != 0;
        this.screenOrientation = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild PartItem objects and arrays from a
     * Parcel, as the Parcelable contract requires.
     */
    public static final Creator<PartItem> CREATOR = new Creator<PartItem>() {
        @Override
        public PartItem createFromParcel(Parcel source) {
            return new PartItem(source);
        }

        @Override
        public PartItem[] newArray(int size) {
            return new PartItem[size];
        }
    };

    /**
     * Leaves every string null and fullScreen false; the parser then fills only the fields whose
     * tags carry non-empty text.
     */
    public PartItem() {
    }
}
