/*
 * Holds one configurable UI entry, a plain bean with an icon, text, colors, link targets, a type
 * code and an optional list of BottomMenu sub-entries. The XStream alias maps the class to an item
 * element. As a Parcelable it can also travel between Android components. Rebuilding from a Parcel
 * goes through CREATOR into the protected constructor, which must consume values in exactly the
 * order writeToParcel produced them, because a Parcel carries no field names.
 */
package com.telvolio.webapp.uiconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvolio.webapp.modes.BottomMenu;

import java.util.ArrayList;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 描述: UI配置项基础类
 */
@XStreamAlias("item")
public class LayoutItem implements Parcelable {


    /**
     * Allowed codes for type; nothing in this class enforces them, so getType can return any int
     * that was stored, including 0 for an item whose type was never set.
     */
    public static final int TYPE_ICON_TEXT = 1;

    public static final int TYPE_ICON = 2;

    public static final int TYPE_TEXT = 3;


    private int position; //排列 顺序
    private String icon; //显示的图标
    private String text; //显示的文本
    private String action;//跳转
    private String iconPressed;  //按下的图标
    private String tag;  //标签
    /**
     * False on a new instance, so an item made by the no-arg constructor starts with visible off
     * until setVisible(true) is called.
     */
    private boolean visible;  //是否可见
    private String link; //超链接
    private String label; //次级lable
    private String image; //图片
    private String textColor; //文本颜色
    private String color; //图标颜色
    private String background; //背景颜色
    private String subtitle; //副标题
    private String hint; //提示
    private String extra;// 拓展字段
    private String remark;
    private int type; //1 图标加文字, 2 图标, 3 文字
    private String title; //页面标题
    private String url; //页面地址
    private String defaultUrl; //默认地址
    private String clickEvent; //点击事件代码
    private String function; //功能代码
    private String event; //点击时发送的事件
    private String moreIcon; //右侧指示图标
    private String dividerColor; //分割线颜色
    private String textSize; //文字大小
    private String textAlign; //文字对齐


    /**
     * Null on a new instance; only the Parcel constructor guarantees a list, so callers of
     * getSubMenus on a freshly built item must handle null.
     */
    private List<BottomMenu> subMenus;

    /**
     * Leaves every field at its Java default: null strings, 0 for position and type, false for
     * visible.
     */
    public LayoutItem(){

    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIconPressed() {
        return iconPressed;
    }

    public void setIconPressed(String iconPressed) {
        this.iconPressed = iconPressed;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public List<BottomMenu> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<BottomMenu> subMenus) {
        this.subMenus = subMenus;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Several fields have a getter but no setter: type, title, defaultUrl, event, moreIcon,
     * dividerColor, textSize and textAlign. Within this class they are assigned only by the Parcel
     * constructor.
     */
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getEvent() {
        return event;
    }

    public String getMoreIcon() {
        return moreIcon;
    }

    public String getDividerColor() {
        return dividerColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTextAlign() {
        return textAlign;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only ints, strings, a byte and a list, never a
        // file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. position comes first, then the strings and the
        // visible byte, with color written before textColor even though the fields are declared
        // the other way round. The Parcel constructor mirrors each step, so a new field must be
        // inserted at the same spot in both methods.
        dest.writeInt(this.position);
        dest.writeString(this.icon);
        dest.writeString(this.text);
        dest.writeString(this.action);
        dest.writeString(this.iconPressed);
        dest.writeString(this.tag);
        // visible is stored as one byte, 1 for true and 0 for false; the reader maps any nonzero
        // byte back to true.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.link);
        dest.writeString(this.label);
        dest.writeString(this.image);
        dest.writeString(this.color);
        dest.writeString(this.textColor);
        dest.writeString(this.background);
        dest.writeString(this.subtitle);

        dest.writeString(this.hint);
        dest.writeString(this.extra);
        dest.writeString(this.remark);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.defaultUrl);
        dest.writeString(this.clickEvent);
        dest.writeString(this.function);
        dest.writeString(this.event);
        dest.writeString(this.moreIcon);
        dest.writeString(this.dividerColor);
        dest.writeString(this.textSize);
        dest.writeString(this.textAlign);

        // 顺序需与 LayoutItem(Parcel) 的读取顺序一致
        dest.writeList(this.subMenus);
    }

    protected LayoutItem(Parcel in) {
        this.position = in.readInt();
        this.icon = in.readString();
        this.text = in.readString();
        this.action = in.readString();
        this.iconPressed = in.readString();
        this.tag = in.readString();
        this.visible = in.readByte() != 0;
        this.link = in.readString();
        this.label = in.readString();
        this.image = in.readString();
        this.color = in.readString();
        this.textColor = in.readString();
        this.background = in.readString();
        this.subtitle = in.readString();

        this.hint = in.readString();
        this.extra = in.readString();
        this.remark = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.defaultUrl = in.readString();
        this.clickEvent = in.readString();
        this.function = in.readString();
        this.event = in.readString();
        this.moreIcon = in.readString();
        this.dividerColor = in.readString();
        this.textSize = in.readString();
        this.textAlign = in.readString();

        // readList fills a fresh ArrayList, so an unparceled item holds its own list object rather
        // than null; BottomMenu's class loader lets Parcel locate the element class.
        this.subMenus = new ArrayList<>();
        in.readList(this.subMenus, BottomMenu.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * LayoutItem objects and arrays from a Parcel.
     */
    public static final Creator<LayoutItem> CREATOR = new Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel source) {
            return new LayoutItem(source);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };
}
