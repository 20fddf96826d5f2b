package com.telvolio.webapp.utils;

import android.os.CountDownTimer;

/**
 * Countdown on the main thread: onTick every interval (the first at start) with the time left, then
 * onFinish; cancel() stops it.
 */
public abstract class TickTimer extends CountDownTimer {

    /**
     * millisInFuture is the whole run and countDownInterval the gap between onTick calls, both in
     * ms.
     */
    public TickTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
