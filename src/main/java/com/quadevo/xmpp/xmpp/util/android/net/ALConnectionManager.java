/*
 * Keeps a process-wide record of the connection kind and passes changes on to listeners. init
 * reads the active network once; updateConnectionInfo replaces the stored kind and notifies every
 * registered listener, even when the kind has not changed.
 */
package com.quadevo.xmpp.xmpp.util.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录当前的网络连接类型，网络变化时通知已注册的 ALNetworkChangedListener
 */
public class ALConnectionManager {

    public enum ALConnectionType {
        TYPE_NONE,
        TYPE_MOBILE,
        TYPE_WIFI
    }

    /**
     * Copy-on-write, so a listener can register or remove itself during notification without
     * breaking the loop, which walks a snapshot.
     */
    private static final List<ALNetworkChangedListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * TYPE_NONE until init or the first update.
     */
    private static ALConnectionType mConnectionType = ALConnectionType.TYPE_NONE;

    /**
     * 读取当前的网络状态；之后的变化由网络广播经 updateConnectionInfo 传进来
     */
    public static void init(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        mConnectionType = getConnectionType(info);
    }

    public static void AddNetworkChangedListener(ALNetworkChangedListener listener) {
        // Null and an already registered listener are ignored, so each listener is called once per
        // update.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeNetworkChangedListener(ALNetworkChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 网络变化：无连接时通知 onDataConnectionLost，否则带上连接类型通知 onDataConnectionEstablished
     */
    public static void updateConnectionInfo(NetworkInfo info) {
        mConnectionType = getConnectionType(info);
        for (ALNetworkChangedListener listener : mListeners) {
            if (mConnectionType == ALConnectionType.TYPE_NONE) {
                listener.onDataConnectionLost();
            } else {
                listener.onDataConnectionEstablished(mConnectionType);
            }
        }
    }

    private static ALConnectionType getConnectionType(NetworkInfo info) {
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as TYPE_MOBILE.
        if (info == null || !info.isConnected()) {
            return ALConnectionType.TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ALConnectionType.TYPE_WIFI;
        }
        return ALConnectionType.TYPE_MOBILE;
    }
}
