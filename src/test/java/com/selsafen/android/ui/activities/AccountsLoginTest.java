package com.selsafen.android.ui.activities;

import android.app.Activity;

import com.lordemex.common.identity.Identity;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static com.selsafen.android.ui.activities.AccountsTest.accountOptions;
import static com.selsafen.android.ui.activities.AccountsTest.getString;
import static com.selsafen.android.ui.activities.AccountsTest.identity;
import static com.selsafen.android.ui.activities.AccountsTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: a user logs out from the accounts drawer and logs in again (see AccountsTest). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountsLoginTest {

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void aUserLogsInAgainAfterLoggingOut() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        String firstDevice = identity("demo").getSettings().getDeviceId();

        tap(accountOptions(main, "alice@demo.test"), getString(R.string.dialog_logout_title));
        Start.await("the logout", main::isFinishing);
        assertTrue(MainProcessManager.getInstance().isLoggedOut(identity("demo")));

        Activity login = Start.launch(shadowOf(main).getNextStartedActivity());
        assertTrue(login.getClass().getName(), login instanceof RegistrationActivity);
        assertNotNull(Start.signIn(login, "alice@demo.test", "alice-password"));
        Start.await("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity again = Start.launch(shadowOf(login).getNextStartedActivity());

        assertTrue(again.getClass().getName(), again instanceof MainActivity);
        Identity alice = identity("demo");
        assertNotNull(alice.getSettings().getUserToken());
        assertFalse(firstDevice.equals(alice.getSettings().getDeviceId()));
    }
}
