/*
 * Registers a receiver for the connectivity change broadcast for the activity's whole life, from
 * onCreate until onDestroy unregisters it. Each broadcast calls onConnectivityChange, which
 * subclasses override.
 */
package com.selsafen.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class BaseActivity<Helper_T extends ActivityHelper> extends VeraActivity<Helper_T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectivityReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mConnectivityReceiver);
    }

    /**
     * This default is empty, and it is called on the main thread for each broadcast received.
     */
    protected void onConnectivityChange() {
    }

    BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    };
}
