// Stands in for libVLC's video output: it keeps the view it is given and tells its callbacks when the
// views are attached and detached; nothing is drawn.
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class IVLCVout {
    public interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    public interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private SurfaceView videoView;
    private boolean attached;

    public void setVideoView(SurfaceView view) {
        videoView = view;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void attachViews() {
        attached = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfacesCreated(this);
        }
    }

    public void detachViews() {
        attached = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSurfacesDestroyed(this);
        }
    }

    public boolean areViewsAttached() {
        return attached;
    }
}
