/*
 * Passes connectivity broadcasts on to listeners held in one static list, which every receiver
 * instance shares. onReceive reacts to either the system connectivity action or the app's own
 * action. It asks WifiUtils whether internet is reachable and hands that boolean to each callback
 * in registration order. Listeners stay registered until they are removed or clearCallbacks
 * empties the list.
 */
package com.tortalio.kiosk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tortalio.kiosk.utils.WifiUtils;

import java.util.ArrayList;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Connectivity action for just specific app instance
     */
    public static final String CONNECTIVITY_ACTION = "com.tortalio.kiosk.CONNECTIVITY_CHANGE";

    /**
     * Callbacks notified when a connectivity action is received
     */
    private static final ArrayList<ConnectivityCallback> callbacks = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            String intentAction = intent.getAction();
            // The app's own action lets code inside this app force the same notification path
            // without a system broadcast.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction) || CONNECTIVITY_ACTION.equals(intentAction)) {
                for(ConnectivityCallback callback : callbacks) {
                    // Callbacks must not register or unregister from inside this method, because
                    // the for-each loop would then throw ConcurrentModificationException.
                    // WifiUtils is queried again for every callback.
                    callback.onNetworkConnectivityChange(WifiUtils.isInternetAccess(context));
                }
            }
        }
    }

    public static void registerCallback(ConnectivityCallback callback) {
        if(callback != null) {
            // Duplicates are found through equals, so one listener is never added, and never
            // notified, twice.
            if(!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void unRegisterCallback(ConnectivityCallback callback) {
        if(callback != null) {
            if(callbacks.contains(callback)) {
                // remove drops the first equal entry. Because registerCallback blocks duplicates,
                // that entry is the only one.
                callbacks.remove(callback);
            }
        }
    }

    public static void clearCallbacks() {
        // The list is static, so this removes the listeners for every receiver instance at once.
        callbacks.clear();
    }

    public interface ConnectivityCallback {
        void onNetworkConnectivityChange(boolean hasInternetAccess);
    }
}
