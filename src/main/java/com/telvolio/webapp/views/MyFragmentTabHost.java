package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FragmentTabHost that is only the tab bar: the pages' container (containerId) lies elsewhere in the window, so
 * the bar can be resized, hidden and slid on its own. FragmentTabHost insists on finding that container among its
 * own children when it is set up; a stand-in with the id is held just while it checks (the pages are still
 * placed by id in the window's container).
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        FrameLayout standIn = null;
        if (findViewById(containerId) == null) {
            standIn = new FrameLayout(context);
            standIn.setId(containerId);
            // Given a 0×0 size, it takes no room while attached.
            addView(standIn, new LayoutParams(0, 0));
        }
        super.setup(context, manager, containerId);
        if (standIn != null) {
            // Removed as soon as setup returns, so the bar never lays out or draws it.
            removeView(standIn);
        }
    }
}
