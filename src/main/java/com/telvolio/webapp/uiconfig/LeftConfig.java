/*
 * Holds styling for the left-side menu as raw strings: normal and pressed colors for text and
 * items, text sizes, a divider and a right-hand icon. It also holds the list of LayoutItem entries
 * the menu shows. No string is parsed or validated here; each getter returns the value exactly as
 * stored.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

public class LeftConfig {
    private String textNormalColor;
    private String textPressColor;
    private String itemNormalColor;
    private String itemPressColor;
    private String itemTextSize;

    private String divider;

    private String rightIcon;
    private String textSize;

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public List<LayoutItem> getItems() {
        return items;
    }

    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    /**
     * Declared after its accessors but still initialized before the constructor body runs, so a
     * new LeftConfig starts with an empty list; setItems can replace it with any list, including
     * null.
     */
    private List<LayoutItem> items = new ArrayList<LayoutItem>();

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }

    public String getItemNormalColor() {
        return itemNormalColor;
    }

    public void setItemNormalColor(String itemNormalColor) {
        this.itemNormalColor = itemNormalColor;
    }

    public String getItemPressColor() {
        return itemPressColor;
    }

    public void setItemPressColor(String itemPressColor) {
        this.itemPressColor = itemPressColor;
    }

    public String getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(String itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    @Override
    public String toString() {
        // Builds a debug string from every field; the items part uses the List's own toString, and
        // since LayoutItem does not override toString, each entry prints as its class name and
        // hash code.
        return "LeftConfig{" +
                "textNormalColor='" + textNormalColor +
                "', textPressColor='" + textPressColor +
                "', itemNormalColor='" + itemNormalColor +
                "', itemPressColor='" + itemPressColor +
                "', itemTextSize='" + itemTextSize +
                "', divider='" + divider +
                "', rightIcon='" + rightIcon +
                "', textSize='" + textSize +
                "', items=" + items +
                '}';
    }

    public LeftConfig() {
    }
}
