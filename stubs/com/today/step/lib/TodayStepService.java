// Stand-in for the TodayStepCounter library (com.today.step.lib), which is not served: a service counting today's
// steps from the framework's step-counter sensor. SportStepCommponent stops it with the broadcast it sends
// (action "com.telvolio.webapp.activity.MainActivity", flag "2").
package com.today.step.lib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayStepService extends Service implements SensorEventListener {
    private static final String STOP_ACTION = "com.telvolio.webapp.activity.MainActivity";

    private SensorManager sensorManager;
    private SharedPreferences preferences;

    private final ISportStepInterface.Stub binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return todaySteps();
        }
    };

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("2".equals(intent.getStringExtra("flag"))) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("today_step", MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        IntentFilter filter = new IntentFilter(STOP_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    /** The sensor counts since boot: today's steps are the count less the count at today's first reading. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int count = (int) event.values[0];
        String today = today();
        int base = preferences.getInt("base", count);
        if (!today.equals(preferences.getString("day", ""))) {
            base = count;
        } else if (count < preferences.getInt("last", 0)) {
            // the count restarted with a reboot: keep the steps already walked today
            base = count - preferences.getInt("steps", 0);
        }
        preferences.edit().putString("day", today).putInt("base", base).putInt("last", count)
                .putInt("steps", count - base).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int todaySteps() {
        return today().equals(preferences.getString("day", "")) ? preferences.getInt("steps", 0) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
