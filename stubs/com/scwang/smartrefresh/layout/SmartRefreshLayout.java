/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: pull-to-refresh around
 * one content view, with an optional ClassicsHeader child shown above it while pulling. Only the calls the
 * app makes.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private OnRefreshListener listener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    /** The header slides away. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored, and the header and content snap back at once with no
        // finished text or animation, unlike SmartRefreshLayout, which shows a finished or failed
        // state first.
        refreshing = false;
        moveTo(0);
        return this;
    }

    private ClassicsHeader header() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                return (ClassicsHeader) getChildAt(i);
            }
        }
        return null;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ClassicsHeader)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        ClassicsHeader header = header();
        return header == null || header.getHeight() == 0 ? 60 * getResources().getDisplayMetrics().densityDpi / 160 : header.getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void place() {
        ClassicsHeader header = header();
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            header.setText(refreshing ? ClassicsHeader.REFRESHING : offset >= headerHeight() ? ClassicsHeader.RELEASE : ClassicsHeader.PULL);
        }
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void moveTo(float target) {
        offset = target;
        place();
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1) || view.getScrollY() > 0) {
            return true;
        }
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 && canScrollUp(((ViewGroup) view).getChildAt(0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!enableRefresh || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !canScrollUp(content)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (ev.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerHeight() && listener != null) {
                    refreshing = true;
                    moveTo(headerHeight());
                    listener.onRefresh(this);
                } else {
                    moveTo(0);
                }
                break;
        }
        return true;
    }
}
