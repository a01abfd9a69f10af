package com.selsafen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric creates the Application from the manifest, then this starts
 * the launcher activity, or the activity and intent named by -Dstart.activity, -Dstart.action, -Dstart.data
 * and -Dstart.type, writes the screen to target/screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {
    private static StubServer backend;

    /**
     * Starts the backend stand-in on 127.0.0.1 (once per JVM) and points the app at it, before
     * Robolectric creates the Application.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend();
    }

    public static StubServer backend() throws Exception {
        // A device has an ANDROID_ID (the app derives its device id and storage key from it); Robolectric's has none.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f5a4e0d15c0de");
        if (backend == null) {
            backend = StubServer.start(0, System.getProperty("start.backend.dir", "target/stub-server"));
            System.setProperty("selsafen.backend", "127.0.0.1:" + backend.port());
            System.setProperty("selsafen.backend.ca", backend.caPemPath());
        }
        return backend;
    }

    @Test
    public void run() throws Exception {
        Intent intent = intent(System.getProperty("start.activity"), System.getProperty("start.action"),
                System.getProperty("start.data"), System.getProperty("start.type"));
        Activity activity = launch(intent);
        File png = new File(System.getProperty("start.screen", "target/screen.png"));
        screenshot(activity, png);
        System.out.println("Screen of " + activity.getClass().getName() + " written to " + png.getAbsolutePath());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }

    /** The intent for the named activity, or the launcher's when none is named. */
    public static Intent intent(String activity, String action, String data, String type) {
        Intent intent = new Intent(action != null ? action : Intent.ACTION_MAIN);
        if (activity != null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        }
        if (data != null || type != null) {
            intent.setDataAndType(data != null ? Uri.parse(data) : null, type);
        }
        return intent;
    }

    /**
     * Starts the activity of the intent as the system would and lets its main looper run; when it
     * finishes at once after starting another activity, that one is started in turn.
     */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = null;
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        return activity;
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480, height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
