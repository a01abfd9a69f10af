/*
 * Plays the media location passed in the launching intent through LibVLC onto a SurfaceView, and
 * acts as the MediaPlayerControl behind an Android MediaController so the standard controls drive
 * LibVLC. A new player is built in onResume and torn down in onPause and onDestroy. The playback
 * fraction is kept in lastPosition so it can be reapplied once the new player reports it is
 * seekable. Player events reach MyPlayerListener, which updates isPlaying and the end-of-media
 * flag, and start() rebuilds the whole player after the end was reached. Touches and clicks show
 * the controller for five seconds, a timebomb expiry pauses playback, and a message sent to the
 * handler releases the player and shows a dialog that finishes the activity.
 */
package com.lordemex.common.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;

import com.lordemex.common.R;
import com.lordemex.common.interfaces.ITimebombExpirationHandler;
import com.lordemex.common.video.TouchProxy;
import com.lordemex.common.video.VeraMediaController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

public class VideoActivity extends Activity implements MediaController.MediaPlayerControl, ITimebombExpirationHandler, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener, View.OnClickListener, TouchProxy.ITouchListener {
    public final static String TAG = VideoActivity.class.getSimpleName();

    public static final String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to this activity only while it is
     * alive.
     */
    public static Activity instance = null;

    private String mUrl;

    private SurfaceView mSurface;
    private SurfaceHolder holder;

    // media player
    private LibVLC libvlc;
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;
    private boolean isPlaying;
    private MediaController mMediaController;

    /**
     * Bound to the looper of the thread that constructs the activity; it reads "title" and
     * "message" from the message's data bundle.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String title = msg.getData().getString("title");
            String message = msg.getData().getString("message");

            // The position is read first because releasePlayer nulls mMediaPlayer.
            if (mMediaPlayer != null)
                lastPosition = mMediaPlayer.getPosition();
            releasePlayer();

            new AlertDialog.Builder(VideoActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    // The dialog cannot be cancelled, so OK is the only way out,
                                    // and it always reports RESULT_OK before finishing.
                                    VideoActivity.this.setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
        }
    };

    /**
     * Lets other code send a title/message bundle that stops playback and ends the activity
     * through the dialog above.
     */
    public Handler getHandler(){
        return handler;
    }

    /**
     * One listener for the activity's lifetime, registered again on every player that createPlayer
     * builds.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);
    // -2.0F marks "no stored position"
    private float lastPosition = -2.0F;
    /**
     * Set only by the EndReached event and cleared in start(); while true, onPause keeps the -2.0F
     * marker and start() rebuilds the player.
     */
    private boolean mediaEndReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        instance = this;

        Intent intent = getIntent();

        // The launching intent must carry extras; LOCATION holds the media string that every
        // createPlayer call plays.
        mUrl = intent.getExtras().getString(LOCATION);
        Log.d(TAG, "Playing back " + mUrl);

        mSurface = (SurfaceView) findViewById(R.id.surface);
        holder = mSurface.getHolder();
        // Only the presence of this extra counts, not its value; FLAG_SECURE blocks screenshots
        // and non-secure displays of the window.
        if(intent.getExtras().getString("screen_capture_disabled", null) != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The touch proxy reports touches back through notifyTouch.
        mTouchProxy = (TouchProxy) this.findViewById(R.id.touchproxy);
        mTouchProxy.setTouchListener(this);
    }

    // re-fit the surface to the new screen orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // After a release both dimensions are 0, so setSize returns early until the next
        // onNewVideoLayout.
        setSize(mVideoWidth, mVideoHeight);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh player on every resume; createPlayer releases any earlier one first.
        createPlayer(mUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the end was reached the -2.0F marker is kept, so the next start plays from the
        // beginning.
        if (mMediaPlayer != null && !mediaEndReached)
            lastPosition = mMediaPlayer.getPosition();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        releasePlayer();
    }

    /**
     * Scales the surface to the largest size that fits the window at the video's aspect ratio, and
     * fixes the buffer to the video's own size.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // A product of 0 or 1 (for example the 0×0 left by releasePlayer) leaves the layout
        // unchanged and avoids dividing by a zero height.
        if (mVideoWidth * mVideoHeight <= 1)
            return;

        if (holder == null || mSurface == null)
            return;

        // get screen size
        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();

        // getWindow().getDecorView() doesn't always take orientation into
        // account, we have to correct the values
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Example: a portrait window reported as 1920×1080 becomes 1080×1920.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        // Example: a 1080×1920 window and a 1920×1080 video give screenAR 0.5625 < videoAR 1.78,
        // so h = 1080 / 1.78 ≈ 607 and the surface is 1080×607.
        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // force surface buffer size
        holder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();

    }

    /**
     * Order matters: release the old player, build LibVLC, attach the video output to the surface
     * with this activity as callback, set the media, play, then create the controller. Any
     * exception along the way hides and drops the controller, releases whatever was built and
     * shows a toast.
     */
    private void createPlayer(String media) {
        releasePlayer();
        try {
            // Create a new media player
            final ArrayList<String> args = new ArrayList<>();
            // VLC options: OpenSL ES audio output, audio time stretching and the most verbose
            // logging.
            args.add("--aout=opensles");
            args.add("--audio-time-stretch");
            args.add("-vvv");
            libvlc = new LibVLC(this, args);
            holder = mSurface.getHolder();
            holder.setKeepScreenOn(true);
            mMediaPlayer = new MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);

            // Set up video output
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.setVideoView(mSurface);
            vout.addCallback(this);
            vout.attachViews();

            Media m = new Media(libvlc, media);
            mMediaPlayer.setMedia(m);
            m.release();
            mMediaPlayer.play();

            // Add media controller to video playback
            // set the activity as the mediaplayer control
            mMediaController = new VeraMediaController(this, (View) findViewById(R.id.activity_video));
            mMediaController.setMediaPlayer(this);
            
        } catch (Exception e) {
            Log.e(TAG, "Error creating player", e);
            hideController();
            mMediaController = null;
            releasePlayer();
            Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
        }
    }

    private void releasePlayer() {
        // With no LibVLC instance there is nothing to free, so the repeated calls from onPause,
        // onDestroy and createPlayer are harmless.
        if (libvlc == null)
            return;
        // The shown controls keep calling back into the player, so they go before it does.
        hideController();
        isPlaying = false;
        if (mMediaPlayer != null) {
            // The player is stopped and its views detached before it and then LibVLC are released.
            mMediaPlayer.stop();
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        holder = null;
        libvlc.release();
        libvlc = null;

        // Zeroed sizes make onConfigurationChanged a no-op until the next player reports its
        // layout.
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

        // Layouts with a zero width or height are ignored and the last size is kept.
        if (width * height == 0){
            return;
        }

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;

        setSize(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        Log.v(TAG, "onSurfacesCreated");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
        Log.v(TAG, "onSurfacesDestroyed");
    }

    private void onMediaEndReached(){
        // Clearing the stored position keeps SeekableChanged from jumping back into the finished
        // media.
        lastPosition = -2.0F;
        mediaEndReached = true;
    }

    /**
     * Helpers that keep the playing state in sync with the MediaPlayer events
     */
    private void startedPlaying() {
        Log.v(TAG, String.format("startedPlaying()"));
        isPlaying = true;
    }

    private void pausedPlaying() {
        Log.v(TAG, String.format("pausedPlaying()"));
        isPlaying = false;
    }

    private void stoppedPlaying() {
        Log.v(TAG, String.format("stoppedPlaying()"));
        isPlaying = false;
    }

    /*
     * The following methods are from MediaPlayerControl
     */
    @Override
    public void start() {
        Log.v(TAG, String.format("start()"));
        // Once the media has ended the player is rebuilt from mUrl, and 500 ms later a click is
        // performed on the surface.
        if(mediaEndReached) {
            mediaEndReached = false;
            mMediaController.hide();
            createPlayer(mUrl);
            mSurface.postDelayed(new Runnable(){

                @Override
                public void run() {
                    mSurface.performClick();
                }
            }, 500);
            return;
        }

        // With no stored position the media is set again from the parsed URI, so playback starts
        // at the beginning; otherwise the player jumps to the stored fraction.
        if(lastPosition == -2.0F) {
            Media m = new Media(libvlc, Uri.parse(mUrl));
            mMediaPlayer.setMedia(m);
            m.release();
        }
        else {
            mMediaPlayer.setPosition(lastPosition);
        }
        mMediaPlayer.play();
        isPlaying = true;
    }

    @Override
    public void pause() {
        Log.v(TAG, String.format("pause()"));
        mMediaPlayer.pause();
        // Stored as a fraction of the media length between 0 and 1, the same unit setPosition
        // takes.
        lastPosition = mMediaPlayer.getPosition();
        isPlaying = false;
    }

    @Override
    public int getDuration() {
        // LibVLC reports the length in milliseconds, the unit MediaController works in.
        float time = mMediaPlayer.getLength();
        Log.v(TAG, String.format("%s() = %f", "getDuration", time));
        return (int) time;
    }

    @Override
    public int getCurrentPosition() {
        // Example: a length of 120000 ms at position 0.25 gives 30000 ms.
        float time = getDuration() * mMediaPlayer.getPosition();
        Log.v(TAG, String.format("%s() = %f", "getCurrentPosition", time));
        return (int) time;
    }

    @Override
    public void seekTo(int i) {
        // Seeks are applied only while playing; otherwise the request is dropped.
        if(isPlaying()) {
            // Converts milliseconds back to a fraction, for example 30000 / 120000 = 0.25.
            float video_time = (float) i / getDuration();
            Log.v(TAG, String.format("%s() = %f", "seekTo", video_time));
            mMediaPlayer.setPosition(video_time);
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public int getBufferPercentage() {
        // Derived from the playback fraction: position 0.4 gives 40.
        float percent = (int) (mMediaPlayer.getPosition() * 100);
        Log.v(TAG, String.format("%s() = %f", "getBufferPercentage", percent));
        return (int) percent;
    }

    @Override
    public boolean canPause() {
        boolean result = true;
        Log.v(TAG, String.format("%s() = %b", "canPause", result));
        return result;
    }

    @Override
    public boolean canSeekBackward() {
        boolean result = mMediaPlayer.isSeekable();
        Log.v(TAG, String.format("%s() = %b", "canSeekBackward", result));
        return result;
    }

    @Override
    public boolean canSeekForward() {
        boolean result = mMediaPlayer.isSeekable();
        Log.v(TAG, String.format("%s() = %b", "canSeekForward", result));
        return result;
    }

    @Override
    public int getAudioSessionId() {
        int sessionId = 0;
        Log.v(TAG, String.format("%s() = %d", "getAudioSessionId", sessionId));
        return sessionId;
    }

    // Listeners
    private class MyPlayerListener implements MediaPlayer.EventListener {
        /**
         * Holds the activity weakly, so the player's listener does not keep it reachable by
         * itself.
         */
        private WeakReference<VideoActivity> mOwner;

        public MyPlayerListener(VideoActivity owner) {
            mOwner = new WeakReference<VideoActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            VideoActivity player = mOwner.get();

            // Events that arrive while the activity is finishing are ignored.
            if(player.isFinishing()) {
                return;
            }

            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.d(TAG, "MediaPlayer.Event.EndReached");
                    player.onMediaEndReached();
                    break;
                case MediaPlayer.Event.Playing:
                    Log.d(TAG, "MediaPlayer.Event.Playing");
                    player.startedPlaying();
                    break;
                case MediaPlayer.Event.Paused:
                    Log.d(TAG, "MediaPlayer.Event.Paused");
                    player.pausedPlaying();
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.d(TAG, "MediaPlayer.Event.Stopped");
                    player.stoppedPlaying();
                    break;
                case MediaPlayer.Event.Buffering:
                    Log.d(TAG, "MediaPlayer.Event.Buffering");
                    break;
                case MediaPlayer.Event.Vout:
                    Log.d(TAG, "MediaPlayer.Event.Vout");
                    break;
                case MediaPlayer.Event.ESAdded:
                    Log.d(TAG, "MediaPlayer.Event.ESAdded");
                    break;
                case MediaPlayer.Event.ESDeleted:
                    Log.d(TAG, "MediaPlayer.Event.ESDeleted");
                    break;
                case MediaPlayer.Event.EncounteredError:
                    Log.e(TAG, "MediaPlayer.Event.EncounteredError");
                    break;
                case MediaPlayer.Event.TimeChanged:
                    Log.d(TAG, "MediaPlayer.Event.TimeChanged");
                    break;
                case MediaPlayer.Event.PositionChanged:
                    Log.d(TAG, "MediaPlayer.Event.PositionChanged");
                    break;
                case MediaPlayer.Event.MediaChanged:
                    Log.d(TAG, "MediaPlayer.Event.MediaChanged");
                    break;
                case MediaPlayer.Event.Opening:
                    Log.d(TAG, "MediaPlayer.Event.Opening");
                    break;
                case MediaPlayer.Event.SeekableChanged:
                    Log.d(TAG, "MediaPlayer.Event.SeekableChanged");
                    // restore the stored position once seeking is possible
                    if(event.getSeekable()){
                        // Reapplies the fraction saved before the last release, once the new
                        // player can seek.
                        if (lastPosition != -2.0F) {
                            mMediaPlayer.setPosition(lastPosition);
                        }
                    }
                    break;
                case MediaPlayer.Event.PausableChanged:
                    Log.d(TAG, "MediaPlayer.Event.PausableChanged");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        showController();
    }

    /**
     * Runs the delayed auto-hide for the controller.
     */
    final Handler mMediaControllerShowHandler = new Handler();

    private void hideController(){
        if(mMediaController != null ) {
            mMediaController.hide();
            mMediaController.setVisibility( View.GONE );
        }
    }
    private void showController(){
        if(mMediaController != null) {
            mMediaController.setVisibility( View.VISIBLE );
            mMediaController.show();
            // Dropping pending hides makes each show restart the five-second timer.
            mMediaControllerShowHandler.removeCallbacksAndMessages(null);
            mMediaControllerShowHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideController();
                }
            }, 5000 );
        }
    }

    private TouchProxy mTouchProxy;
    @Override
    public void notifyTouch() {
        showController();
    }

    @Override
    public void onTimebombExpired() {
        // Playback is paused only if it is running, and the controls are hidden as well.
        if (isPlaying() && canPause()) {
            pause();
            hideController();
        }
    }
}
