/*
 * Callback for a tab that is tapped again, with its item, position and a changed flag.
 */
package com.telvolio.webapp.fragment;

import com.telvolio.webapp.uiconfig.LayoutItem;

public interface OnTabReselectListener {
    void onTabReselect(LayoutItem item, int position, boolean isChangedItem);
}
