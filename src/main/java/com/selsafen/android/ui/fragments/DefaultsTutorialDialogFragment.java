package com.selsafen.android.ui.fragments;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.managers.MainProcessManager;

import java.io.File;

/**
 * Helper class for displaying fragment if the Selsafen is not configured as the
 * default html viewer.
 */
public class DefaultsTutorialDialogFragment extends DialogFragment
        implements DialogInterface.OnKeyListener {
    public static final String TAG = DefaultsTutorialDialogFragment.class.getSimpleName();

    public static final String EVENT_NO_OP_RECEIVED = "no_op_received";
    public static final String ACTION_NO_OP = "no_op";
    public static final String TEST_FILE_NAME = "configure_default.html";

    private ICallback mCallback;

    /**
     * The callback to let the caller know if the configuration as the default
     * viewer was successful and if the user canceled the dialog without
     * selecting this application.
     */
    public interface ICallback {
        /**
         * Called when this app is found to be the default HTML viewer.
         */
        public void onCompleted(DefaultsTutorialDialogFragment fragment);

        /**
         * Called after the user confirms cancelling the configuration.
         */
        public void onCancelled(DefaultsTutorialDialogFragment fragment);
    }

    /**
     * Helper method to get a new instance of DefaultsTutorialDialogFragment.
     */
    public static DefaultsTutorialDialogFragment newInstance(
            ICallback callback) {
        // The callback is kept only in a field, not in the arguments bundle.
        DefaultsTutorialDialogFragment fragment = new DefaultsTutorialDialogFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    
    /**
     * Fires on the local broadcast EVENT_NO_OP_RECEIVED after the test file was opened. If this
     * app is still not the default viewer, the dialog's button retries attemptConfig. Otherwise
     * the caller is told it completed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // it we launched our app to open a file and did launch our app but
            // the user did not select 'always' as the default file opener
            if (!MainProcessManager.getInstance().isDefaultHtmlViewer()) {
                Utils.logV(
                        TAG,
                        "User selected to open test file with Selsafen but did not select the 'Always' button.");
                InterfaceUtils.showDialog(getActivity(), R.string.dialog_incorrectly_configured_title, R.string.dialog_alway_not_selected_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        attemptConfig();
                    }
                });
            } else {
                Utils.logV(TAG, "Selsafen is configured as the default html viewer.");
                // this is the most common and correct case. let our caller know
                if (mCallback != null) {
                    mCallback.onCompleted(DefaultsTutorialDialogFragment.this);
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // WORKAROUND for BUG 19917:
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Gives a fragment that the framework re-created, e.g. after a rotation, its callback again.
     */
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

        // The path is filesDir plus the separator plus the test name, e.g.
        // "<filesDir>/configure_default.html". The asset is copied only when missing, so an
        // existing copy is reused.
        File destination = new File(String.format("%s%s%s", getActivity().getFilesDir(), File.separator, TEST_FILE_NAME));
        if (!destination.exists()) {
            // copy the asset file needed for testing if we are the default html viewer
            FilesManager.getInstance().copyAssetFile(TEST_FILE_NAME, destination.getName());
        }

        // Registration here must stay paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(EVENT_NO_OP_RECEIVED));

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Pass false, the dialog attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_defaults_tutorial,
                container, false);

        ((Button) view.findViewById(R.id.next))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attemptConfig();
                    }
                });
        ((Button) view.findViewById(R.id.cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmCancel();
                    }
                });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dialog exists by this point, so Back presses can be routed to onKey.
        getDialog().setOnKeyListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private void attemptConfig() {
        File filesDir = getActivity().getFilesDir();

        // Here we try to launch an Activity that may be able to open the HTML
        // payload.
        File test = new File(String.format("%s%s%s",
                filesDir.getAbsolutePath(), File.separator, TEST_FILE_NAME));
        if (test.exists()) {
            test.setReadable(true, false);

            Uri uri = Uri.parse(String.format("file://%s?action=%s",
                    test.getAbsolutePath(), ACTION_NO_OP));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            startActivity(intent);
        } else {
            Utils.logE(TAG, String.format("Test file '%s' does not exist.", test.getAbsolutePath()));
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP handles one press once. Returning true keeps the dialog from
        // doing its own Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Back asks whether to cancel the configuration
            confirmCancel();
            return true;
        }
        return false;
    }

    private void confirmCancel() {

        // If we are leaving soon we don't need to be asking for confirmation.
        if (getActivity().isFinishing()) {
            return;
        }

        // Cancellation is reported through the callback. This fragment does not dismiss itself
        // here.
        InterfaceUtils.showDialog(getActivity(),
                R.string.dialog_config_required_title,
                R.string.dialog_config_required_message,
                R.string.dialog_button_yes, R.string.dialog_button_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onCancelled(DefaultsTutorialDialogFragment.this);
                        }
                    }
                }
        );
    }
}
