package com.telvolio.webapp.views;

import com.telvolio.webapp.modes.BottomMenu;

/**
 * Clicks on the entries of a tab's sub-menu (PopupMenuWindow).
 */
public interface MenuClickListener {
    /**
     * The tapped sub-menu entry. Its popup is already dismissed when this runs.
     */
    void menuClick(BottomMenu item);
}
