package com.telvolio.webapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Slides the title bar or the tab bar shut and open by animating its height.
 */
public class NavAnimationUtils {

    /**
     * 300 ms for each slide.
     */
    private static final long DURATION = 300;

    /** Height from h to 0, laying the page root out again as it goes; the bar ends GONE, at height 0. */
    public static void hide(final View bar, final View root, int h) {
        // The root is laid out again on every frame, so the page fills the space the bar gives up.
        ValueAnimator animator = heightAnimator(bar, root, h, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bar.setVisibility(View.GONE);
                // A GONE view is not laid out again, so it would keep the last frame's height.
                bar.setBottom(bar.getTop());
            }
        });
        animator.start();
    }

    /** Makes the bar visible and grows it from 0 to h. */
    public static void show(View bar, int h) {
        // The bar is made visible before the animation starts at 0, so the first frames lay it out
        // at small heights.
        bar.setVisibility(View.VISIBLE);
        heightAnimator(bar, null, 0, h).start();
    }

    private static ValueAnimator heightAnimator(final View bar, final View root, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Changing height in the LayoutParams takes effect only after requestLayout.
                bar.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                bar.requestLayout();
                if (root != null) {
                    root.requestLayout();
                }
            }
        });
        return animator;
    }
}
