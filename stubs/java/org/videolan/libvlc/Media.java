// Stands in for libVLC's media: it keeps its location and reads its length from the media's metadata;
// nothing is decoded.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class Media {
    private final LibVLC libVLC;
    private final Uri uri;

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.parse(path.startsWith("/") ? "file://" + path : path));
    }

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    /** The player that was given this media keeps it; nothing native is held here. */
    public void release() {
    }

    public Uri getUri() {
        return uri;
    }

    /** The length in milliseconds, or -1 when the media's metadata doesn't tell. */
    public long getDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(libVLC.context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
