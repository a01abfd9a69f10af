/*
 * Drives the main screen's document lists and the attachment picker end to end under Robolectric,
 * starting every test from a fresh install and registering accounts through Start. Tests act
 * through real views: they protect a file via a SEND to the protect screen, click list rows, use
 * the contextual delete bar, type into the search view, open the row popup menu, push a
 * notification into FcmListenerService and switch phone and tablet tabs. Every list is the
 * ListView with id android.R.id.list. Document names are read from its adapter, while row views
 * are used only after layout() has measured and placed the list. The public static helpers
 * protect, quickAction, doc, layout and texts are written for reuse outside this class.
 */
package com.selsafen.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.RequestAccessResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.SecureDocModel;
import com.google.firebase.messaging.RemoteMessage;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.services.FcmListenerService;
import com.selsafen.android.ui.activities.AllInOneActivity;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.EncryptActivity;
import com.selsafen.android.ui.activities.GrantAccessNotificationActivity;
import com.selsafen.android.ui.activities.MainActivity;
import com.selsafen.android.ui.activities.SecuredDocumentsActivity;
import com.selsafen.android.ui.activities.VeraActivity;
import com.selsafen.android.ui.widgets.CustomSearchView;
import com.selsafen.android.ui.widgets.QuickActionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's document lists (all, search, sort, favourites, notifications) and the attachment picker. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DocumentListsTest {

    @Before
    public void freshInstall() throws Exception {
        // Runs before each test, so documents, accounts and favourites from one test never reach
        // the next.
        Start.freshInstall();
    }

    @Test
    public void aProtectedDocumentShowsInTheListByNameAndTheSortReordersIt() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");

        Activity main = protect("budget-2026.txt");

        // Before sorting, the new budget file is listed ahead of the overview.pdf that
        // registration already shows.
        assertEquals(Arrays.asList("budget-2026.txt", "overview.pdf"), names(main));
        assertTrue(Start.texts(main).contains("budget-2026.txt"));

        // the accounts drawer's "Sort By" asks the main screen for the sort; the user picks "Name Descending"
        ((MainActivity) main).onSortClick();
        // Item 1 is the second sort choice, "Name Descending"; "overview.pdf" then sorts ahead of
        // "budget-2026.txt".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("overview.pdf", "budget-2026.txt"), names(main));
    }

    @Test
    public void aDocumentOpenedEarlierIsNotInTheNextSelectionThatIsDeleted() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        Activity main = protect("budget-2026.txt");
        ListView list = main.findViewById(android.R.id.list);
        // Rows are read with getChildAt below, so the list must be laid out first.
        layout(list);
        // Captured before the deletion because afterwards the row, and its identity and id, are
        // gone from the adapter.
        SecureDocModel overview = doc(main, "overview.pdf");

        // the user opens the budget, comes back, then long-presses the overview, taps it and deletes the selection
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Opening a document starts the decrypt screen; getNextStartedActivity also consumes that
        // intent.
        assertEquals(DecryptInPlaceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The long-press starts the selection mode, and the following item click toggles the
        // overview row into it.
        list.getChildAt(1).performLongClick();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The delete item lives in the contextual bar over the action bar, so it is searched for
        // from the decor view rather than the list.
        tapActionItem(main.getWindow().getDecorView(), R.id.action_delete);

        // Deletion finishes asynchronously, so the test waits for the row to disappear before
        // checking the list and the key.
        Start.await("the deletion", () -> !names(main).contains("overview.pdf"));
        assertEquals(Collections.singletonList("budget-2026.txt"), names(main));
        // Deleting the document also removes its encryption key for its identity and id.
        assertFalse(EncryptionManager.getInstance().hasEncryptionKey(overview.getIdentity(), overview.getId()));
    }

    @Test
    public void searchNarrowsTheListAndClosingItRestoresListAndTabs() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        ActionBar bar = ((AppCompatActivity) main).getSupportActionBar();
        CustomSearchView search = bar.getCustomView().findViewById(R.id.search_view);

        search.findViewById(R.id.icon).performClick();
        // The text field is the framework search view's own field, so its id is looked up by name.
        TextView query = search.findViewById(main.getResources().getIdentifier("android:id/search_src_text", null, null));
        query.requestFocus();
        // Only overview.pdf exists after a fresh registration, so "VIEW" matches it regardless of
        // case and "budget" matches nothing.
        query.setText("VIEW");
        Start.await("the filtered list", () -> names(main).equals(Collections.singletonList("overview.pdf")));
        query.setText("budget");
        Start.await("the empty result", () -> names(main).isEmpty());
        assertTrue(Start.texts(main).contains(main.getString(R.string.message_no_result)));
        // While search is open the action bar holds no tabs.
        assertEquals(0, bar.getTabCount());

        query.setText("");
        // Back with an empty query closes the search, which brings back the full list, all three
        // tabs and the documents tab.
        main.onBackPressed();
        Start.await("the whole list", () -> names(main).equals(Collections.singletonList("overview.pdf")));
        assertEquals(3, bar.getTabCount());
        assertEquals(MainActivity.DOCUMENTS_TAB_TAG, bar.getSelectedTab().getTag());
    }

    @Test
    public void favouritingADocumentMovesItToTheFavouritesTabAndUnfavouritingRemovesIt() throws Exception {
        // the tenant "plain" has no secure mail, so the main screen has the favourites tab
        Activity main = Start.register("plain", "erin@plain.test", "erin-password");
        ActionBar bar = ((AppCompatActivity) main).getSupportActionBar();
        // On this tenant the second tab, index 1, is the favourites tab.
        assertEquals(MainActivity.FAVORITES_TAB_TAG, bar.getTabAt(1).getTag());

        // The same "Favorite" item toggles: the first tap adds the document to favourites and the
        // second tap, below, removes it.
        quickAction(main, "overview.pdf", "Favorite");
        bar.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("overview.pdf"), names(main));

        quickAction(main, "overview.pdf", "Favorite");
        assertTrue(names(main).isEmpty());
        // With no favourites left the tab shows its landing title instead of rows.
        assertTrue(Start.texts(main).contains(main.getString(R.string.title_favs_landing)));
    }

    @Test
    public void anAccessRequestPushedToTheOwnerIsListedAndItsGrantOpensTheGrantScreen() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        // The screen kept is the one returned by the second registration, the partner account.
        Activity main = Start.register("partner", "dave@partner.test", "dave-password");
        Identity alice = identityOf("demo");
        // The id is read from this screen's list and is sent with the access request below.
        String docId = doc(main, "overview.pdf").getId();
        // dave (the device's other account) asks for access to alice's document, as the open screen does when refused
        AtomicReference<Object> asked = new AtomicReference<>();
        // The callback stores either the response or the error, so the wait ends whatever the
        // outcome.
        ServiceManager.getInstance(identityOf("partner")).requestAccess((VeraActivity) main, docId, "overview.pdf",
                new IServiceManager.ICallback<RequestAccessResponse>(identityOf("partner")) {
                    @Override public void onCompleted(RequestAccessResponse r) { asked.set(r); }
                    @Override public void onFailed(VolleyError e) { asked.set(e); }
                });
        Start.await("the request", () -> asked.get() != null);

        // the push service wakes the app for alice's device
        String wake = "{\"type\":\"request_access\",\"deviceId\":\"" + alice.getSecureStorage().getDeviceId() + "\"}";
        Robolectric.buildService(FcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("selsafen", wake).build());
        ((AppCompatActivity) main).getSupportActionBar().getTabAt(2).select();
        Start.await("the request in the list", () -> Start.texts(main).contains(main.getString(R.string.notifs_access_requested_title)));

        ListView list = main.findViewById(android.R.id.list);
        layout(list);
        // Clicking the notification row opens a popup menu, whose "Grant" item starts the grant
        // screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "Grant");
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(GrantAccessNotificationActivity.class.getName(), grant.getComponent().getClassName());
        // The grant screen receives the notification, which carries the document id and the
        // requesting user's address.
        NotificationModel request = grant.getParcelableExtra(NotificationModel.TAG);
        assertEquals(docId, request.getDocId());
        assertEquals("dave@partner.test", request.getActionUser());
    }

    @Test
    public void theAttachmentPickerNeedsAMailAccountTokenAndReturnsTheTappedDocument() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        Intent pick = Start.intent(SecuredDocumentsActivity.class.getName(), null, null, null);

        // A value not produced by generateSecurirytId is refused: the picker finishes at once and
        // toasts "Not Allowed".
        Activity refused = Start.launch(new Intent(pick).putExtra(SecuredDocumentsActivity.SECURITY_CHECK, "bm8tc3VjaC1pZA"));
        assertTrue(refused.isFinishing());
        assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());

        Activity picker = Start.launch(new Intent(pick).putExtra(SecuredDocumentsActivity.SECURITY_CHECK, SecuredDocumentsActivity.generateSecurirytId()));
        ListView list = picker.findViewById(android.R.id.list);
        layout(list);
        // Tapping a row in the picker finishes it with that document in the result intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        SecureDocModel picked = shadowOf(picker).getResultIntent().getParcelableExtra(SecuredDocsFragment.EXTRA_ATTACHMENT_DOCUMENTS);
        assertEquals("overview.pdf", picked.getRealFileName());
    }

    @Test
    public void theTabletMainScreenOpensTheNamedTabAndItsRadioTabsSwitchTheList() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");

        Activity tablet = Start.launch(Start.intent(AllInOneActivity.class.getName(), null, null, null)
                .putExtra(AllInOneActivity.SELECTED_TAB_KEY, AllInOneActivity.DOCUMENTS_TAB_TAG));
        assertEquals("Secured Files", ((AppCompatActivity) tablet).getSupportActionBar().getTitle().toString());
        assertEquals(Collections.singletonList("overview.pdf"), names(tablet));

        // The radio tab switches the title and the list at once; the looper is idled so the switch
        // is applied.
        tablet.findViewById(R.id.tab_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favorites", ((AppCompatActivity) tablet).getSupportActionBar().getTitle().toString());
        assertTrue(names(tablet).isEmpty());
        assertTrue(Start.texts(tablet).contains(tablet.getString(R.string.title_favs_landing)));
    }

    /** Protects a new text file through the protect screen (a SEND from another app), answers "not now" to sharing; returns the main screen. */
    public static Activity protect(String name) throws Exception {
        // The file is written to the cache directory with one line of text and shared to the
        // protect screen by its URI with type text/plain.
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(plain.toPath(), "a line\n".getBytes(StandardCharsets.UTF_8));
        Activity encrypt = Start.launch(Start.intent(EncryptActivity.class.getName(), Intent.ACTION_SEND,
                Uri.fromFile(plain).toString(), "text/plain"));
        // The wait lasts until the latest dialog is a showing AlertDialog whose negative button is
        // visible, which is when the share question is ready.
        Start.await("the share question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen started by the protect screen is launched and returned as the main screen.
        return Start.launch(shadowOf(encrypt).getNextStartedActivity());
    }

    /** Taps the document's row menu on the main screen and the named item of the menu. */
    public static void quickAction(Activity main, String document, String item) throws InterruptedException {
        ListView list = main.findViewById(android.R.id.list);
        // The wait lasts until the adapter is set and holds the document, because rows appear only
        // once the list has loaded.
        Start.await("the row of " + document, () -> list.getAdapter() != null && names(main).contains(document));
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when one of its TextViews shows exactly the document name, and only
            // the first such row is used.
            if (texts(list.getChildAt(i)).contains(document)) {
                // Each row's R.id.action view opens the popup menu that tap() then searches.
                list.getChildAt(i).findViewById(R.id.action).performClick();
                tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), item);
                return;
            }
        }
        throw new AssertionError("no row of " + document + " in " + names(main));
    }

    /**
     * Returns the first adapter item with that real file name, reading the adapter rather than the
     * rows, so no layout is needed.
     */
    public static SecureDocModel doc(Activity main, String name) {
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SecureDocModel) list.getAdapter().getItem(i)).getRealFileName().equals(name)) {
                return (SecureDocModel) list.getAdapter().getItem(i);
            }
        }
        throw new AssertionError("no document " + name + " in " + names(main));
    }

    /** The names of the documents the list shows, in order. */
    static List<String> names(Activity main) {
        // Reads every adapter item as a SecureDocModel, so it works without layout but needs the
        // adapter to be set already.
        ListView list = main.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SecureDocModel) list.getAdapter().getItem(i)).getRealFileName());
        }
        return names;
    }

    /**
     * Matches an identity by the tenant name passed to Start.register and returns the first match.
     */
    private static Identity identityOf(String tenant) {
        for (Identity identity : IdentityManager.getInstance().getIdentities()) {
            if (identity.getName().equals(tenant)) {
                return identity;
            }
        }
        throw new AssertionError("no identity of " + tenant);
    }

    public static void layout(ListView list) {
        // Measures exactly 480 by 800 and lays the list out at that size so that its visible rows
        // exist as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Taps the item of the action mode's bar (the contextual bar over the action bar). */
    private static void tapActionItem(View view, int id) {
        View item = findActionItem(view, id);
        if (item == null) {
            throw new AssertionError("no action item " + id);
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findActionItem(View view, int id) {
        // Searches depth-first and returns the first bar item whose menu item id matches; null
        // when there is none.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findActionItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(PopupWindow menu, String item) {
        // Only QuickActionItem views are matched, so other views in the popup showing the same
        // text are skipped.
        View row = find(menu.getContentView(), item);
        if (row == null) {
            throw new AssertionError("no item " + item + " in " + texts(menu.getContentView()));
        }
        row.performClick();
        // The click's effect is posted to the main looper, so it is idled before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof QuickActionItem && texts(view).contains(text)) {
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

    /**
     * Collects texts depth-first and, unlike the video test's collector, keeps empty strings.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
