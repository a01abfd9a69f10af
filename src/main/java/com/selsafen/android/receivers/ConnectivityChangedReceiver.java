/*
 * Tells each registered listener whether the device is online whenever a connectivity broadcast
 * arrives. register and unregister change a listener list that is guarded by the receiver's lock.
 * onReceive calls the listeners from a copy of that list.
 */
package com.selsafen.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordemex.common.interfaces.IConnectivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE (registered by MainProcessManager) and tells each
 * registered listener whether the device went online or offline.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {

    /**
     * Guarded by this: register, unregister and the copy made in onReceive all synchronize on the
     * receiver.
     */
    private final List<IConnectivityListener> mListeners = new ArrayList<>();

    /**
     * A null listener, or one already in the list, is ignored, so each listener is called once per
     * broadcast.
     */
    public synchronized void register(IConnectivityListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregister(IConnectivityListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = isOnline(context, intent);
        List<IConnectivityListener> listeners;
        synchronized (this) {
            // The snapshot is taken under the lock and the callbacks run outside it. A listener
            // can therefore register or unregister from its callback without changing the list
            // being iterated.
            listeners = new ArrayList<>(mListeners);
        }
        for (IConnectivityListener listener : listeners) {
            if (online) {
                listener.notifyOnline();
            } else {
                listener.notifyOffline();
            }
        }
    }

    private static boolean isOnline(Context context, Intent intent) {
        // The broadcast's no-connectivity flag means offline right away. Otherwise the device is
        // online only when there is an active network and it is connected; a missing
        // ConnectivityManager counts as offline.
        if (intent != null && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
