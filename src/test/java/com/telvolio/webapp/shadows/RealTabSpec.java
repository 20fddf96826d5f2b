package com.telvolio.webapp.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets TabHost.TabSpec run its own code under Robolectric, to go with RealTabHost.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
