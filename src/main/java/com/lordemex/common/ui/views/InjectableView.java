/*
 * Turns a hidden view placed in an activity layout into a listener for close-document broadcasts
 * sent through LocalBroadcastManager. The receiver is registered when the view attaches to a
 * window and removed when it detaches. On each broadcast it hides the parent of the view with id
 * injectable_view and reads title, message, save path, document id and identity JSON from the
 * extras. It then shows either a yes/no save prompt or a one-button error dialog, and either route
 * can close the open document through OfficeAPI.
 */
package com.lordemex.common.ui.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.api.OfficeAPI;
import com.lordemex.common.R;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.utils.InterfaceUtils;

import java.util.HashSet;

/**
 * Hidden view that listens for close-document broadcasts while attached and shows a save or error dialog.
 */
public class InjectableView extends View
{
    /**
     * Action the receiver filters on; senders must use LocalBroadcastManager in the same process,
     * since the receiver is registered there and not with the system.
     */
    public static final String BROADCAST_ACTION_CLOSE_DOC = "com.selsafen.action.close_doc";
    /**
     * A missing title falls back to a string resource, and a missing save path selects the error
     * dialog instead of the save prompt.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_SAVE_PATH = "EXTRA_SAVE_PATH";
    public static final String EXTRA_DOC_ID = "EXTRA_DOC_ID";

    private static String TAG = "InjectableView";

    /**
     * The yes button adds paths to this set. The set is public and static so other code in the
     * process can read it, and nothing in this class removes entries.
     */
    public static HashSet<String> mFilePathsBeingSaved = new HashSet<>();

    public InjectableView(Context context)
    {
        super(context);
        initView();
    }

    public InjectableView(Context context, AttributeSet set)
    {
        super(context, set);
        initView();
    }

    public InjectableView(Context context, AttributeSet set, int x)
    {
        super(context, set, x);
        initView();
    }

    private void initView()
    {
        // Each constructor hides the view, so it takes no layout space and serves as a lifecycle
        // hook.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        final IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION_CLOSE_DOC);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadCastReciever, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Unregisters the same receiver instance registered on attach, so broadcasts stop once the
        // view leaves the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadCastReciever);
    }

    private BroadcastReceiver mBroadCastReciever = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final Context curContext = getContext();
            Activity activity = null;
            // activity stays null when the view's context is not an Activity, and is then passed
            // on as null to both dialog methods.
            if(curContext instanceof Activity)
            {
                activity = (Activity)curContext;
                // Hides the parent of the injectable_view, taking the surrounding layout off
                // screen before a dialog appears.
                final ViewParent parentView = activity.findViewById(R.id.injectable_view).getParent();
                if(parentView != null && parentView instanceof View)
                {
                    ((View) parentView).setVisibility(GONE);
                }
            }

            final Bundle bundle = intent.getExtras();
            String title = bundle.getString(EXTRA_TITLE);
            String msg = bundle.getString(EXTRA_MESSAGE);
            final String savePath = bundle.getString(EXTRA_SAVE_PATH);
            if (title == null)
            {
                title = context.getResources().getString(R.string.dialog_restricted_document);
            }

            if(savePath != null)
            {
                // If save file path is available, prompt to save file before exiting
                final String docId = bundle.getString(EXTRA_DOC_ID);
                // Identity JSON stored under Identity.TAG, kept so the cached key can be cleared
                // if the user declines to save.
                final String identityString = bundle.getString(Identity.TAG);
                showSaveDialog(activity, title, msg, savePath, docId, identityString);
            }
            else
            {
                // No save file path passed: show an error dialog that closes the document.
                showError(activity, title, msg);
            }
        }
    };

    /**
     * Yes records the path and asks OfficeAPI to save it. No dismisses the dialog, closes the
     * document, then clears the cached encryption key for it.
     */
    private void showSaveDialog(final Activity activity, String title, String text, final String path,
                                final String docId, final String identityString)
    {
        InterfaceUtils.showDialog(activity,
                    title,
                    text,
                    getResources().getString(R.string.dialog_button_yes),
                    getResources().getString(R.string.dialog_button_no),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The path is added before the save call, so it is already in the set
                            // while saving runs.
                            mFilePathsBeingSaved.add(path);
                            OfficeAPI.SaveDocument(path);
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            OfficeAPI.CloseDocument();
                            clearKey(docId, identityString);
                        }
                    },
                    false,
                    null
            );
    }

    private void clearKey(String docId, String identityString)
    {
        // Does nothing unless both the document id and the identity JSON came with the broadcast.
        if(docId != null && identityString != null)
        {
            Identity identity = Identity.fromJson(identityString);
            EncryptionManager.getInstance().clearCachedEncryptionKey(identity, docId);
        }
    }

    private void showError(final Activity activity, String title, String text)
    {
        // The dialog is built from the view's context rather than the activity argument; its
        // single button dismisses it and closes the document.
        InterfaceUtils.showDialog(getContext(), title, text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                OfficeAPI.CloseDocument();
            }
        });
    }

    /**
     * For a PolarisBaseActivity, the main fragment is finished before the activity itself; a null
     * activity is ignored.
     */
    private void properlyFinishActivity(Activity activity)
    {
        if(activity != null)
        {
            if(activity instanceof PolarisBaseActivity)
            {
                PolarisBaseActivity polarisBase = (PolarisBaseActivity)activity;
                polarisBase.getMainFragment().finish();
            }

            activity.finish();
        }
    }
}
