/*
 * Signs in through registration links with a wrong password and with a user from another tenant.
 * It then checks that both pages stay open with their web view visible and start nothing, and that
 * neither tenant's identity ends up registered or logged in. A second test calls the page's
 * JavaScript bridge method for an account token directly, then reads the callback URL the web view
 * is told to load.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.selsafen.android.ui.activities.AccountsTest.identity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the registration page refuses registers nothing (see AccountsTest). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountsRefusalTest {

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void aWrongPasswordOrAnotherTenantIsRefusedAndNothingIsRegistered() throws Exception {
        Activity registration = Start.launch(Start.registrationLink("demo"));
        // signIn returns null when the page refuses the credentials.
        assertNull(Start.signIn(registration, "alice@demo.test", "not-alices-password"));
        // Alice's correct password is still refused on the partner tenant's link.
        Activity elsewhere = Start.launch(Start.registrationLink("partner"));
        assertNull(Start.signIn(elsewhere, "alice@demo.test", "alice-password"));

        for (Activity page : new Activity[]{registration, elsewhere}) {
            assertFalse(page.isFinishing());
            assertEquals(View.VISIBLE, page.findViewById(R.id.webview).getVisibility());
            // peekNextStartedActivity, rather than getNextStartedActivity, so the check consumes
            // nothing from the queue.
            assertNull(shadowOf(page).peekNextStartedActivity());
        }
        for (String tenant : new String[]{"demo", "partner"}) {
            assertFalse(identity(tenant).getSettings().isRegistered());
            assertTrue(MainProcessManager.getInstance().isLoggedOut(identity(tenant)));
        }
    }

    @Test
    public void theGoogleTokenBranchReportsItsOwnErrorWithoutGoogleServices() throws Exception {
        Activity registration = Start.launch(Start.registrationLink("demo"));
        WebView web = registration.findViewById(R.id.webview);
        // The bridge object is fetched by the name the page registered, and its method is called
        // reflectively, as page script would call it.
        Object page = shadowOf(web).getJavascriptInterface("AndroidInterface");

        page.getClass().getMethod("getTokenForAccountName", String.class).invoke(page, "alice@gmail.example");

        // The callback arrives as a javascript: URL; the wait ends on its prefix, and the exact
        // URL then shows that an empty token was passed.
        Start.await("the token callback", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:authTokenCallback"));
        assertEquals("javascript:authTokenCallback('')", shadowOf(web).getLastLoadedUrl());
    }
}
