// Stand-in for the office framework type com.privenex.common.broadcast.CloseInstanceReceiver: only the members this project's code uses.
package com.privenex.common.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the office activity on the broadcast com.privenex.polarisoffice7.CLOSE of another instance. */
public class CloseInstanceReceiver extends BroadcastReceiver {
    private int mInternalCmdType = -1;

    public void setInternalCmdType(int type) { mInternalCmdType = type; }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof Activity && intent.getIntExtra("INTCMD", -1) != mInternalCmdType) {
            ((Activity) context).finish();
        }
    }
}
