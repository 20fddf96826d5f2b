package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: the tabs, which one starts selected, the bar height (dp) and background colour, the tab
 * background colours (normal / selected) and the text size (sp) and colours.
 */
public class TabBar {
    /**
     * Not bounded here by items.size(); the value reaches callers as it was given.
     */
    private int selectedIndex;
    /**
     * Sizes and colours stay text, e.g. "49" dp or "#FFFFFF"; they are parsed, and can fail, only
     * where they are used.
     */
    private String height;
    private String backgroundColor;
    private String normalColor;
    private String selectedColor;
    private String textSize;
    private String textNormalColor;
    private String textSelectedColor;
    private List<LayoutItem> items = new ArrayList<>();

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getHeight() {
        return height;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public String getTextSelectedColor() {
        return textSelectedColor;
    }

    public List<LayoutItem> getItems() {
        return items;
    }
}
