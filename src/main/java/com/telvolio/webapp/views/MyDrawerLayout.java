package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * DrawerLayout that accepts any measure mode: it takes the size it is offered as exact, so it can sit in
 * wrap_content parents (DrawerLayout itself throws unless measured EXACTLY).
 */
public class MyDrawerLayout extends DrawerLayout {

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the offered size is kept, and AT_MOST or UNSPECIFIED become EXACTLY. Under
        // UNSPECIFIED the size can be 0, which leaves the layout 0 wide or high.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }
}
