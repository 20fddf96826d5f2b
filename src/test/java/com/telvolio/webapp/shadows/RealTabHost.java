package com.telvolio.webapp.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (its built-in shadow keeps the tabs in a list and puts the
 * indicators into the TabHost instead of its TabWidget). Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
