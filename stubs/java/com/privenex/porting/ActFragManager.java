// Stands in for the office framework type com.privenex.porting.ActFragManager: keeps the open office activities and viewer fragments.
package com.privenex.porting;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The office's base activity and fragments register here (addActivity / setCurrentViewer /
 * setTextEditor) so that the launcher and the API facade find the open viewer.
 */
public class ActFragManager {
    private static final ActFragManager sInstance = new ActFragManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Fragment mCurrentViewer;
    private Fragment mTextEditor;

    public static ActFragManager getInstance() { return sInstance; }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) mActivities.add(activity);
    }
    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
    public synchronized void setCurrentViewer(Fragment viewer) { mCurrentViewer = viewer; }
    public synchronized void removeCurrentViewer(Fragment viewer) { if (mCurrentViewer == viewer) mCurrentViewer = null; }
    public synchronized void setTextEditor(Fragment editor) { mTextEditor = editor; }
    public synchronized void removeTextEditor(Fragment editor) { if (mTextEditor == editor) mTextEditor = null; }

    public synchronized Fragment getCurrentViewer() { return mCurrentViewer; }
    public synchronized Fragment getTextEditor() { return mTextEditor; }
    public synchronized boolean isCurrentViewer() { return mCurrentViewer != null || mTextEditor != null; }

    public void finishCurrentViewer() {
        Fragment f = getCurrentViewer();
        if (f == null) f = getTextEditor();
        Activity a = f != null ? f.getActivity() : null;
        if (a != null && !a.isFinishing()) a.finish();
    }

    public void finishAllActivity() {
        List<Activity> copy;
        synchronized (this) { copy = new ArrayList<>(mActivities); }
        for (Activity a : copy) if (!a.isFinishing()) a.finish();
    }
}
