/*
 * Aggregates the whole UI configuration: title bar, left menu, top-left and top-right menus, tab
 * bar and floating menu items. The constructor and an instance initializer create every part up
 * front, so each getter returns a non-null object until a setter stores null.
 */
package com.telvolio.webapp.uiconfig;

import com.telvolio.webapp.modes.FloatMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 总,各种ui基本信息类
 */
public class UiConfig {

    private TitleBar titleBar;  //标题栏
    private LeftConfig leftConfig; //左边菜单栏
    private TopLeftMenu topLeftMenu; //头部左边菜单
    private TopRightMenu topRightMenu; //头部右边菜单
    /**
     * Has a getter but no setter, so the TabBar made in the constructor is the one this object
     * keeps for its whole life.
     */
    private TabBar tabBar; //底部菜单栏

    public UiConfig() {
        this.titleBar = new TitleBar();
        this.leftConfig = new LeftConfig();
        this.topLeftMenu = new TopLeftMenu();
        this.topRightMenu = new TopRightMenu();
        this.tabBar = new TabBar();
    }

    public TabBar getTabBar() {
        return tabBar;
    }

    public TitleBar getTitleBar() {
        return this.titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public LeftConfig getLeftConfig() {
        return leftConfig;
    }

    public void setLeftConfig(LeftConfig leftConfig) {
        this.leftConfig = leftConfig;
    }

    public TopLeftMenu getTopLeftMenu() {
        return topLeftMenu;
    }

    public void setTopLeftMenu(TopLeftMenu topLeftMenu) {
        this.topLeftMenu = topLeftMenu;
    }

    public TopRightMenu getTopRightMenu() {
        return topRightMenu;
    }

    public void setTopRightMenu(TopRightMenu topRightMenu) {
        this.topRightMenu = topRightMenu;
    }


    /**
     * floatMenuItems starts as an empty list from the instance initializer below, which runs
     * before the constructor body; setFloatMenuItems can replace it with any list, including null.
     */
    public List<FloatMenuItem> getFloatMenuItems() {
        return floatMenuItems;
    }

    public void setFloatMenuItems(List<FloatMenuItem> floatMenuItems) {
        this.floatMenuItems = floatMenuItems;
    }

    // 浮动菜单项
    private List<FloatMenuItem> floatMenuItems;

    {   floatMenuItems = new ArrayList<>();
    }
}
