/*
 * Exercises the office part of the app under Robolectric. A protected document opened from the
 * app's list must end on the licence error. Documents loaded straight into TextActivity,
 * WordActivity or PdfActivity must pass typing, table insertion, page background and PDF field
 * input to the interface EvInterface.getInterface() returns. host() starts each activity, records
 * its controller in hosts and waits until a page is reported; endProcess() tears all of them down.
 * endProcess() runs after each test and also mid-test, to close a document before reopening it.
 * openFromApp() walks the protect-then-open flow and returns the launcher intent it produces.
 */
package com.privenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.models.SecureDocModel;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.insert.InsertTableActivity;
import com.privenex.document.pdf.PdfActivity;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.document.word.WordActivity;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.api.OfficeAPI;
import com.privenex.polarisoffice6.OfficeLauncher;
import com.privenex.polarisoffice6.R;
import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.EncryptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The office jobs as the app reaches them: a protected document opened from the app ends on the
 * office licence refusal; behind that gate the host activity for the document's type is started
 * with the document, as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfficeJobsTest {
    /**
     * Static because host() is static; every controller added here is paused, stopped and
     * destroyed by endProcess().
     */
    private static final List<ActivityController<? extends Activity>> hosts = new ArrayList<>();

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);   // the device's storage: 2 GB free
    }

    /** The host activities a test opened end as the process ends (the office state is process-wide). */
    @After
    public void endProcess() {
        // Ends each host in the order pause, stop, destroy.
        for (ActivityController<? extends Activity> host : hosts) host.pause().stop().destroy();
        // Cleared so that a mid-test endProcess() followed by @After does not tear down the same
        // controllers twice.
        hosts.clear();
        com.privenex.sdk.InterfaceManager.getInstance().setSdkInterface(null);
    }

    // ---- the licence gate

    @Test
    public void aProtectedDocumentOpenedFromTheAppEndsOnTheLicenceError() throws Exception {
        // Runs the full protect-and-open flow; the returned intent targets OfficeLauncher.
        Intent launcher = openFromApp("note.txt", "text/plain", "a line\n".getBytes(StandardCharsets.UTF_8));

        // setup() drives the launcher through creation and resume; idling the main looper then
        // runs the work it posted.
        OfficeLauncher office = Robolectric.buildActivity(OfficeLauncher.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The latest alert must show the licence error, and no activity may have been started, so
        // the document never reaches a host.
        assertEquals(office.getString(R.string.str_license_error_invalid_license),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(office).getNextStartedActivity());
    }

    // ---- behind the gate: protected documents in their host activity

    @Test
    public void aProtectedTextOpensIsEditedSavedProtectedAndOpensAgain() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 45; i++) text.append("line ").append(i).append('\n');
        String path = openFromApp("lines.txt", "text/plain", text.toString().getBytes(StandardCharsets.UTF_8))
                .getStringExtra("key_filename");

        TextActivity host = (TextActivity) host(TextActivity.class, path);
        assertEquals(2, EvInterface.getInterface().IGetConfig().nTotalPages);   // 45 lines: two pages of the plain text
        // An X key-down sent straight to the document view; the check below expects "x" appended
        // after the final newline, where the caret stands.
        host.findViewById(R.id.EvBaseView).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X, 0));
        ((TextEditorFragment) host.getMainFragment()).saveDocument(path);
        // Idling lets the save finish before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The saved file must still be in protected form, and it decrypts to the 351 bytes plus
        // "x".
        assertTrue(ProtectedFile.isProtectedFile(path));
        assertEquals(text + "x", new String(ProtectedFile.read(path, 4096, 0), StandardCharsets.UTF_8));
        endProcess();   // the document is closed
        // The reopened, saved document must report the same two pages.
        host(TextActivity.class, path);
        assertEquals(2, EvInterface.getInterface().IGetConfig().nTotalPages);
    }

    @Test
    public void aProtectedDocxOpensSavesProtectedAndOpensAgain() throws Exception {
        // Eight fixed bytes as the document content; the test checks only that they survive
        // protection and saving unchanged.
        byte[] docx = {'P', 'K', 3, 4, 20, 0, 6, 0};
        String path = openFromApp("report.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx)
                .getStringExtra("key_filename");
        assertFalse(new File(path).exists());   // the engine reaches it by its virtual path only

        Activity host = host(WordActivity.class, path);
        assertEquals(1, EvInterface.getInterface().IGetConfig().nDocType);
        assertEquals(1, EvInterface.getInterface().IGetConfig().nTotalPages);
        // Saved through OfficeAPI, not the fragment, to the same path the host was given.
        OfficeAPI.SaveDocument(path);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ProtectedFile.isProtectedFile(path));
        // The decrypted content must equal the eight input bytes exactly.
        assertArrayEquals(docx, ProtectedFile.read(path, 4096, 0));
        endProcess();   // the document is closed
        host(WordActivity.class, path);
        assertEquals(1, EvInterface.getInterface().IGetConfig().nTotalPages);
    }

    // ---- editing commands reach the engine with the user's values

    @Test
    public void insertTableReachesTheEngineWithTheUsersRowsAndColumns() throws Exception {
        // A plain, unprotected file; host() takes a real path here rather than one from
        // openFromApp.
        File docx = new File(Files.createTempDirectory("office").toFile(), "plan.docx");
        Files.write(docx.toPath(), new byte[]{'P', 'K', 3, 4});
        Activity host = host(WordActivity.class, docx.getPath());
        DocumentFragment doc = (DocumentFragment) ((WordActivity) host).getMainFragment();

        doc.getDocFunction().onCommand(PhBaseDefine.CmdFunction.DOC_INSERT_TABLE);   // the user's insert-table menu item
        // The command starts the picker for a result; the recorded intent builds the picker and is
        // used again to return the result.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        InsertTableActivity picker = Robolectric.buildActivity(InsertTableActivity.class, asked.intent).setup().get();
        // The picker's children are reached by index: 0 and 1 are the two number pickers and 2 is
        // clicked to confirm, so reordering that layout breaks this test.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) form.getChildAt(0)).setValue(3);   // rows
        ((NumberPicker) form.getChildAt(1)).setValue(4);   // columns
        form.getChildAt(2).performClick();
        // Hands the picker's result intent back to the host with RESULT_OK, as the system would.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The engine's table must have the chosen 3 rows and 4 columns, and the document must be
        // marked modified.
        EV.TABLE_INFO table = EvInterface.getInterface().IGetTableInfo();
        assertEquals(3, table.nRowCount);
        assertEquals(4, table.nColCount);
        assertTrue(EvInterface.getInterface().IDocumentModified_Editor());
    }

    @Test
    public void thePageBackgroundScreenReopensWithTheAppliedGradientChecked() throws Exception {
        File docx = new File(Files.createTempDirectory("office").toFile(), "cover.docx");
        Files.write(docx.toPath(), new byte[]{'P', 'K', 3, 4});
        host(WordActivity.class, docx.getPath());
        // Built without an intent; the screen works on the document host() has just opened.
        PageBackgroundActivity screen = Robolectric.buildActivity(PageBackgroundActivity.class).setup().get();
        screen.findViewById(R.id.page_color_gradient_03).performClick();   // the user's gradient box
        // onDone applies the choice, so a second screen built afterwards must show the same
        // gradient box checked.
        screen.onDone();

        PageBackgroundActivity again = Robolectric.buildActivity(PageBackgroundActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.page_color_gradient_03)).isChecked());
    }

    @Test
    public void textTypedInADocxGoesThroughTheAppsInputCodeToTheEngine() throws Exception {
        File docx = new File(Files.createTempDirectory("office").toFile(), "memo.docx");
        Files.write(docx.toPath(), new byte[]{'P', 'K', 3, 4});
        Activity host = host(WordActivity.class, docx.getPath());

        InputConnection keyboard = host.findViewById(R.id.EvBaseView).onCreateInputConnection(new EditorInfo());   // as the IME connects
        // A newCursorPosition of 1 leaves the caret after the text, so the 100 characters before
        // the caret read back as "Hi".
        keyboard.commitText("Hi", 1);

        assertEquals("Hi", EvInterface.getInterface().IGetCaretBeforeString(100));
    }

    @Test
    public void aTxtTypedDeletedAndComposedIsSavedAsEditedAndTheNextDocumentStartsWithNoneOfIt() throws Exception {
        File dir = Files.createTempDirectory("office").toFile();
        File log = new File(dir, "kiln-log.txt");
        Files.write(log.toPath(), "Kiln log\n".getBytes(StandardCharsets.UTF_8));
        TextActivity host = (TextActivity) host(TextActivity.class, log.getPath());
        View page = host.findViewById(R.id.EvBaseView);

        InputConnection keyboard = page.onCreateInputConnection(new EditorInfo());   // as the IME connects
        // Composing "Fired" and finishing commits it, and the next commit gives "Fired at 1200 C
        // ok". Deleting 3 characters before the caret removes " ok". The x typed next is removed
        // again by DEL, and ", cracked" completes the line.
        keyboard.setComposingText("Fired", 1);
        keyboard.finishComposingText();
        keyboard.commitText(" at 1200 C ok", 1);
        keyboard.deleteSurroundingText(3, 0);
        type(page, "x");   // on a hardware keyboard
        // DEL is sent as a down and an up event, removing the x just typed.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        type(page, ", cracked");
        ((TextEditorFragment) host.getMainFragment()).saveDocument(log.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // Read as raw bytes because this file never went through protection.
        assertEquals("Kiln log\nFired at 1200 C, cracked", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        endProcess();   // the editor closes
        File notes = new File(dir, "glaze-notes.txt");
        Files.write(notes.toPath(), "Glaze notes\n".getBytes(StandardCharsets.UTF_8));
        // A different document opened afterwards must have nothing before its caret, so none of
        // the earlier typing carries over.
        host(TextActivity.class, notes.getPath());
        assertEquals("", EvInterface.getInterface().IGetCaretBeforeString(100));
    }

    @Test
    public void aTappedPdfTextWidgetTakesTheUsersValue() throws Exception {
        File pdf = new File(Files.createTempDirectory("office").toFile(), "form.pdf");
        // A one-line PDF whose single text field is named "name" and holds "old".
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /FT /Tx /T (name) /V (old) >> endobj\n".getBytes(StandardCharsets.US_ASCII));
        Activity host = host(PdfActivity.class, pdf.getPath());

        View page = host.findViewById(R.id.EvBaseView);
        // A tap at (40, 40): down at time 0 and up at the same point 10 ms later.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap is expected to open an AlertDialog; its EditText is found by searching the
        // dialog's view tree.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(input.getWindow().getDecorView()).setText("Alice");   // the user types the value
        // The positive button confirms the input, and idling lets the value reach the engine.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The PDF annotation item with numeric id 1 must now hold the typed value.
        assertEquals("Alice", EvInterface.getInterface().IGetPDFAnnotListItemWithNumID(1).pText);
    }

    // ---- helpers

    private static void type(View view, String keys) {
        // getEvents turns the string into the down and up key events a virtual keyboard would send
        // for each character.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) view.dispatchKeyEvent(key);
    }

    /**
     * Depth-first search returning the first EditText in the tree, or null if there is none; a
     * view that is not a group has no children to search.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the host activity of the document's type with the document, as OfficeLauncher does behind the gate. */
    private static Activity host(Class<? extends Activity> type, String path) throws Exception {
        // key_filename carries the document path; openFromApp reads the same extra back from the
        // launcher intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("key_filename", path).putExtra("INTCMD", -1);
        // visible() attaches the activity's window, so its views can take key, touch and
        // input-connection events.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        hosts.add(controller);
        Activity host = controller.get();
        // Waits until the engine reports at least one page, so tests read engine state only after
        // the document has loaded.
        Start.await("the document", () -> EvInterface.getInterface().IGetConfig().nTotalPages > 0);
        return host;
    }

    /**
     * Protects the file as another app hands it on with VIEW, then opens it from the app's list as the user
     * does; returns the intent of the office launcher that the open screen starts.
     */
    private static Intent openFromApp(String name, String type, byte[] content) throws Exception {
        // Each call registers the same demo user before anything is protected.
        Start.register("demo", "alice@demo.test", "alice-password");
        // The plain file is written to the external cache directory and handed on as a file URI.
        File plain = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Files.write(plain.toPath(), content);
        // The latest dialog is remembered so the wait below can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        Start.launch(Start.intent(EncryptActivity.class.getName(), Intent.ACTION_VIEW, Uri.fromFile(plain).toString(), type));
        Start.await("the share question", () -> ShadowDialog.getLatestDialog() != before);
        // The share question is answered with its negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SecureDocModel doc = null;
        // Takes the secured document whose file name starts with the plain name; if several match
        // the last wins, and if none match doc stays null.
        for (SecureDocModel d : DocumentsManager.getInstance().getAllSecuredDocs()) {
            if (d.getAbsoluteFile().getName().startsWith(name)) doc = d;
        }
        // Drops the activities the application recorded as started during protection.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecryptInPlaceActivity.class)
                .putExtra(DecryptInPlaceActivity.EXTRA_SELECTED_DOC, doc);
        ActivityController<DecryptInPlaceActivity> controller = Robolectric.buildActivity(DecryptInPlaceActivity.class, intent).setup();
        DecryptInPlaceActivity screen = controller.get();
        // Up to three rounds, each waiting for a started activity or a new dialog. When the open
        // screen restarts itself, its intent is passed back through newIntent and the loop
        // continues; any other intent must be for OfficeLauncher.
        for (int hop = 0; hop < 3; hop++) {
            Dialog shown = ShadowDialog.getLatestDialog();
            Start.await("the office launcher", () -> shadowOf(screen).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != shown);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || !DecryptInPlaceActivity.class.getName().equals(next.getComponent().getClassName())) {
                assertEquals(OfficeLauncher.class.getName(), next.getComponent().getClassName());
                return next;
            }
            controller.newIntent(next);   // the open screen brings itself to the front
        }
        // Three self-restarts without reaching the launcher end the helper with an error.
        throw new AssertionError("the open screen keeps restarting");
    }
}
