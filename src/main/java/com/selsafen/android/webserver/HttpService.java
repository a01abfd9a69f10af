/*
 * Hosts the local WebServer: built in onCreate, its thread started on a start command and stopped
 * in onDestroy; binding is not supported.
 */
package com.selsafen.android.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lordemex.common.virt.Utils;

public class HttpService extends Service {
	
	private final static String TAG = "HttpService";
	private WebServer mServer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.logV(TAG, "HttpService is running");
		mServer = new WebServer(this);
	}
	
	@Override
	public void onDestroy() {
		Utils.logV(TAG, "HttpService has stopped");
		mServer.stopThread();
		super.onDestroy();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.logV(TAG, "onStartCommand");
        mServer.startThread();
        // Repeated start commands return early inside startThread; START_STICKY asks the system to
        // recreate the service if it is killed.
        return START_STICKY;
    }

}
