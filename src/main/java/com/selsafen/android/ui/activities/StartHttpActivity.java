/*
 * Starts HttpService and finishes right away without setting any layout, so the activity only
 * serves as a launch point for the service.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selsafen.android.webserver.HttpService;

public class StartHttpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("StartHttpActivity", "onCreate");
        final Intent httpServiceIntent = new Intent(this, HttpService.class);
        startService(httpServiceIntent);
        finish();
    }
}
