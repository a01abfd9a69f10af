/*
 * Shows a static screen with the auto-config view visible and the progress bar hidden. Its
 * continue button opens MainActivity and finishes this screen.
 */
package com.selsafen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selsafen.android.R;

public class NavigateBackActivity extends VeraActivity<ActivityHelper> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate_back);

        findViewById(R.id.auto_config_view).setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.progress_view)).setVisibility(View.GONE);

        final Button gotIt = (Button) findViewById(R.id.continue_button);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity, which reruns proceed() and its registration checks, then
                // finishes this screen so it leaves the back stack.
                Intent intent = new Intent(NavigateBackActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        });
        // Keeps the soft keyboard hidden when this screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public ActivityHelper createActivityHelper() {
        return new ActivityHelper();
    }
}
