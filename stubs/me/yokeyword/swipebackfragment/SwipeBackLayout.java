/*
 * Stand-in for SwipeBackFragment (me.yokeyword.swipebackfragment), which is not served: holds a fragment's
 * view; dragging it from the left edge moves it aside, and letting go past a third of the width pops the
 * fragment from its back stack.
 */
package me.yokeyword.swipebackfragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final int edgeSize;
    private final int touchSlop;
    private Fragment fragment;
    private View content;
    private float downX;
    private boolean fromEdge;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void attachToFragment(Fragment fragment, View view) {
        this.fragment = fragment;
        this.content = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                fromEdge = downX < edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = fromEdge && ev.getX() - downX > touchSlop;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return fromEdge || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content.getTranslationX() > getWidth() / 3f) {
                    content.animate().translationX(getWidth()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (fragment.isAdded()) {
                                fragment.getFragmentManager().popBackStack();
                            }
                        }
                    });
                } else {
                    content.animate().translationX(0).setListener(null);
                }
                break;
        }
        return true;
    }
}
