package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.modes.BottomMenuItemModel;

/**
 * Lets the page change one bottom tab (icon, text, colours, link, click event) or select it.
 */
public interface ChangeBottomMenuListener {
    void changeBottomMenu(BottomMenuItemModel model);
}
