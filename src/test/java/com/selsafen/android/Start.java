package com.selsafen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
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

    /**
     * For a test class with several tests (with @LazyApplication ON, from @Before): each test starts on a freshly
     * installed app. The app's process-wide managers, which Robolectric's sandbox keeps from one test to the next,
     * are dropped as a new process would have none (after backend(), whose settings their classes read as they load).
     */
    public static StubServer freshInstall() throws Exception {
        StubServer server = backend();
        // replies still on their way to the previous test's app are delivered first, to that app's managers: they
        // belong to the process that this install replaces, so what they throw there is that process's
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException previousProcess) {
                // dropped with that process
            }
        }
        for (String name : new String[]{"com.lordemex.common.identity.IdentityManager", "com.lordemex.common.managers.ServiceManager",
                "com.lordemex.common.managers.EventsManager", "com.lordemex.common.managers.DocumentsManager",
                "com.lordemex.common.managers.NotificationsManager", "com.lordemex.common.managers.PolicyManager",
                "com.lordemex.common.managers.CertStoreManager", "com.lordemex.common.managers.NetworkManager",
                "com.lordemex.common.managers.FilesManager", "com.lordemex.common.managers.SecureStorageManager",
                "com.lordemex.common.managers.EncryptionManager", "com.lordemex.common.managers.ProcessManager",
                "com.selsafen.android.managers.MainProcessManager", "com.selsafen.android.SelsafenApplication",
                "com.lordemex.clipboard.VeraClipboardFactory"}) {
            for (java.lang.reflect.Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        return server;
    }

    public static StubServer backend() throws Exception {
        devicestandins.AndroidKeyStore.install();
        if (backend == null) {
            backend = StubServer.start(0, System.getProperty("start.backend.dir", "target/stub-server/" + ProcessHandle.current().pid()));
            System.setProperty("selsafen.backend", "127.0.0.1:" + backend.port());
            System.setProperty("selsafen.backend.ca", backend.caPemPath());
        }
        return backend;
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("start.user") != null) {
            register(System.getProperty("start.tenant", "demo"), System.getProperty("start.user"), System.getProperty("start.password"));
        }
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

    /** Lets the main looper run until the condition holds (network replies arrive on other threads). */
    public static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** The registration link of a tenant on the backend stand-in, as its invitation carries it. */
    public static Intent registrationLink(String tenant) throws Exception {
        String config = "{\"tenant\":\"" + tenant + "\",\"tenantURL\":\"https://127.0.0.1:" + backend().port() + "\"}";
        return new Intent(Intent.ACTION_VIEW, Uri.parse("selsafen://tenant?config="
                + Uri.encode(android.util.Base64.encodeToString(config.getBytes("UTF-8"), android.util.Base64.NO_WRAP))))
                .setClassName(RuntimeEnvironment.getApplication(), "com.selsafen.android.ui.activities.RegistrationActivity");
    }

    /**
     * Plays the browser of the activity's WebView: waits for the sign-in page the activity loads, submits its
     * form with the user's name and password, and hands the page's redirect (or its error) back to the
     * WebView's client, answering the password read that follows. Returns the redirect, null when refused.
     */
    public static String signIn(Activity activity, String user, String password) throws Exception {
        android.webkit.WebView web = activity.findViewById(R.id.webview);
        await("the sign-in page", () -> shadowOf(web).getLastLoadedUrl() != null
                && shadowOf(web).getLastLoadedUrl().contains("/res/authinit/"));
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        StringBuilder form = new StringBuilder("username=" + Uri.encode(user) + "&password=" + Uri.encode(password));
        for (String name : new String[]{"tenantName", "tenantURL", "type", "auth"}) {
            if (page.getQueryParameter(name) != null) {
                form.append('&').append(name).append('=').append(Uri.encode(page.getQueryParameter(name)));
            }
        }
        // trusted through the device's default roots, which the app's backend setting extends by the stand-in's CA
        javax.net.ssl.HttpsURLConnection post = (javax.net.ssl.HttpsURLConnection)
                new java.net.URL("https://127.0.0.1:" + backend().port() + "/res/authinit/login").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes("UTF-8"));
        String location = post.getHeaderField("Location");
        if (location == null) {
            return null;
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        if (shadowOf(web).getLastEvaluatedJavascriptCallback() != null) {
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + password + "\"");
        }
        return location;
    }

    /**
     * Registers the user on this device through the app's screens: the tenant's registration link, the
     * sign-in page, the enrollment and, on a first registration, the features tour; returns the screen the app then shows.
     */
    public static Activity register(String tenant, String user, String password) throws Exception {
        // starts that earlier steps left unfollowed (a chooser answered by result) are not this registration's next screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity registration = launch(registrationLink(tenant));
        if (signIn(registration, user, password) == null) {
            throw new AssertionError(user + " was refused");
        }
        await("the next screen", () -> shadowOf(registration).peekNextStartedActivity() != null);
        Activity next = launch(shadowOf(registration).getNextStartedActivity());
        if (next instanceof com.selsafen.android.ui.activities.FeaturesTutorialActivity) {
            // the features tour of a first registration: the user skips it
            next.findViewById(R.id.continueButton).performClick();
            next = launch(shadowOf(next).getNextStartedActivity());
        }
        return next;
    }

    /**
     * Robolectric's pipes are files, so a reader sees only what a provider's writing thread has written so far:
     * waits until the threads of that name are done, as a reader of a real pipe would wait for its end.
     */
    public static void awaitWriters(String threadName) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadName.equals(thread.getName())) {
                thread.join(60000);
            }
        }
    }

    /** Alice's other app of her tenant: the protection SDK with the tenant's SDK app credentials on the backend stand-in. */
    public static com.lordemex.sdk.Securer aliceSdk() throws Exception {
        com.lordemex.sdk.Sdk.initialize();
        com.lordemex.sdk.Context c = new com.lordemex.sdk.Context();
        c.setServerUrl("https://127.0.0.1:" + backend().port());
        c.setKeyServiceUrl("https://127.0.0.1:" + backend().port() + "/ks");
        c.setTenant("demo");
        c.setUserName("alice@demo.test");
        c.setAppId("demo-sdk-app");
        c.setAppSecret("demo-sdk-secret");
        c.setCurlOptCAInfo(backend().caPemPath());
        return new com.lordemex.sdk.Securer(c);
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
