/*
 * Reports connectivity changes to one listener through a single shared broadcast receiver
 * registered for CONNECTIVITY_ACTION. Registering creates the receiver once, swaps in the new
 * listener, and registers the receiver with the given context. On each broadcast the receiver
 * classifies the connection as Wi-Fi, mobile or none and passes that code on. Because the receiver
 * and its listener are static, a later registration replaces the earlier listener.
 */
package com.nortatec.app.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类，用来管理网络状态监听
 */

public class NetStateUtil {

    /**
     * Shared by every caller: it is created lazily on the first registration and kept afterwards.
     */
    private static NetStateBroadcastReceiver receiver;

    /**
     * 注册网络状态监听
     */
    public static void registerNetStateListener(Context context, NetStateListener listener) {
        if (receiver == null) {
            receiver = new NetStateBroadcastReceiver();
        }
        receiver.setListener(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver usually gets the current
        // state right after it is registered.
        context.registerReceiver(receiver, filter);

    }

    /**
     * 解注册网络状态监听
     */
    public static void unregisterNetStateListener(Context context) {
        // Must be preceded by registerNetStateListener on the same context. The listener is
        // cleared only when the context itself is the listener, for example an Activity that
        // implements the interface.
        context.unregisterReceiver(receiver);
        if (receiver.listener == context) {
            receiver.setListener(null);
        }
    }

    /**
     * 网络状态监听接口
     */
    public interface NetStateListener {

        /**
         * 网络状态改变回调
         * @param stateCode
         *          NetworkType.NET_NONE：                            无网络
         *          NetworkType.NET_WIFI / NetworkType.NET_MOBILE：   有网络
         */
        public void onNetStateChanged(int stateCode);

    }

    /**
     * 网络状态广播接收器
     */
    public static class NetStateBroadcastReceiver extends BroadcastReceiver {

        private NetStateListener listener;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络发生变化
                int netState = NetworkType.getNetworkType(context);
                if (listener != null) {
                    listener.onNetStateChanged(netState);
                }
            }
        }

        public void setListener(NetStateListener listener) {
            this.listener = listener;
        }
    }

    /**
     * 网络类型（连接方式）
     */
    public static class NetworkType {

        public static final int NET_NONE = 997;
        public static final int NET_WIFI = 998;
        public static final int NET_MOBILE = 999;

        /**
         * 获取当前连接的网络连接方式.
         * @param context 上下文
         * @return {@link #NET_NONE}、{@link #NET_WIFI}、{@link #NET_MOBILE}之一
         */
        public static int getNetworkType(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi is tested first, so a device connected to both Wi-Fi and mobile reports
            // NET_WIFI.
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return NET_WIFI;
            } else if (mobileInfo != null && mobileInfo.isConnected()) {
                return NET_MOBILE;
            }
            return NET_NONE;
        }

    }

}
