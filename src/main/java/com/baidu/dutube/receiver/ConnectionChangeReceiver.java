/*
 * Listens for connectivity broadcasts and posts a NetworkEvent on the shared event bus from
 * ServiceLocator. The event is DISCONNECTED when neither mobile nor Wi-Fi reports a connection,
 * and CONNECTED when either does.
 */
package com.baidu.dutube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dutube.core.ServiceLocator;

/**
 * 网络状态变化的Intent接收者
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // receive network info broadcast
        // post NetworkEvent to eventbus
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // When both the mobile and Wi-Fi infos are null, no event is posted at all.
        if (mobileNetInfo != null || wifiNetInfo != null) {
            // A null info counts as not connected, so a device with only Wi-Fi hardware is judged
            // by Wi-Fi alone.
            if ((mobileNetInfo == null || !mobileNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                //  no network connection
                NetworkEvent event = new NetworkEvent(NetworkEvent.STATE_CONNECTED);
                // The event is created with the connected value and then switched, so subscribers
                // receive state 1 (disconnected).
                event.state = NetworkEvent.STATE_DISCONNECTED;
                ServiceLocator.getInstance().getEventBus().post(event);
            } else {
                // network normally
                NetworkEvent event = new NetworkEvent(NetworkEvent.STATE_CONNECTED);
                ServiceLocator.getInstance().getEventBus().post(event);
            }
        }
    }

    /**
     * Plain event holder. This receiver only posts states 0 and 1.
     */
    public static class NetworkEvent {
        public static final int STATE_CONNECTED = 0;
        public static final int STATE_DISCONNECTED = 1;

        public static final int STATE_UNKNOWN = 2;

        public static final int STATE_ERROR = 3;

        public int state;

        public NetworkEvent(int state) {
            this.state = state;
        }
    }
}
