package com.selsafen.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteCompatibilityWalFlags;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lordemex.common.identity.IdentityManager;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.activities.AllFilesActivity;
import com.selsafen.android.ui.activities.ProtectedFilesOnlyActivity;
import com.selsafen.android.ui.activities.RegistrationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {

    /**
     * Runs before Robolectric creates the Application, so the backend address and CA path that
     * backend() puts into system properties are already set; the server itself is started only
     * once per JVM.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void launcherShowsRegistrationToAnUnregisteredUser() throws Exception {
        assertTrue(MainProcessManager.getInstance().isStarted());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The app's start leaves ProtectedFilesOnlyActivity enabled and AllFilesActivity disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), ProtectedFilesOnlyActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), AllFilesActivity.class)));

        // With no activity named, Start.intent targets the first launcher activity the package
        // manager resolves. Start.launch then follows up to five activities that finish right
        // after starting the next one.
        Activity screen = Start.launch(Start.intent(null, null, null, null));

        assertTrue(screen instanceof RegistrationActivity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_config_view).getVisibility());
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.dialog_continue)));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void appStartsOverTheDatabaseOfAnOlderVersion() throws Exception {
        // Drains replies meant for the previous test's app and drops its process-wide managers, so
        // this test starts as a new process would.
        Start.freshInstall();
        // the app's database as version 2 of the app left it, in the data folder the app is then given
        File old = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.selsafen.android-dataDir")
                .resolve("databases/selsafen").toFile();
        // openOrCreateDatabase does not create folders, so the databases directory is made first.
        old.getParentFile().mkdirs();
        // SQLite's WAL defaults, which a first open reads from the app's settings: set here, this open doesn't start the app
        SQLiteCompatibilityWalFlags.init(null);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE docs(id TEXT PRIMARY KEY, name TEXT, action INTEGER, role INTEGER DEFAULT 0, mime_type TEXT,"
                + " location TEXT, size INTEGER, is_fav INTEGER DEFAULT 0, created_at DATETIME)");
        db.execSQL("CREATE TABLE notifs(id INTEGER PRIMARY KEY AUTOINCREMENT, doc_id TEXT, doc_name TEXT, username TEXT,"
                + " type TEXT, action_user TEXT, system_id INTEGER, created_at DATETIME)");
        // user_version is SQLite's per-file version number, the one Android's SQLiteOpenHelper
        // compares with its own version to decide on an upgrade.
        db.execSQL("PRAGMA user_version = 2");
        // Closed before the app exists, so the app's own open is the only connection to this file.
        db.close();

        // With lazy loading, this first getApplication() creates the Application after the old
        // file is in place. The path check proves the app looks for its database exactly where
        // that file was written.
        assertEquals(old, RuntimeEnvironment.getApplication().getDatabasePath("selsafen"));
        assertTrue(MainProcessManager.getInstance().isStarted());
        // Starting over the old database leaves no identities, so the launcher still ends at
        // registration.
        assertEquals(0, IdentityManager.getInstance().getIdentities().size());
        assertTrue(Start.launch(Start.intent(null, null, null, null)) instanceof RegistrationActivity);
    }
}
