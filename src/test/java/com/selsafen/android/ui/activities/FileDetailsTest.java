/*
 * Opens a document's details from the list's row menu and checks the header and row titles for an
 * owner and for a grantee. It also checks what the backend reports after a revoke-all, and that
 * lock and unlock hold across a fresh load of the details. Helpers find list rows by title, answer
 * the latest alert dialog, and idle the main looper after each click so the handlers run. share
 * and access call ServiceManager for the master identity and turn its callback into a value that
 * Start.await polls. DocumentListsTest supplies protecting, finding and laying out documents.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.UserModel;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.ui.fragments.DocumentListsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A document's details from the list's "Manage": owner, access, revoke all, lock and unlock. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileDetailsTest {

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void theOwnersDetailsShowTheOwnerAndAccessAndRevokeAllEmptiesTheAccessList() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        Activity main = DocumentListsTest.protect("plan.txt");
        String docId = DocumentListsTest.doc(main, "plan.txt").getId();
        share(main, docId, "bob@demo.test", null);

        Activity details = manage(main, "plan.txt");

        assertEquals(details.getString(R.string.file_details_title_you_are_the_owner), details.getTitle().toString());
        // The first entry is the header, which holds the file name; the rest are the owner's
        // actions in list order.
        assertEquals(Arrays.asList("plan.txt", "Manage access", "Revoke access", "Lock file", "Change owner"), rows(details));
        // The access list is read from the backend, which is why share waits for its grant to
        // complete.
        assertEquals(Collections.singletonList("bob@demo.test"), access(main, docId));

        tapRow(details, "Revoke access");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The revoke finishes asynchronously, and its success toast is the signal to read the list
        // again.
        Start.await("the revoke", () -> details.getString(R.string.revoke_all_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.emptyList(), access(main, docId));
    }

    @Test
    public void lockAndUnlockAreKeptByTheBackendAndReadBackOnTheNextDetails() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        // overview.pdf is not protected here; the test uses the account's existing list entry.
        Activity details = manage(main, "overview.pdf");

        tapRow(details, "Lock file");
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the confirmation the list shows again, and the latest dialog must no longer be
        // showing.
        Start.await("the details again", () -> listShown(details));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // New details are opened so the lock state comes from a fresh load, not from the screen
        // that made the change.
        Activity again = manage(main, "overview.pdf");
        assertTrue(rows(again).contains("Unlock file"));
        tapRow(again, "Unlock file");
        answer(DialogInterface.BUTTON_POSITIVE);
        Start.await("the details again", () -> listShown(again));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A third load shows "Lock file" again, so the unlock was stored as well.
        assertTrue(rows(manage(main, "overview.pdf")).contains("Lock file"));
    }

    @Test
    public void aGranteesDetailsShowItsPermissionsWithTheTimeBomb() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        String docId = DocumentListsTest.doc(main, "overview.pdf").getId();
        share(main, docId, "dave@partner.test", "pol-demo-4"); // the tenant's "Open once, 1 day"
        // Registering dave gives a main screen for the partner tenant, and the details are started
        // from it.
        main = Start.register("partner", "dave@partner.test", "dave-password");
        Identity dave = null;
        for (Identity identity : IdentityManager.getInstance().getIdentities()) {
            if (identity.getName().equals("partner")) {
                dave = identity;
            }
        }

        // what the row menu's "Permissions" starts for a document the user does not own
        Activity details = Start.launch(new Intent(main, FileDetailsActivity.class)
                .putExtra(FileDetailsActivity.EXTRA_DOC_ID, docId).putExtra(FileDetailsActivity.EXTRA_IDENTITY, dave.getId()));
        Start.await("the details", () -> listShown(details));

        assertEquals(details.getString(R.string.file_details_title_your_permissions), details.getTitle().toString());
        assertEquals(Arrays.asList("overview.pdf", "Editing", "Copy and paste", "Screen capture", "Offline access", "Printing", "Expiration"),
                rows(details));
        // The expected date is now plus 86,400,000 ms (24 hours), formatted as dd-MMM-yyyy with US
        // month names, to match the one-day policy.
        String tomorrow = new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // Only the prefix up to the comma is compared, so the time that follows is not checked;
        // all the screen's texts form the failure message.
        assertTrue(Start.texts(details).toString(), Start.texts(details).stream().anyMatch(text -> text.startsWith("Access expires in " + tomorrow + ",")));
    }

    /** Opens the document's details through its row menu's "Manage" and waits for them to load. */
    private static Activity manage(Activity main, String document) throws Exception {
        // Choosing "Manage" from the row menu starts the details from the main screen, and that
        // intent is taken from main's queue and launched.
        DocumentListsTest.quickAction(main, document, "Manage");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity details = Start.launch(intent);
        Start.await("the details", () -> listShown(details));
        return details;
    }

    private static boolean listShown(Activity details) {
        // The details list is shown only once loading ends, so its visibility serves as the ready
        // signal.
        return details.findViewById(R.id.file_details_list).getVisibility() == View.VISIBLE;
    }

    /** The header and the item titles of the details list. */
    private static List<String> rows(Activity details) {
        // layout lays the rows out so getChildAt returns them.
        ListView list = details.findViewById(R.id.file_details_list);
        DocumentListsTest.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.file_details_item_title);
            // Item rows carry a title view. The header at position 0 is itself a TextView and is
            // taken whole; other rows without a title are left out.
            if (title != null) {
                rows.add(title.getText().toString());
            } else if (i == 0 && row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            }
        }
        return rows;
    }

    private static void tapRow(Activity details, String title) {
        ListView list = details.findViewById(R.id.file_details_list);
        DocumentListsTest.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowTitle = list.getChildAt(i).findViewById(R.id.file_details_item_title);
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                // The position is offset by the first visible position, because child i is not
                // item i once the list is scrolled; the id passed is 0.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                // Idling the main looper runs the click's handler and shows the dialog that answer
                // then reads.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows(details));
    }

    /**
     * Clicks the given button of the most recent dialog, which must be an AlertDialog, then idles
     * the looper so the button's handler runs.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The owner grants the user access with the policy (the tenant's default when null), as the share screen does. */
    public static void share(Activity main, String docId, String user, String policyId) throws Exception {
        // The master identity acts as owner, so the account that protected the document must be
        // master when this is called.
        Identity owner = IdentityManager.getInstance().getMasterIdentity();
        AtomicReference<Object> done = new AtomicReference<>();
        // The callback stores either the response or the error in done. The wait ends on whichever
        // arrives first, and the assertion rejects an error, using its text as the message.
        ServiceManager.getInstance(owner).grantAccess((VeraActivity) main, docId, false,
                Collections.<Grantable>singletonList(new UserModel(user,
                        policyId == null ? null : PolicyModel.fromJson("{\"policyId\":\"" + policyId + "\"}"))), new IServiceManager.ICallback<UpdateAccessResponse>(owner) {
                    @Override public void onCompleted(UpdateAccessResponse response) { done.set(response); }
                    @Override public void onFailed(VolleyError error) { done.set(error); }
                });
        Start.await("the grant", () -> done.get() != null);
        assertTrue(String.valueOf(done.get()), done.get() instanceof UpdateAccessResponse);
    }

    /** Who has access to the document, as the backend tells the owner. */
    public static List<String> access(Activity main, String docId) throws Exception {
        // The backend is asked as the master identity, so the list is what the owner sees.
        Identity owner = IdentityManager.getInstance().getMasterIdentity();
        AtomicReference<Object> got = new AtomicReference<>();
        ServiceManager.getInstance(owner).getUsersWithAccess((VeraActivity) main, docId, new IServiceManager.ICallback<GetAccessResponse>(owner) {
            @Override public void onCompleted(GetAccessResponse response) { got.set(response); }
            @Override public void onFailed(VolleyError error) { got.set(error); }
        });
        Start.await("the access list", () -> got.get() != null);
        List<String> names = new ArrayList<>();
        // Each grant's resource name is taken as a user name, in the order the backend returns
        // them.
        for (Grantable grant : ((GetAccessResponse) got.get()).getGrantItems()) {
            names.add(grant.getResourceName());
        }
        return names;
    }
}
