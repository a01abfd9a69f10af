// Stand-in for the office framework type com.privenex.base.CommonFragment: only the members this project's code uses.
package com.privenex.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.progress.PhBaseProgress;
import com.privenex.common.progress.PhDefaultViewProgress;
import com.privenex.common.progress.PhProgressFactory;
import com.privenex.document.extension.actionbar.PhEditActionBar;

import java.util.EnumSet;

public abstract class CommonFragment extends ActivityFragment {
    protected PhEditActionBar mActionBar;
    protected DialogFragment mDialog;
    protected PhBaseProgress mProgress;
    private final EnumSet<DialogViewType> mCreatedDialogs = EnumSet.noneOf(DialogViewType.class);

    public Intent getIntent() { return getActivity() != null ? getActivity().getIntent() : new Intent(); }
    public View findViewById(int id) {
        View v = getView() != null ? getView().findViewById(id) : null;
        if (v == null && getActivity() != null) v = getActivity().findViewById(id);
        return v;
    }
    public Object getSystemService(String name) { return getActivity().getSystemService(name); }
    public Context getApplicationContext() { return getActivity().getApplicationContext(); }
    public boolean isFinishing() { Activity a = getActivity(); return a == null || a.isFinishing(); }
    public void sendBroadcast(Intent intent) { getActivity().sendBroadcast(intent); }
    public View getCurrentFocus() { return getActivity() != null ? getActivity().getCurrentFocus() : null; }
    public WindowManager getWindowManager() { return getActivity().getWindowManager(); }
    public Window getWindow() { return getActivity().getWindow(); }
    public int getOrientation() { return getResources().getConfiguration().orientation; }

    public boolean dispatchTouchEvent(MotionEvent event) { return false; }
    public void onWindowFocusChanged(boolean hasFocus) {}
    public void isSdCardAction(String sCardAction) {}
    public void finishByMultipleLauncher(int cmdValue) { finish(); }
    protected void onLocaleChanged(int locale) {}
    protected void onOrientationChanged(int orientation) {}

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }
    public void setOnMouseRightButtonClickListener(View view, Object listener) {}

    /** Shows the progress of the given type; params as the progress type reads them. */
    public void onProgress(PhProgressFactory.ProgressType type, Object... params) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        onStopProgress(type);
        PhDefaultViewProgress progress = new PhDefaultViewProgress();
        progress.setProgress(type, params);
        mProgress = progress;
        try {
            progress.show(getFragmentManager(), String.valueOf(type));
        } catch (IllegalStateException e) {
            mProgress = null;
        }
    }

    public void onStopProgress(PhProgressFactory.ProgressType type) {
        if (mProgress != null) {
            try { mProgress.dismissAllowingStateLoss(); } catch (IllegalStateException ignored) {}
            mProgress = null;
        }
    }

    /** Shows the dialog of the given type; the framework's dialog factory reads the params. */
    public void onDialog(DialogViewType type, Object... params) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        mCreatedDialogs.add(type);
        mDialog = PhDialogFactory.create(this, type, params);
        if (mDialog != null) {
            try { mDialog.show(getFragmentManager(), type.name()); } catch (IllegalStateException ignored) {}
        }
    }

    public boolean isCreatedDialog(DialogViewType type) { return mCreatedDialogs.contains(type); }
}
