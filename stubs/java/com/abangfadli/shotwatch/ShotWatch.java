// Stands in for the screenshot-watch library (not served): while registered it watches the media
// store's images and reports each new one whose path or name says it is a screenshot.
package com.abangfadli.shotwatch;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class ShotWatch {
    public interface Listener {
        void onScreenShotTaken(ScreenshotData data);
    }

    private final ContentResolver resolver;
    private final Listener listener;
    private final ContentObserver observer;

    public ShotWatch(ContentResolver resolver, Listener listener) {
        this.resolver = resolver;
        this.listener = listener;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                report(uri);
            }
        };
    }

    public void register() {
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        resolver.unregisterContentObserver(observer);
    }

    private void report(Uri uri) {
        if (uri == null) {
            return;
        }
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = resolver.query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(1), path = cursor.getString(2);
                String text = ((name == null ? "" : name) + " " + (path == null ? "" : path)).toLowerCase();
                if (text.contains("screenshot")) {
                    listener.onScreenShotTaken(new ScreenshotData(cursor.getLong(0), name, path));
                }
            }
        }
    }
}
