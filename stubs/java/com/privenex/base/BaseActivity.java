// Stand-in for the office framework type com.privenex.base.BaseActivity: only the members this project's code uses.
package com.privenex.base;

import android.app.Activity;
import android.os.Bundle;
import com.privenex.porting.ActFragManager;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActFragManager.getInstance().addActivity(this);
        SdkInterface si = InterfaceManager.getInstance().getSdkInterface();
        if (si != null && si.mIActivityEvent != null) si.mIActivityEvent.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkInterface si = InterfaceManager.getInstance().getSdkInterface();
        if (si != null && si.mIActivityEvent != null) si.mIActivityEvent.onResume(this);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }

    protected void onOrientationChanged(int orientation) {}
    protected void onLocaleChanged(int locale) {}

    @Override
    protected void onDestroy() {
        ActFragManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        SdkInterface si = InterfaceManager.getInstance().getSdkInterface();
        if (si != null && si.mIActivityEvent != null) si.mIActivityEvent.onPause(this);
        super.onPause();
    }
}
