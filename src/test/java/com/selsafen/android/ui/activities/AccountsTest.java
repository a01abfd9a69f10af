/*
 * Registers accounts of two tenants on one device. It checks which account is master, which
 * launcher components the master's tenant leaves enabled, and that the default switches from the
 * drawer. It also checks the features-tour flag when the first account came from a mail link. The
 * static helpers find an identity by tenant name, open the drawer to get a user's options dialog
 * as a view tree, and click a text in that tree that has a listener.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.fragments.ManageAccountsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The accounts on one device, from the registration link to the main screen's accounts drawer.
 * Each test starts on a fresh install (Start.freshInstall). The helpers here serve AccountsLoginTest and
 * AccountsRefusalTest too.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountsTest {

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void twoUsersOfTwoTenantsRegisterOnOneDeviceAndTheDefaultSwitchesBetweenThem() throws Exception {
        // The first registered account becomes master and the second does not, as the assertions
        // below check.
        Start.register("demo", "alice@demo.test", "alice-password");
        Activity main = Start.register("partner", "dave@partner.test", "dave-password");

        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        Identity alice = identity("demo"), dave = identity("partner");
        assertEquals("alice@demo.test", alice.getSettings().getUserId());
        assertEquals("dave@partner.test", dave.getSettings().getUserId());
        assertTrue(alice.getSettings().isRegistered() && dave.getSettings().isRegistered());
        assertTrue(alice.isMaster());
        assertFalse(dave.isMaster());
        // Each account gets its own device id, even on one device.
        assertFalse(alice.getSettings().getDeviceId().equals(dave.getSettings().getDeviceId()));
        // the master's tenant does not restrict the device to access control only: the white-listed files launcher stands
        PackageManager pm = main.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(main, WhiteListedFilesActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(main, AllFilesActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(main, ProtectedFilesOnlyActivity.class)));

        // Tapping "make default" on dave's row moves master to the partner identity.
        tap(accountOptions(main, "dave@partner.test"), getString(R.string.dialog_logout_make_default));

        assertTrue(identity("partner").isMaster());
        assertFalse(identity("demo").isMaster());
    }

    @Test
    public void aSecondAccountRegisteredBeforeAnyFeaturesTourGoesOnThroughTheTourToTheMainScreen() throws Exception {
        // the first account comes from a mail link, whose sign-in leads to the mail and not to the features tour
        Activity links = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://demo.mail.vera.com/view?mailId=m1&docId=d1"))
                .setClass(RuntimeEnvironment.getApplication(), SecuremailLinksActivity.class));
        assertNotNull(Start.signIn(Start.launch(shadowOf(links).getNextStartedActivity()), "alice@demo.test", "alice-password"));
        // The links screen starts its next activity once the sign-in completes, and at that point
        // the tour flag is still false.
        Start.await("the mail viewer", () -> shadowOf(links).peekNextStartedActivity() != null);
        assertFalse(MainProcessManager.getInstance().didCompleteFeaturesTour());

        Activity main = Start.register("partner", "dave@partner.test", "dave-password");

        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        assertFalse(identity("partner").isMaster());
        // Registering the second account sets the tour flag, so the tour not yet seen is passed on
        // the way to the main screen.
        assertTrue(MainProcessManager.getInstance().didCompleteFeaturesTour());
    }

    /**
     * Matches the tenant name exactly and returns the first match; an unknown tenant fails the
     * test with an AssertionError instead of returning null.
     */
    static Identity identity(String tenant) {
        for (Identity identity : IdentityManager.getInstance().getIdentities()) {
            if (identity.getName().equals(tenant)) {
                return identity;
            }
        }
        throw new AssertionError("no identity of " + tenant);
    }

    static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Opens the accounts drawer from the main screen's menu and taps the user's row; returns the options dialog. */
    static View accountOptions(Activity main, String user) throws Exception {
        // The drawer fragment in the right container is looked up only after the await that
        // follows the menu click.
        shadowOf(main).clickMenuItem(R.id.action_manage_identities);
        Start.await("the accounts drawer", () -> true);
        ManageAccountsFragment accounts = (ManageAccountsFragment) ((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.rightcontainer);
        ListView list = accounts.getListView();
        // populateItems has the shadow lay out the adapter's rows so getChildAt finds them; only
        // rows that are laid out are searched.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // Rows are matched on their title text, which is the user id.
            if (user.equals(title.getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                // The row click shows an options dialog, and its decor view is returned so tap can
                // search the whole dialog.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no row of " + user);
    }

    /**
     * Fails with the text as the message when no clickable view shows that text.
     */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Only a TextView whose text matches exactly and that has a click listener counts, so
        // labels with the same text are skipped. The search is depth-first and returns the first
        // match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
