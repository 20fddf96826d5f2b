package com.telvolio.webapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telvolio.webapp.browser.listeners.NetChangeListeners;

/**
 * Registered for CONNECTIVITY_ACTION while the page listens; tells the listener the new network type
 * with the labels the page's getNetType answers with.
 */
@SuppressWarnings("deprecation")
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * The array is indexed by NetworkUtils.getNetworkStatus, 0 to 5. Its order and its six entries
     * must match those codes, e.g. 4 gives "4G".
     */
    private static final String[] TYPES = {"未连接", "wifi", "2G", "3G", "4G", "未知网络"};

    private NetChangeListeners listener;

    public void setNetChangeListener(NetChangeListeners listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and nothing happens while no listener is set.
        if (listener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            listener.onNetType(TYPES[NetworkUtils.getNetworkStatus(context)]);
        }
    }
}
