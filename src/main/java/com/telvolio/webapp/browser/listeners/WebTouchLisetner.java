package com.telvolio.webapp.browser.listeners;

/**
 * Vertical drag on a browser: distance from the touch-down point (negative = up), and whether
 * the gesture was cancelled.
 */
public interface WebTouchLisetner {
    void onTouchMoveWithCancel(float distance, boolean isCancel);
}
