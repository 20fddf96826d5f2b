/*
 * Holds the top-right menu's background, text and divider colors as raw strings, plus its
 * LayoutItem entries, which start as an empty list until setItems replaces it.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

public class TopRightMenu {

    private String backgroundColor;
    private String textColor;

    private String dividerColor;

    public List<LayoutItem> getItems() {
        return items;
    }

    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    private List<LayoutItem> items = new ArrayList<>();

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
    }

    @Override
    public String toString() {
        // Debug string whose keys end in R to tell it apart from TopLeftMenu's output; the items
        // print through List.toString.
        return "TopRightMenu{" + "backgroundColorR='" + backgroundColor + "'textColorR='" + textColor + "'dividerColorR='" + dividerColor + "', topRightMenuItems=" + items + '}';
    }
}
