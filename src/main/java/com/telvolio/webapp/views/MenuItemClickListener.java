package com.telvolio.webapp.views;

import com.telvolio.webapp.modes.FloatMenuItem;
import com.telvolio.webapp.uiconfig.LayoutItem;

/**
 * Clicks on the items of the navigation pop-up menu and of the floating menu.
 */
public interface MenuItemClickListener {
    /**
     * For rows of the navigation pop-up. The overload below is for floating-menu items.
     */
    void menuItemClick(LayoutItem item);

    void menuItemClick(FloatMenuItem item);
}
