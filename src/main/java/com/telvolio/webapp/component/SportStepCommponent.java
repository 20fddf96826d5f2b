/*
 * Keeps one process-wide connection to a step-counting service that lives in another library,
 * reached only through reflection. openStep starts and binds the service, and once bound the
 * binder is wrapped through the AIDL Stub's asInterface. getCurrentTimeSportStep and isOpenStport
 * read that shared interface object. stopStep broadcasts a flag to the main activity, clears the
 * state and unbinds after a delay, so openStep can bind again later.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.telvolio.webapp.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * 运动步数核心组件
 */

public class SportStepCommponent {
    /**
     * sportstep接口对象
     */
    private Object sportStepInterface;
    //运动步数
    private volatile static SportStepCommponent singleSportStep = null;
    /**
     * The activity passed to the openStep call that bound the service; stopStep unbinds through
     * it, not through the activity passed to stopStep.
     */
    private Context context;
    /**
     * Non-null from the bind in openStep until the connect failure or stopStep clears it; openStep
     * does nothing while it is set.
     */
    private ServiceConnection conn;

    private SportStepCommponent() {

    }

    /**
     * 获取运动步数单例
     */
    public static SportStepCommponent getStepInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that pass the first, unlocked check.
        if (singleSportStep == null) {
            synchronized (SportStepCommponent.class) {
                if (singleSportStep == null) {
                    singleSportStep = new SportStepCommponent();
                }
            }
        }
        return singleSportStep;
    }

    /**
     * 打开运动步数
     */
    public void openStep(Activity context) {
        Activity activityContext = context;
        try {
            // Guard against binding twice; after a failed connect or a stopStep, conn is null
            // again and a new call binds afresh.
            if (conn == null) {
                this.context = context;
                final Class<?> mClass = Class.forName("com.today.step.lib.TodayStepService");
                Intent intent = new Intent(context, mClass);
                // The service is started before it is bound, so it keeps running while not bound.
                context.startService(intent);
                //绑定服务
                conn = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            // If wrapping the binder fails, the user gets a toast, the service is
                            // unbound and conn is reset, so a later openStep can retry.
                            initSportStepInterface(service);
                        } catch (Exception e) {
                            Toast.makeText(activityContext, "计步功能开启失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            activityContext.unbindService(this);
                            conn = null;
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                };
                // BIND_AUTO_CREATE creates the service if needed; sportStepInterface stays null
                // until onServiceConnected runs.
                context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭运动步数
     */
    public void stopStep(Activity context) {
        Intent intent = new Intent();
        // With no interface (never connected or already stopped) the broadcast is still sent, but
        // nothing is unbound.
        if (sportStepInterface == null) {
            intent.putExtra("flag", "2");
            intent.setAction("com.telvolio.webapp.activity.MainActivity");
            context.sendBroadcast(intent);
            return;
        }
        if (conn == null) {
            return;
        }
        // The context and connection are copied, and the fields cleared, before the unbind is
        // scheduled, so isOpenStport is false at once and openStep can rebind during the delay.
        final Context boundContext = this.context;
        final ServiceConnection boundConn = conn;
        conn = null;
        sportStepInterface = null;
        intent.putExtra("flag", "2");
        intent.setAction("com.telvolio.webapp.activity.MainActivity");
        context.sendBroadcast(intent);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unbinding waits one second on a background thread after the broadcast; if
                    // the thread is interrupted, the unbind is skipped.
                    Thread.sleep(1000);
                    boundContext.unbindService(boundConn);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * 打开状态。
     */
    public boolean isOpenStport() {
        return sportStepInterface != null;
    }

    /**
     * 初始化、接口
     */
    private void initSportStepInterface(IBinder service) throws Exception {
        // Scans the interface's nested classes for its Stub. If none is found, no exception is
        // thrown and sportStepInterface stays null.
        Class<?> mClass = Class.forName("com.today.step.lib.ISportStepInterface");
        Class<?>[] classes = mClass.getDeclaredClasses();
        Class<?> stubClass = null;
        for (Class<?> declaredClass :
                classes) {
            LogUtils.log(declaredClass.getName());
            if (declaredClass.getName().equals("com.today.step.lib.ISportStepInterface$Stub")) {
                stubClass = declaredClass;
            }
        }
        if (stubClass != null) {
            Method asInterface = stubClass.getMethod("asInterface", IBinder.class);
            sportStepInterface = asInterface.invoke(null, service);
        }
    }

    /**
     * 获取今天间对应步数
     */
    public int getCurrentTimeSportStep() throws Exception {
        // Returns -1 while not connected; otherwise the value comes from the service's
        // getCurrentTimeSportStep, and reflection errors propagate to the caller.
        int step = -1;
        if (sportStepInterface != null) {
            //利用反射调用今天计步Lib
            Class<?> mClass = Class.forName("com.today.step.lib.ISportStepInterface");
            Method getCurrentTimeSportStep = mClass.getMethod("getCurrentTimeSportStep");
            step = (int) getCurrentTimeSportStep.invoke(sportStepInterface);
        }
        return step;
    }
}
