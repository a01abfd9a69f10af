// Stands in for libVLC's player: it plays nothing, but keeps the media it was given, its length, the
// position it is set to and its state, and reports state changes as libVLC's events.
package org.videolan.libvlc;

import org.videolan.libvlc.interfaces.IVLCVout;

public class MediaPlayer {
    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;

        public final int type;
        private final boolean seekable;

        public Event(int type, boolean seekable) {
            this.type = type;
            this.seekable = seekable;
        }

        public boolean getSeekable() {
            return seekable;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final IVLCVout vout = new IVLCVout();
    private EventListener listener;
    private Media media;
    private long length = -1;
    private float position;

    /**
     * libVLC's own player is created natively on this LibVLC instance; this stub ignores the
     * argument.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
        this.length = media.getDuration();
        this.position = 0;
        send(Event.MediaChanged);
        send(Event.SeekableChanged);
    }

    public Media getMedia() {
        return media;
    }

    /**
     * libVLC starts playback asynchronously and reports its events later; this stub decodes
     * nothing and sends only Playing, at once.
     */
    public void play() {
        if (media != null) {
            send(Event.Playing);
        }
    }

    public void pause() {
        send(Event.Paused);
    }

    public void stop() {
        send(Event.Stopped);
    }

    /** A released player reports no more events and lets go of its media. */
    public void release() {
        listener = null;
        media = null;
    }

    public long getLength() {
        return length;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        // No seek happens, unlike libVLC: the clamped value is only stored, and reaching 1 reports
        // EndReached at once.
        this.position = Math.max(0f, Math.min(1f, position));
        send(Event.PositionChanged);
        if (this.position >= 1f) {
            send(Event.EndReached);
        }
    }

    public boolean isSeekable() {
        return media != null && length > 0;
    }

    private void send(int type) {
        if (listener != null) {
            listener.onEvent(new Event(type, isSeekable()));
        }
    }
}
