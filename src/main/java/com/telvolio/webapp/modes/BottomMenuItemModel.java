package com.telvolio.webapp.modes;

/**
 * A page's request (JSON) to change bottom tab itemId and, optionally, select tab selectId.
 * Numbers left out of the JSON stay -1 (unset).
 */
public class BottomMenuItemModel {
    /**
     * -1 rather than Java's default 0 marks unset, so a 0 sent by the page still counts as a
     * value.
     */
    private int itemId = -1;
    private int fontSize = -1;
    private int selectId = -1;
    /**
     * Strings the JSON leaves out stay null; nothing here checks colours or image paths.
     */
    private String imageDefault;
    private String imageSelect;
    private String title;
    private String colorDefault;
    private String colorSelect;
    private String style;
    private String name;
    private String url;
    private String function;
    private String clickEvent;

    public int getItemId() {
        return itemId;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getSelectId() {
        return selectId;
    }

    public String getImageDefault() {
        return imageDefault;
    }

    public String getImageSelect() {
        return imageSelect;
    }

    public String getTitle() {
        return title;
    }

    public String getColorDefault() {
        return colorDefault;
    }

    public String getColorSelect() {
        return colorSelect;
    }

    public String getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFunction() {
        return function;
    }

    public String getClickEvent() {
        return clickEvent;
    }
}
