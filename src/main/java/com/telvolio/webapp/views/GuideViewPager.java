package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 引导页ViewPager：在最后一页继续向左滑动时通知 LastPageListener（每次滑动手势一次）。
 */
public class GuideViewPager extends ViewPager {

    private LastPageListener lastPageListener;
    private float downX;
    private boolean notified;
    private final int touchSlop;

    public GuideViewPager(Context context) {
        this(context, null);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLastPagerListener(LastPageListener listener) {
        this.lastPageListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts fresh, so each new swipe can notify again.
                downX = ev.getX();
                notified = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Fires on the last page once the finger is more than the touch slop left of where
                // it went down. With an empty adapter the count minus one is -1, so it never
                // fires.
                if (!notified && lastPageListener != null && getAdapter() != null
                        && getCurrentItem() == getAdapter().getCount() - 1 && downX - ev.getX() > touchSlop) {
                    notified = true;
                    lastPageListener.onTouchLast();
                }
                break;
        }
        // The event always goes on to the pager, so paging and the edge effect are unchanged.
        return super.dispatchTouchEvent(ev);
    }

    public interface LastPageListener {
        void onTouchLast();
    }
}
