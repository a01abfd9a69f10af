/*
 * Exercises the video screen under Robolectric by writing a small file into the app's files
 * directory and registering its duration with the shadow media metadata retriever. Each test then
 * launches the screen on that path through Start and checks the player, the controls' text, the
 * close-message dialog or playback after leaving and returning. The duration must be registered
 * before the screen is launched, because it is looked up by the file's URI. The backend is started
 * once for the whole class.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordemex.common.ui.activities.VideoActivity;
import com.selsafen.android.R;
import com.selsafen.android.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test, so all three tests share the same started backend.
        Start.backend();
    }

    /** A media file on the device whose length the device's media framework reports. */
    private static File media(String name, long millis) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The file only has to exist at this path; its reported length comes from the metadata
        // registered below, not from these bytes.
        Files.write(file.toPath(), new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("file://" + file.getAbsolutePath())), MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(millis));
        return file;
    }

    private static VideoActivity play(File file) throws Exception {
        Intent intent = Start.intent(VideoActivity.class.getName(), null, null, null)
                .putExtra(VideoActivity.LOCATION, file.getAbsolutePath());
        // Start.launch returns a plain Activity; the cast holds because the intent names
        // VideoActivity.
        return (VideoActivity) Start.launch(intent);
    }

    private static void touch(Activity activity) {
        View proxy = activity.findViewById(R.id.touchproxy);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10,10), with no matching UP, is the touch the first test relies
        // on to bring up the controls.
        proxy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** Texts of the windows the app added beside the activity's (the media controls). */
    private static List<String> controls() {
        List<String> texts = new ArrayList<>();
        // WindowManagerGlobal is hidden API, so it is reached by reflection; its mViews lists the
        // root view of every added window, the activity's own included, which is why the check
        // below uses contains.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(VideoActivityTest.class.getClassLoader(),
                "android.view.WindowManagerGlobal"), "getInstance");
        for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty TextViews are skipped so the collected list holds only visible labels.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void videoScreenPlaysTheMediaAndItsControlsShowItsLength() throws Exception {
        File file = media("holiday.mp4", 83000);

        VideoActivity video = play(file);
        touch(video);

        org.videolan.libvlc.MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        assertEquals("holiday.mp4", player.getMedia().getUri().getLastPathSegment());
        // 83000 ms is 1 minute 23 seconds, which the controls show as "01:23".
        assertEquals(83000, video.getDuration());
        assertTrue(video.isPlaying());
        // The failure message prints every collected text so a wrong format is visible in the
        // report.
        assertTrue(controls().toString(), controls().contains("01:23"));
    }

    @Test
    public void closeMessageStopsPlaybackAndTheDialogsOkClosesTheScreen() throws Exception {
        VideoActivity video = play(media("briefing.mp4", 60000));
        // The message carries only a data bundle with title and message and no what code.
        android.os.Message close = new android.os.Message();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("title", "Restricted document");
        data.putString("message", "Your access to this document was revoked.");
        close.setData(data);

        video.getHandler().sendMessage(close);
        // Idling the main looper delivers the message so the dialog exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your access to this document was revoked.", shadowOf(dialog).getMessage().toString());
        assertFalse(video.isPlaying());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK click posts work to the main looper; idling runs it before finishing and the
        // result are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
    }

    @Test
    public void screenLeftAndResumedAfterTheEndPlaysFromTheBeginning() throws Exception {
        Intent intent = Start.intent(VideoActivity.class.getName(), null, null, null)
                .putExtra(VideoActivity.LOCATION, media("lecture.mp4", 90000).getAbsolutePath());
        // Built through an ActivityController rather than Start.launch so the test can pause and
        // resume this instance.
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity video = screen.get();
        // the user drags the seek bar to the end
        video.seekTo(video.getDuration());
        // Seeking to the duration puts the position at the end, 90000 ms.
        assertEquals(90000, video.getCurrentPosition());

        // Pausing and resuming after the end is expected to restart playback from position 0.
        screen.pause().resume();

        assertTrue(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());
    }
}
