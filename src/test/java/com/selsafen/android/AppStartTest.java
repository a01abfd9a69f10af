package com.selsafen.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void launcherShowsRegistrationToAnUnregisteredUser() throws Exception {
        assertTrue(MainProcessManager.getInstance().isStarted());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), ProtectedFilesOnlyActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), AllFilesActivity.class)));

        Activity screen = Start.launch(Start.intent(null, null, null, null));

        assertTrue(screen instanceof RegistrationActivity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_config_view).getVisibility());
        assertTrue(Start.texts(screen).contains(screen.getString(R.string.dialog_continue)));
    }
}
