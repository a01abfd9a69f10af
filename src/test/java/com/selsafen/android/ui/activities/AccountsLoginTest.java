/*
 * Drives logout and sign-in from the main screen's accounts drawer using AccountsTest's helpers.
 * Each test taps a row option, launches the activity the finishing screen started, and signs in
 * again through Start.signIn. The three cases are a logout followed by a new sign-in, pressing
 * back on the sign-in screen, and logging accounts out after one was renewed following a forced
 * session timeout. Each step waits for its effect with Start.await before reading state, because
 * logout and renewal complete asynchronously.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.ProcessManager;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.selsafen.android.ui.activities.AccountsTest.accountOptions;
import static com.selsafen.android.ui.activities.AccountsTest.getString;
import static com.selsafen.android.ui.activities.AccountsTest.identity;
import static com.selsafen.android.ui.activities.AccountsTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user logs out from the accounts drawer and logs in again (see AccountsTest). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountsLoginTest {

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void aUserLogsInAgainAfterLoggingOut() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        // The device id is recorded before logout so the next sign-in can be shown to register
        // under a different one.
        String firstDevice = identity("demo").getSettings().getDeviceId();

        tap(accountOptions(main, "alice@demo.test"), getString(R.string.dialog_logout_title));
        Start.await("the logout", main::isFinishing);
        assertTrue(MainProcessManager.getInstance().isLoggedOut(identity("demo")));

        // The sign-in screen is the activity the main screen started as it finished.
        Activity login = Start.launch(shadowOf(main).getNextStartedActivity());
        assertTrue(login.getClass().getName(), login instanceof RegistrationActivity);
        assertNotNull(Start.signIn(login, "alice@demo.test", "alice-password"));
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line can take it.
        Start.await("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity again = Start.launch(shadowOf(login).getNextStartedActivity());

        assertTrue(again.getClass().getName(), again instanceof MainActivity);
        Identity alice = identity("demo");
        assertNotNull(alice.getSettings().getUserToken());
        assertFalse(firstDevice.equals(alice.getSettings().getDeviceId()));
    }

    @Test
    public void backOnTheSignInScreenAfterALogoutLeavesIt() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        tap(accountOptions(main, "alice@demo.test"), getString(R.string.dialog_logout_title));
        Start.await("the logout", main::isFinishing);
        Activity login = Start.launch(shadowOf(main).getNextStartedActivity());

        // The main screen has already finished, so back has nothing to return to and the sign-in
        // screen finishes itself.
        login.onBackPressed();

        assertTrue(login.isFinishing());
    }

    @Test
    public void accountsLogOutAfterASessionRenewal() throws Exception {
        Activity main = Start.register("demo", "bob@demo.test", "bob-password");
        // The timeout is forced directly, so the drawer row offers the renew option tapped next.
        ProcessManager.getInstance().onSessionTimeout(identity("demo"));
        tap(accountOptions(main, "bob@demo.test"), getString(R.string.dialog_renew_btn));
        Activity login = Start.launch(shadowOf(main).getNextStartedActivity());
        assertNotNull(Start.signIn(login, "bob@demo.test", "bob-password"));
        // The renewal counts as done only when the timed-out flag is cleared and the sign-in
        // screen is finishing.
        Start.await("the renewal", () -> !identity("demo").getSettings().isSessionTimedOut() && login.isFinishing());

        // the renewed account does not trust itself, so its logout ends; a second account's too
        assertFalse(identity("demo").getId().equals(identity("demo").getTrustedTenant()));
        // A second tenant's account is registered, and its main screen hosts both logouts.
        Activity both = Start.register("partner", "dave@partner.test", "dave-password");
        // The partner account is logged out first and then demo; each logout is awaited before the
        // next tap on the same main screen.
        for (String tenant : new String[]{"partner", "demo"}) {
            tap(accountOptions(both, identity(tenant).getSettings().getUserId()), getString(R.string.dialog_logout_title));
            Start.await("the logout of " + tenant, () -> MainProcessManager.getInstance().isLoggedOut(identity(tenant)));
        }
    }
}
