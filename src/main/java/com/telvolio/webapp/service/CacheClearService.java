/*
 * Checks the size of the app's internal cache directory once, after a delay, and clears it when it
 * is too large. The delay and the size limit come from AppConfig. onCreate builds the Timer and
 * its task, onStartCommand schedules the task, and the task stops the service after its check.
 * onDestroy then cancels the timer.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.CommonUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CacheClearService extends Service {

    /**
     * Captured in onCreate and read on the Timer thread.
     */
    File cacheDir;
    private Timer timer;
    private TimerTask clearTask;
    private long intervalMs;

    public CacheClearService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        cacheDir = getCacheDir();
        timer = new Timer();
        clearTask = new TimerTask() {
            @Override
            public void run() {

                // Converts bytes to megabytes: 52,428,800 bytes gives 50.0 MB.
                double mb = CommonUtils.getDirSize(cacheDir) / (1024.0 * 1024);
                // The limit is in megabytes; a size equal to it also triggers clearing.
                if (mb >= AppConfig.getInstance(CacheClearService.this).cacheMaxSize){
                    CommonUtils.clearCacheFolder(CacheClearService.this, 0);
                }
                // Runs whether or not clearing happened. Stopping the service calls onDestroy,
                // which cancels the timer, so the repeating schedule ends after this check.
                stopSelf();
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppConfig appConfig = AppConfig.getInstance(this);
        // The config value is in seconds: 3600 gives 3,600,000 ms.
        intervalMs = appConfig.cacheClearInterval * 1000L;
        // An interval of 0 or less schedules nothing, and the service keeps running without a
        // check.
        if (timer != null && clearTask != null && intervalMs > 0){
            // A Timer task can only be scheduled once, so a second onStartCommand on the same
            // instance leaves the scheduled check as it is.
            timer.schedule(clearTask,intervalMs,intervalMs);
            clearTask = null;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further runs of the task and ends the Timer thread.
        if (timer != null){
            timer.cancel();
        }
    }
}
