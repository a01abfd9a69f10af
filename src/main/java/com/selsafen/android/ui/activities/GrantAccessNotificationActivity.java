/*
 * Lets a document owner answer an access-request notification by granting or denying the
 * requester. onCreate hides the keyboard, goes fullscreen and reads the NotificationModel from the
 * intent, then asks the backend for the document's access. That reply either goes straight to
 * ManageAccessFragment with its one policy, or triggers a second call for the full policy set.
 * setPolicyForGrantables sends the decision; success removes the notification and closes the
 * screen. All failures go through handleError.
 */
package com.selsafen.android.ui.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.NotificationsManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.UserModel;
import com.lordemex.common.utils.InterfaceUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.ManageAccessFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GrantAccessNotificationActivity extends VeraActivity<AuthenticatedActivityHelper>
{
    /**
     * Set once in onCreate; every callback and setPolicyForGrantables read its identity, document
     * id and requester, so none of them may run before onCreate.
     */
    NotificationModel mNotification;

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // SYSTEM_UI_FLAG_FULLSCREEN exists from API 16, so older devices fall back to the window
        // flag; @TargetApi(16) marks the newer call for lint.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_grant);

        // Extract passed notification
        mNotification = (NotificationModel)getIntent().getExtras()
                .getParcelable(NotificationModel.TAG);

        getPolicySet();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public AuthenticatedActivityHelper createActivityHelper() {
        // The authenticated helper gets a SessionTimeoutHandler, so handleError can route expired
        // tokens through getActivityHelper().onSessionTimeout.
        return new AuthenticatedActivityHelper(new VeraActivity.SessionTimeoutHandler());
    }

    /**
     * Closing the drawer here just finishes the activity.
     */
    public void closeDrawer() {
        finish();

    }

    /**
     * First step of the chain: getDocumentAccess → GetAccessCallback → (optionally) getPolicySet →
     * GetPolicySetListener → ManageAccessFragment.
     */
    private void getPolicySet() {
        // Get the identity
        Identity identity = mNotification.getIdentity();
        // 1. Get access from Cloud
        getBackend(identity).getDocumentAccess(this, mNotification.getDocId(),
                        new GetAccessCallback(identity));
    }

    /**
     * Completes the flow started by setPolicyForGrantables.
     */
    private class GrantAccessListener extends IServiceManager.ICallback<UpdateAccessResponse>
    {

        public GrantAccessListener(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(UpdateAccessResponse response) {
            // Remove notification
            NotificationsManager.getInstance().remove(mNotification);

            finish();
        }


        @Override
        public void onFailed(VolleyError error) {
            // Access Control failed
            handleError(getIdentity(), error);
        }
    }

    private class GetPolicySetListener extends IServiceManager.ICallback<PolicySetResponse> {

        public GetPolicySetListener(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(PolicySetResponse response) {
            // Update the display
            showConfigurePolicyDialog(mNotification, response.policies);
        }

        @Override
        public void onFailed(VolleyError error) {
            // Get policy set failed
            handleError(getIdentity(), error);
        }

        /**
         * Shows every policy in the set with the last initView flag false, unlike the
         * single-policy path in GetAccessCallback, which passes true.
         */
        private void showConfigurePolicyDialog(NotificationModel model,
                                               List<PolicyModel> policies) {
            // Initialize the view with the data
            ManageAccessFragment manageFragment = (ManageAccessFragment)getFragmentManager()
                    .findFragmentById(R.id.manage_share_accounts_fragment);
            // The requester is the only grantable shown; null fills UserModel's second constructor
            // argument.
            UserModel user = new UserModel(model.getRequestor(), null);
            List<Grantable>  grantables = new ArrayList<>();
            grantables.add(user);
            manageFragment.initView(grantables, policies, true,
                    true, false);
        }
    }

    private class GetAccessCallback extends IServiceManager.ICallback<GetDocAccessResponse> {
        public GetAccessCallback(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(GetDocAccessResponse response) {
            // When the document is under access control only, its single policy is shown and the
            // policy-set request is skipped.
            if (response.isAccessControlOnly()) {
                // Update the display
                showConfigurePolicyDialog(mNotification, response.policies);
                return;
            }

            getBackend(getIdentity()).getPolicySet(GrantAccessNotificationActivity.this,
                        new GetPolicySetListener(getIdentity()));
        }

        @Override
        public void onFailed(VolleyError error) {
            // Get document access failed
            handleError(getIdentity(), error);
        }

        private void showConfigurePolicyDialog(NotificationModel model,
                                               PolicyModel policy) {
            // Initialize the view with the data
            ManageAccessFragment manageFragment = (ManageAccessFragment)getFragmentManager()
                    .findFragmentById(R.id.manage_share_accounts_fragment);
            UserModel user = new UserModel(model.getRequestor(), null);
            List<Grantable>  grantables = new ArrayList<>();
            grantables.add(user);
            // Wraps the one policy in a mutable list because initView takes a List.
            manageFragment.initView(grantables, new ArrayList<PolicyModel>(Arrays.asList(policy)),
                    true, true, true);
        }
    }

    /**
     * Sets the access permissions for the grantables.
     *
     * @param grantables The grantables (users and groups)
     * @param allow if true grants access, if false - denies access
     */
    public void setPolicyForGrantables(List<Grantable> grantables, boolean allow ) {
        // Uses the notification's own identity for both the backend and the callback, so the grant
        // runs under the account that received the request.
        getBackend(mNotification.getIdentity()).grantAccess(this, mNotification.getDocId(), allow, grantables,
                new GrantAccessListener(mNotification.getIdentity()));
    }


    /**
     * The order matters: generic network handling comes first, then token expiry, which sends the
     * user to the session-timeout flow instead of showing a dialog, and then the message from the
     * error response.
     */
    private void handleError(Identity identity, Exception error) {
        // Handle error with general means
        if (onNetworkError(identity, error)) {
            return;
        }

        String errMessage;
        if (error instanceof VolleyError) {
            // The error body is parsed before the token check, so it is read even when the session
            // path returns.
            ErrorResponse errorResponse = getErrorResponse((VolleyError) error);
            if (ServiceManager.tokenExpired((VolleyError) error)) {
                getActivityHelper().onSessionTimeout(identity);
                return;
            }
            errMessage = errorResponse.message;
        }
        else {
            // Show generic failed source error message
            errMessage = getString(R.string.dialog_message_failed_source);
        }

        // No dialog appears while finishing or when the server gave no message; dismissing the
        // dialog closes the screen.
        if (!isFinishing() && errMessage != null) {
            InterfaceUtils.showDialog(GrantAccessNotificationActivity.this, R.string.dialog_title_failed, errMessage,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        } });
        }

    }
}
