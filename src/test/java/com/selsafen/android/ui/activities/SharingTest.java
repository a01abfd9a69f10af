/*
 * Robolectric tests that share, manage and hand over alice's sample document (the first secured
 * document on her device) by tapping through its screens. They then check the result as the server
 * reports it: keys() asks for the document's keys as another registered user and returns either
 * the key reply or the VolleyError. share, details, docMenu and row navigate by visible text and
 * view ids. rowOf and find search list rows and view trees for exact text. Several accounts are
 * registered on one device in turn, and identity() picks the right one by user id. pickerTime is a
 * static field that share writes and the end-date test reads.
 */
package com.selsafen.android.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.RemoteMessage;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.RequestAccessResponse;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.NotificationsManager;
import com.lordemex.common.managers.ServiceManager;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.services.FcmListenerService;

import devicestandins.FrameworkTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a document, managing its access, changing its owner, answering access requests. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class SharingTest {

    // Runs before every test, so accounts and documents from earlier tests do not carry over.
    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void aDocumentSharedWithASecondUserOpensForThatUser() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        // Registration leaves one sample document; get(0) assumes it is the only one, or at least
        // the first.
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();

        Activity share = share(main, "dave@partner.test");

        // RESULT_OK from the share screen means the grant went through.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Dave registers only after the share, as a user of another tenant.
        Start.register("partner", "dave@partner.test", "dave-password");
        Object daves = keys("dave@partner.test", docId);
        assertTrue(String.valueOf(daves), daves instanceof GetKeyResponse);
        // Dave's reply carries the same document key that alice's app receives.
        assertEquals(((GetKeyResponse) keys("alice@demo.test", docId)).key, ((GetKeyResponse) daves).key);
    }

    @Test
    public void anEndDateChosenOnTheShareScreenIsTheEndOfTheSecondUsersAccess() throws Exception {
        // Type 0 shares with a user; the end-date field is set to tomorrow on the picker.
        Object daves = davesKeysOnceAliceShares(0, "dave@partner.test", R.id.end_date_value);

        assertTrue(String.valueOf(daves), daves instanceof GetKeyResponse);
        DateFormat day = DateFormat.getDateInstance();
        // Only the day is compared, in the default date format, because the picker changed only
        // the date.
        assertEquals(day.format(tomorrow().getTime()), day.format(new Date(((GetKeyResponse) daves).endTime)));
        // The time of day is the one the time picker was already showing, as recorded in
        // pickerTime.
        assertEquals(pickerTime, new SimpleDateFormat("HH:mm").format(new Date(((GetKeyResponse) daves).endTime)));
    }

    @Test
    public void aStartDateChosenOnTheShareScreenKeepsTheSecondUserOutUntilThen() throws Exception {
        // A start date of tomorrow should get an error rather than keys.
        Object reply = davesKeysOnceAliceShares(0, "dave@partner.test", R.id.start_date_value);

        assertTrue(String.valueOf(reply), reply instanceof VolleyError);
        // The server's error body names the reason for the refusal.
        assertTrue(new String(((VolleyError) reply).networkResponse.data).contains("ACCESS_NOT_STARTED"));
    }

    @Test
    public void aDocumentSharedWithAGroupOpensForItsMember() throws Exception {
        Activity main = Start.register("demo", "carol@demo.test", "carol-password");
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();

        // Type 1 shares with a group, here "Engineering", with no date set.
        share(main, 1, "Engineering", 0);

        // alice, of the group, gets its key in her other app (the app keeps one account per tenant)
        assertNotNull(Start.aliceSdk().getKeyForDocId(docId));
    }

    @Test
    public void aDocumentSharedWithADomainOpensForAUserOfThatDomain() throws Exception {
        // Type 2 shares with a domain, given as "@partner.test", so any user of that domain gets
        // access.
        Object daves = davesKeysOnceAliceShares(2, "@partner.test", 0);

        assertTrue(String.valueOf(daves), daves instanceof GetKeyResponse);
    }

    @Test
    public void accessRevokedOnManageAccessIsRefusedToTheSecondUser() throws Exception {
        Activity users = manageAccessSharedWithDave();
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();
        ListView list = users.findViewById(android.R.id.list);

        // Selects dave's row; the label appends his role to the address.
        tapItem(list, "dave@partner.test (User)");
        users.findViewById(R.id.right_bottom_button).performClick();
        // Confirms the revoke in the dialog that the bottom button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list shows its empty view once the revoked user has gone.
        Start.await("the revoke", () -> users.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);

        Start.register("partner", "dave@partner.test", "dave-password");
        Object reply = keys("dave@partner.test", docId);
        assertTrue(String.valueOf(reply), reply instanceof VolleyError);
        // A revoked user gets HTTP 403, not some other failure.
        assertEquals(403, ((VolleyError) reply).networkResponse.statusCode);
    }

    @Test
    public void aPolicyChangedOnManageAccessIsTheSecondUsersPolicy() throws Exception {
        Activity users = manageAccessSharedWithDave();
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();
        ListView list = users.findViewById(android.R.id.list);

        // Each row has its own edit button, which opens the policy editor.
        rowOf(list, "dave@partner.test (User)").findViewById(R.id.editAction).performClick();
        Spinner policies = users.findViewById(R.id.select_policy);
        // The choice is made by label. If several entries match, the last one is selected; if none
        // match, the selection stays as it was.
        for (int i = 0; i < policies.getCount(); i++) {
            if ("View only".equals(policies.getItemAtPosition(i).toString())) policies.setSelection(i);
        }
        Start.await("the spinner to report the choice", () -> true);
        users.findViewById(R.id.save_button).performClick();
        // The list shows the new policy name once the save has gone through.
        Start.await("the new policy", () -> find(list, "View only") != null);

        Start.register("partner", "dave@partner.test", "dave-password");
        // Dave's key reply names the policy now attached to his access.
        assertEquals("View only", ((GetKeyResponse) keys("dave@partner.test", docId)).policies.name);
    }

    @Test
    public void aRequestGrantedFromItsNotificationGivesAccessWhileAnotherIsPending() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();
        Start.register("partner", "dave@partner.test", "dave-password");
        // Dave and erin each ask for access, so two requests are waiting for alice.
        requestAccess("dave@partner.test", docId);
        Start.register("plain", "erin@plain.test", "erin-password");
        requestAccess("erin@plain.test", docId);

        // the push service wakes the app for alice's device; the app fetches the queued messages and notifies each
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("selsafen", "{\"type\":\"request_access\",\"docId\":\"" + docId + "\",\"deviceId\":\""
                        + identity("alice@demo.test").getSettings().getDeviceId() + "\"}").build());
        // The push handler should post one notification for each waiting request.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Start.await("both notifications", () -> shadowOf(notifications).getAllNotifications().size() == 2);
        // dave's notification, built before erin's, still opens on dave's request
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Dave's notification is recognised by its big text, which starts with his address in
            // single quotes.
            if (notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("'dave@partner.test'")) {
                notification.contentIntent.send();
            }
        }
        // The notification's intent starts its screen through the application, so the test reads
        // the application's queue.
        Activity grant = Start.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView user = grant.findViewById(R.id.users_field);
        // The user field fills in once the screen has loaded the request and its policies.
        Start.await("the policies", () -> user.getText().length() > 0);
        assertEquals("dave@partner.test", user.getText().toString());
        grant.findViewById(R.id.save_button).performClick();
        // The screen finishes once the grant has been saved.
        Start.await("the grant", grant::isFinishing);

        assertTrue(keys("dave@partner.test", docId) instanceof GetKeyResponse);
        // Erin's request is still waiting, so her keys are still refused.
        assertTrue(keys("erin@plain.test", docId) instanceof VolleyError);
        // the handled request leaves the notifications tab
        assertEquals(1, NotificationsManager.getInstance().getAll().size());
    }

    @Test
    public void aRequestDeniedOnPendingRequestsLeavesTheSecondUserRefused() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();
        Start.register("partner", "dave@partner.test", "dave-password");
        requestAccess("dave@partner.test", docId);
        // The details row title includes the waiting count in parentheses, here one request.
        Activity pending = Start.launch(row(details(main), getString(R.string.pending_requests) + "(1)"));
        Start.await("the requests", () -> pending.findViewById(android.R.id.list).getVisibility() == View.VISIBLE);

        // Denies dave's request from his row, then confirms in the dialog.
        rowOf(pending.findViewById(android.R.id.list), "dave@partner.test").findViewById(R.id.pending_requests_item_deny).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no requests left, the pending screen finishes and shows the empty toast.
        Start.await("no more requests", pending::isFinishing);

        assertEquals(getString(R.string.pending_requests_empty), ShadowToast.getTextOfLatestToast());
        Object reply = keys("dave@partner.test", docId);
        assertTrue(String.valueOf(reply), reply instanceof VolleyError);
    }

    @Test
    public void ownershipMovesToTheChosenUser() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        Activity owner = Start.launch(row(details(main), getString(R.string.change_ownership)));
        // The screen's content becomes visible once it has loaded the users with access.
        Start.await("the users with access", () -> owner.findViewById(R.id.change_ownership_content).getVisibility() == View.VISIBLE);

        ((TextView) owner.findViewById(R.id.change_ownership_user)).setText("bob@demo.test");
        // The new owner is given by typing the address and pressing the Save menu item.
        shadowOf(owner).clickMenuItem(R.id.action_change_owner_save);
        Start.await("the new owner", owner::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(owner).getResultCode());
        // Alice is no longer the author of the document.
        assertFalse(DocumentsManager.getInstance().getAllSecuredDocs().get(0).isAuthor());
        // Her details screen now shows the title for a non-owner's permissions.
        assertEquals(getString(R.string.file_details_title_your_permissions), details(main).getTitle().toString());
    }

    @Test
    public void anEmptyOrInvalidNewOwnerIsRefusedBeforeAnyRequest() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        Activity owner = Start.launch(row(details(main), getString(R.string.change_ownership)));
        Start.await("the users with access", () -> owner.findViewById(R.id.change_ownership_content).getVisibility() == View.VISIBLE);

        // the action bar asks for the menu: Save is off while the address is empty
        Menu menu = new RoboMenu(owner);
        owner.onCreateOptionsMenu(menu);
        owner.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_change_owner_save).isEnabled());
        ((TextView) owner.findViewById(R.id.change_ownership_user)).setText("bob at demo");
        shadowOf(owner).clickMenuItem(R.id.action_change_owner_save);

        assertEquals(getString(R.string.validate_email), ShadowToast.getTextOfLatestToast());
        assertFalse(owner.isFinishing());
        // The screen stays open and alice stays the author.
        assertTrue(DocumentsManager.getInstance().getAllSecuredDocs().get(0).isAuthor());
    }

    // ---- the user's taps

    /** Alice shares her sample document with dave, then opens its manage-access screen once its list shows. */
    private Activity manageAccessSharedWithDave() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        // The share gives dave a user grant with no dates before manage access is opened.
        share(main, "dave@partner.test");
        Activity users = Start.launch(row(details(main), getString(R.string.manage_access)));
        // The list becomes visible once it has loaded the users with access.
        Start.await("the users with access", () -> users.findViewById(android.R.id.list).getVisibility() == View.VISIBLE);
        return users;
    }

    /** Alice shares her sample document on the share screen (type and date field as in share), then dave's app asks for its keys: the reply. */
    private static Object davesKeysOnceAliceShares(int type, String recipient, int dateField) throws Exception {
        // Alice must be the current account when sharing; dave is registered afterwards so keys()
        // can ask as him.
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        String docId = DocumentsManager.getInstance().getAllSecuredDocs().get(0).getId();
        share(main, type, recipient, dateField);
        Start.register("partner", "dave@partner.test", "dave-password");
        return keys("dave@partner.test", docId);
    }

    /** Shares the main screen's document from its row menu with the recipient; returns the finished share screen. */
    private static Activity share(Activity main, String recipient) throws Exception {
        // Type 0 (user), with 0 meaning no date field is set.
        return share(main, 0, recipient, 0);
    }

    /** The time of day that the date picker of the last share showed, as HH:mm. */
    private static String pickerTime;

    /**
     * As above, with the share screen's resource type (0 user, 1 group, 2 domain); a date field of its access
     * drawer (start or end), when given, is set to tomorrow on the date picker before the grant.
     */
    private static Activity share(Activity main, int type, String recipient, int dateField) throws Exception {
        // The Share entry opens a screen that loads the policies and then starts the users screen.
        Activity protect = Start.launch(docMenu(main, "Share"));
        Start.await("the policies", () -> shadowOf(protect).peekNextStartedActivity() != null);
        Activity users = Start.launch(shadowOf(protect).getNextStartedActivity());
        // the system asks for the contacts and the user declines
        shadowOf(users).getNextStartedActivity();
        // Request code 0, with contacts permission denied.
        users.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        Start.await("the groups", () -> users.findViewById(R.id.share_users_layout_content).getVisibility() == View.VISIBLE);
        ((Spinner) users.findViewById(R.id.resource_type)).setSelection(type);
        // the user taps the field to type (Robolectric's activity reports the focus it is given)
        shadowOf(users).setCurrentFocus(users.findViewById(R.id.inputView));
        ((TextView) users.findViewById(R.id.inputView)).setText(recipient);
        // 0 means no date field. Otherwise its drawer is opened and the chosen field is tapped.
        if (dateField != 0) {
            users.findViewById(R.id.access_policy).performClick();
            users.findViewById(dateField).performClick();
            // The picker is a fragment tagged datePicker, added after the tap.
            Start.await("the date picker", () -> users.getFragmentManager().findFragmentByTag("datePicker") != null);
            View picker = users.getFragmentManager().findFragmentByTag("datePicker").getView();
            Calendar day = tomorrow();
            ((DatePicker) ((ViewGroup) picker.findViewById(android.R.id.tabcontent)).getChildAt(0))
                    .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            TimePicker time = (TimePicker) ((ViewGroup) picker.findViewById(android.R.id.tabcontent)).getChildAt(1);
            // The time is left unchanged and only recorded as HH:mm, zero-padded, for the end-date
            // check.
            pickerTime = String.format("%02d:%02d", time.getHour(), time.getMinute());
            picker.findViewById(R.id.ok).performClick();
            // Saves the drawer's dates before the share itself is confirmed.
            users.findViewById(R.id.save_button).performClick();
        }
        // Confirms the share, which grants access and finishes the screen.
        users.findViewById(R.id.ok).performClick();
        Start.await("the grant", users::isFinishing);
        return users;
    }

    /** The document's details screen, from the row menu's "Manage" entry. */
    private static Activity details(Activity main) throws Exception {
        Activity details = Start.launch(docMenu(main, "Manage"));
        // The list becomes visible once the details have loaded.
        Start.await("the details", () -> details.findViewById(R.id.file_details_list).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Taps the document row's menu button on the main screen and the menu entry; returns the intent it starts. */
    private static android.content.Intent docMenu(Activity main, String entry) {
        ListView docs = main.findViewById(android.R.id.list);
        // Only the first document row's action button is tapped.
        docs.getChildAt(0).findViewById(R.id.action).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The entry's text may be on a view without a click listener, so the loop climbs to the
        // nearest ancestor that has one.
        View item = find(menu.getContentView(), entry);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // The intent the menu entry started, taken from the main screen's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the details row with the title; returns the intent it starts. */
    private static android.content.Intent row(Activity details, String title) {
        tapItem(details.findViewById(R.id.file_details_list), title);
        return shadowOf(details).getNextStartedActivity();
    }

    private static void tapItem(ListView list, String text) {
        View row = rowOf(list, text);
        // The child index is used as the adapter position. The two agree while the list shows from
        // its first item.
        int i = list.indexOfChild(row);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
    }

    private static View rowOf(ListView list, String text) {
        // Adds the adapter's items as child views so the text search can reach them.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row whose view tree contains the exact text anywhere in it.
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static View find(View v, String text) {
        // Exact text match, searched depth first in child order; the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Calendar tomorrow() {
        Calendar day = Calendar.getInstance();
        // Adds one day to the current date and time, moving the month and year on when needed.
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Identity identity(String user) {
        for (Identity identity : IdentityManager.getInstance().getIdentities()) {
            // Returns the first identity whose user id matches exactly.
            if (user.equals(identity.getSettings().getUserId())) return identity;
        }
        throw new AssertionError("no identity of " + user);
    }

    /** The user's app asks the document's owner for access (as the app does when it is refused). */
    private static void requestAccess(String user, String docId) throws Exception {
        // The callback writes its result into an array that the wait below polls.
        final Object[] requested = new Object[1];
        // The first argument is null, and the file name is sent along with the request.
        ServiceManager.getInstance(identity(user)).requestAccess(null, docId, "overview.pdf",
                new IServiceManager.ICallback<RequestAccessResponse>(identity(user)) {
                    public void onCompleted(RequestAccessResponse r) { requested[0] = r; }
                    public void onFailed(VolleyError e) { requested[0] = e; }
                });
        Start.await("the request", () -> requested[0] != null);
        // The request must complete with a response; a VolleyError fails the test and is shown in
        // the message.
        assertTrue(String.valueOf(requested[0]), requested[0] instanceof RequestAccessResponse);
    }

    /** The document's keys as the user's app gets them to open it: the key reply, or the error. */
    public static Object keys(String user, String docId) throws Exception {
        final Object[] reply = new Object[1];
        Identity identity = identity(user);
        // A key connector failure is also reported as its VolleyError, so callers see only a key
        // reply or an error.
        ServiceManager.getInstance(identity).getEncryptionKeys(null, docId, new IServiceManager.GetEncryptionKeysCallback(identity) {
            public void onCompleted(GetKeyResponse r) { reply[0] = r; }
            public void onFailed(VolleyError e) { reply[0] = e; }
            public void onKeyConnectorFailed(GetDocAccessResponse r, VolleyError e) { reply[0] = e; }
        });
        Start.await("the keys", () -> reply[0] != null);
        // Either a GetKeyResponse or a VolleyError; callers check which with instanceof.
        return reply[0];
    }
}
