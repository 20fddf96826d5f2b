package com.telvolio.webapp.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.adapter.TopMenuAdapter;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.TopLeftMenu;
import com.telvolio.webapp.uiconfig.TopRightMenu;

import java.util.List;

/**
 * Drop-down list under a navigation button (code "12"), built from the top-left menu or, when that is null,
 * the top-right menu. Item clicks go to the activity as MenuItemClickListener.menuItemClick(LayoutItem).
 */
public class MenuPopup extends PopupWindow {

    public MenuPopup(Activity activity, TopLeftMenu leftMenu, TopRightMenu rightMenu) {
        // The last argument makes the window focusable, so it takes key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<LayoutItem> items;
        String background;
        String textColor;
        String dividerColor;
        // leftMenu wins when both are given. With both null this throws NullPointerException.
        if (leftMenu != null) {
            items = leftMenu.getItems();
            background = leftMenu.getBackgroundColor();
            textColor = leftMenu.getTextColor();
            dividerColor = leftMenu.getDividerColor();
        } else {
            items = rightMenu.getItems();
            background = rightMenu.getBackgroundColor();
            textColor = rightMenu.getTextColor();
            dividerColor = rightMenu.getDividerColor();
        }
        View content = getContentView();
        RecyclerView list = (RecyclerView) content.findViewById(R.id.menuList);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TopMenuAdapter(activity, items, textColor, dividerColor));
        // An empty colour means white. Any other value must parse with Color.parseColor, e.g.
        // "#FFFFFF", or this throws IllegalArgumentException. A background is also what lets
        // outside touches dismiss the window on older releases.
        setBackgroundDrawable(new ColorDrawable(TextUtils.isEmpty(background) ? Color.WHITE : Color.parseColor(background)));
        setOutsideTouchable(true);
    }
}
