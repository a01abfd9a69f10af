/*
 * Starts HttpService once the device finishes booting, so the local web server runs without the
 * app being opened; other broadcast actions are ignored.
 */
package com.selsafen.android.webserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordemex.common.virt.Utils;

public class BootBroadcastReceiver extends BroadcastReceiver {
	
	private final static String TAG = "BootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getAction();
		if(Intent.ACTION_BOOT_COMPLETED.equals(str)) {
			Utils.logV(TAG, "Boot completed intent received");
			
			Intent startServiceIntent = new Intent("com.selsafen.android.webserver.HttpService");
			// setClass makes the intent explicit, so the service is resolved by class rather than
			// by the action string.
			startServiceIntent.setClass(context, HttpService.class);
			context.startService(startServiceIntent);
		}
	}

}
