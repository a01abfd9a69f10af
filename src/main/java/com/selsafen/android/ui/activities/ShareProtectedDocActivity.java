/*
 * Gathers sharing policies for the documents passed in the intent, lets the user pick recipients
 * with them, then sends a share intent carrying whatever grants the picker returned. A single
 * document is always queried: the identity's policy set if it is authored and not
 * access-control-only, otherwise its own document access. With several documents only authored,
 * non-access-control-only ones are queried, and if none qualify the share intent goes out at once
 * with no grants. Each request reports into a BulkActionAgregator, which hands the per-document
 * results to onActionsFinished; the picker's answer arrives in onActivityResult.
 */
package com.selsafen.android.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.utils.BulkActionAgregator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ShareProtectedDocActivity extends VeraActivity<AuthenticatedActivityHelper> implements BulkActionAgregator.AgregationCallback<SecureDocModel, BulkActionAgregator.ActionResult<List<PolicyModel>,VolleyError>>
{
    /**
     * Intent extra holding the selected documents as a parcelable list.
     */
    public static final String EXTRA_SELECTED_DOCS = "com.selsafen.android.extra.EXTRA_SELECTED_DOCS";

    /**
     * Keyed by the documents in mGrantingDocs; it has to exist before any request starts, because
     * every callback reports into it.
     */
    private BulkActionAgregator<SecureDocModel, List<PolicyModel>, VolleyError> mResultAgregator;

    /**
     * mAllDocs is every selected document and decides what the final share intent covers;
     * mGrantingDocs is the subset whose policies are fetched.
     */
    private ArrayList<SecureDocModel> mAllDocs;
    private ArrayList<SecureDocModel> mGrantingDocs;

    /**
     * Keeps documents that are authored and not access-control-only; for example, an authored
     * normal document, an authored access-control-only one and a non-authored one leave a list of
     * just the first.
     */
    private static ArrayList<SecureDocModel> getStandardShareables(List<SecureDocModel> docs)
    {
        ArrayList<SecureDocModel> shareables = new ArrayList<>();

        for(SecureDocModel doc : docs)
        {
            if(!doc.isAuthor())
                continue;
            if(doc.isAccessControlOnlyFormat())
                continue;

            shareables.add(doc);
        }

        return shareables;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);

        mAllDocs = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_DOCS);
        // A single selected document is queried even when it fails the filter, and mGrantingDocs
        // then refers to the same list object as mAllDocs.
        if(mAllDocs.size() == 1)
        {
            mGrantingDocs = mAllDocs;
            mResultAgregator = new BulkActionAgregator<>(mGrantingDocs, this);
            if(getStandardShareables(mAllDocs).isEmpty())
                startSharingSingleNoAuthor();
            else
                startSharing();
        }
        else
        {
            // with several docs only authored, non access-control-only docs are granted
            mGrantingDocs = getStandardShareables(mAllDocs);
            mResultAgregator = new BulkActionAgregator<>(mGrantingDocs, this);
            if(mGrantingDocs.isEmpty())
            {
                // No document can be granted, so the share intent goes out with an empty grant
                // list and no requests are started.
                sendShareIntentInternal(null);
                return;
            }

            startSharing();
        }
    }

    private void startSharingSingleNoAuthor()
    {
        for(SecureDocModel doc : mGrantingDocs)
        {
            // Per-document access is used where the document is not a standard shareable, such as
            // one the user did not author.
            getBackend(doc.getIdentity()).getDocumentAccess(this, doc.getId(), new GetAccessCallback(doc));
        }
    }

    private void startSharing()
    {
        for(SecureDocModel doc : mGrantingDocs)
        {
            // Every document sends its own policy-set request, and each answer is recorded against
            // the document that sent it.
            getBackend(doc.getIdentity()).getPolicySet(this, new GetPolicySetListener(doc));
        }
    }

    private class GetAccessCallback extends IServiceManager.ICallback<GetDocAccessResponse>
    {
        private SecureDocModel doc;

        public GetAccessCallback(SecureDocModel doc)
        {
            super(doc.getIdentity());
            this.doc = doc;
        }

        @Override
        public void onCompleted(GetDocAccessResponse response)
        {
            // The policy array is wrapped as a list; for a non-author only its first entry is used
            // later.
            mResultAgregator.onSuccess(doc, Arrays.asList(response.policies));
        }

        @Override
        public void onFailed(VolleyError error)
        {
            mResultAgregator.onError(doc, error);
        }
    }

    private class GetPolicySetListener extends IServiceManager.ICallback<PolicySetResponse>
    {
        private SecureDocModel doc;
        public GetPolicySetListener(SecureDocModel doc)
        {
            super(doc.getIdentity());
            this.doc = doc;
        }

        @Override
        public void onCompleted(PolicySetResponse response)
        {
            mResultAgregator.onSuccess(doc, response.policies);
        }

        @Override
        public void onFailed(VolleyError error)
        {
            mResultAgregator.onError(doc, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any return from the picker leads to a share intent, since neither requestCode nor
        // resultCode is checked; no data gives an empty grant list.
        ArrayList<Grantable> grantables = data != null ? data.<Grantable>getParcelableArrayListExtra("RESULT_GRANTABLES") : null;
        sendShareIntentInternal(grantables);
    }

    private void sendShareIntentInternal(List<Grantable> grantables)
    {
        if(grantables == null)
            grantables = new ArrayList<>();

        // Whether to share a single document or a list depends on how many were selected, not on
        // how many were granted.
        if(mAllDocs.size() == 1)
            sendShareIntent(mAllDocs.get(0), grantables);
        else
            sendShareIntent(mAllDocs, grantables);
    }

    @Override
    public AuthenticatedActivityHelper createActivityHelper()
    {
        // Session timeouts on this screen are handled by a SessionTimeoutHandler.
        return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
    }


    @Override
    public void onActionsFinished(Map<SecureDocModel, BulkActionAgregator.ActionResult<List<PolicyModel>, VolleyError>> actionResult)
    {
        // One granting document means either one selection or several with only one qualifying. An
        // author gets the full policy list in the picker; a non-author gets only the first policy,
        // and if that cannot share, the share intent goes out without grants.
        if(mGrantingDocs.size() == 1)
        {
            SecureDocModel doc = mGrantingDocs.get(0);
            BulkActionAgregator.ActionResult<List<PolicyModel>, VolleyError> result = actionResult.get(doc);
            if(result.isSuccess())
            {
                List<PolicyModel> policies = result.getResult();
                if(doc.isAuthor())
                {
                    // open app user picker
                    ShareUserActivity.startActivityForResult(this, new ArrayList<>(policies), mGrantingDocs);
                }
                else
                {
                    PolicyModel policy = policies.get(0);
                    if(policy.canShare())
                    {
                        ShareUserActivity.startActivityForResult(this, policy, mGrantingDocs);
                    }
                    else
                        sendShareIntentInternal(null);
                }
            }
            else
                handleNetworkError(doc, result.getError());
        }
        else
        {
            // With several documents the first failure found is reported and stops the flow; when
            // all succeed, the first document's policy list is offered in the picker for all of
            // them.
            for(SecureDocModel doc : mGrantingDocs)
            {
                BulkActionAgregator.ActionResult<List<PolicyModel>, VolleyError> result = actionResult.get(doc);
                if(!result.isSuccess())
                {
                    handleNetworkError(doc, result.getError());
                    return;
                }
            }

            SecureDocModel doc = mGrantingDocs.get(0);
            BulkActionAgregator.ActionResult<List<PolicyModel>, VolleyError> result = actionResult.get(doc);
            ShareUserActivity.startActivityForResult(this, new ArrayList<>(result.getResult()), mGrantingDocs);
        }
    }

    /**
     * The shared onNetworkError gets the first chance and ends handling if it returns true. An
     * expired token then triggers session-timeout handling; otherwise, unless the activity is
     * finishing, a dialog appears and dismissing it finishes the activity.
     */
    private void handleNetworkError(SecureDocModel doc, VolleyError error)
    {
        Identity id = doc.getIdentity();
        if(onNetworkError(id, error))
            return;

        ErrorResponse errorRsp = getErrorResponse(error);

        if(ServiceManager.tokenExpired(error))
        {
            getActivityHelper().onSessionTimeout(id);
        }
        else if(!isFinishing())
        {
            if(errorRsp.isAccessNotStarted())
            {
                // For access that has not started yet, the server's message is treated as a time,
                // formatted, and placed into the localized message.
                String msg = DataUtils.formatServerTime(errorRsp.message);
                InterfaceUtils.showDialog(this, getString(R.string.dialog_title_access_not_started),
                                          String.format(getString(R.string.dialog_message_access_not_started), msg), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });
            }
            else
            {
                InterfaceUtils.showDialog(this, R.string.dialog_title_failed, errorRsp.message, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
            }
        }
    }
}
