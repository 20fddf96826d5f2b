/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the refresh-layout
 * interface (RefreshLayout) under the name the app calls it by.
 */
package com.scwang.smartrefresh.layout.a;

public interface h_2 {
    /** finishRefresh */
    h_2 n(boolean success);
}
