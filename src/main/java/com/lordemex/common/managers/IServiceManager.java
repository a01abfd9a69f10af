/*
 * Declares the client's calls to the cloud and key services, together with the callback types that
 * carry their results. Most calls take an INetworkCancellable owner tag and a typed callback, and
 * cancelPendingRequests accepts the same tag type. A callback has three outcomes, a parsed
 * response, a failure or a network error, and ICallback folds network errors into failure by
 * default. Three calls return an AsyncTask handle instead of void, and one getEncryptionKeys
 * overload returns its response directly. Event reporting is inherited from IEventReporter.
 */
package com.lordemex.common.managers;

import android.os.AsyncTask;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.BrandDetailsResponse;
import com.lordemex.common.api.cloud.ChangeOwnershipResponse;
import com.lordemex.common.api.cloud.CheckRequireAuthResponse;
import com.lordemex.common.api.cloud.CreateDocResponse;
import com.lordemex.common.api.cloud.CreateMailResponse;
import com.lordemex.common.api.cloud.DenyAccessResponse;
import com.lordemex.common.api.cloud.DeviceDetailsUpdateResponse;
import com.lordemex.common.api.cloud.DeviceUpdateResponse;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.GetDocDetailsResponse;
import com.lordemex.common.api.cloud.GetGroupsResponse;
import com.lordemex.common.api.cloud.GetMailDetailsResponse;
import com.lordemex.common.api.cloud.GetMailDocViewResponse;
import com.lordemex.common.api.cloud.GetPushResponse;
import com.lordemex.common.api.cloud.LogoutResponse;
import com.lordemex.common.api.cloud.PendingApprovalsResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.RefreshMailTokensResponse;
import com.lordemex.common.api.cloud.RegisterDeviceResponse;
import com.lordemex.common.api.cloud.RenewDeviceResponse;
import com.lordemex.common.api.cloud.RequestAccessResponse;
import com.lordemex.common.api.cloud.SecureSessionResponse;
import com.lordemex.common.api.cloud.SendSecuremailResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.cloud.UpdateDocResponse;
import com.lordemex.common.api.cloud.UploadAttachmentResponse;
import com.lordemex.common.api.cloud.WhitelistResponse;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.Service;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface IServiceManager extends IEventReporter {

    /**
     * Because it is nested in an interface, it is implicitly public and static and can be
     * subclassed without an IServiceManager instance. Implementations decide which of the three
     * methods a given outcome reaches.
     */
    public abstract class INetworkErrorHandlingCallback<T> {

        public abstract void onCompleted(T responseObject);

        public abstract void onFailed(VolleyError error);

        public abstract void onNetworkError(VolleyError error);
    }

    /**
     * Holds the Identity passed at construction, readable through getIdentity, and routes network
     * errors to onFailed.
     */
    public abstract class ICallback<T> extends INetworkErrorHandlingCallback<T> {

        private Identity mIdentity;

        public ICallback(final Identity identity) {

            super();
            mIdentity = identity;
        }

        protected Identity getIdentity() {

            return mIdentity;
        }

        @Override
        public void onNetworkError(final VolleyError error) {

            onFailed(error);
        }
    }

    /**
     * The callback for the asynchronous getEncryptionKeys, which adds a key-connector failure path
     * to the usual outcomes.
     */
    public abstract class GetEncryptionKeysCallback extends ICallback<GetKeyResponse> {

        public GetEncryptionKeysCallback(final Identity identity) {

            super(identity);
        }

        /**
         * Receives both the document access response and the error, so a handler can inspect what
         * access returned alongside the failure.
         */
        public abstract void onKeyConnectorFailed(final GetDocAccessResponse response, final VolleyError error);
    }

    void fetchBrandDetails(final INetworkCancellable ownerTag, final IServiceManager.ICallback<BrandDetailsResponse> listener);

    void checkDocAccess(final INetworkCancellable ownerTag, final String docId, final String pin, final String tfa,
            final IServiceManager.ICallback<CheckRequireAuthResponse> listener);

    void fetchWhitelistTenants(final INetworkCancellable ownerTag, final IServiceManager.ICallback<WhitelistResponse> listener);

    void registerDevice(final INetworkCancellable ownerTag, final String userEmail, final String userToken, final String pushToken,
            final IServiceManager.ICallback<RegisterDeviceResponse> listener);

    void requestAccess(final INetworkCancellable ownerTag, final String docId, final String reason, final IServiceManager.ICallback<RequestAccessResponse> listener);

    void getPendingApprovals(final INetworkCancellable ownerTag, final String docId, final IServiceManager.ICallback<PendingApprovalsResponse> listener);

    void getPolicySet(final INetworkCancellable ownerTag, final IServiceManager.ICallback<PolicySetResponse> listener);

    /**
     * isAccessControlOnly sends the grantables without their policies, so only access changes;
     * revokeAccess takes the same shape.
     */
    void grantAccess(final INetworkCancellable ownerTag, final String docId, final boolean isAccessControlOnly, final List<Grantable> grantables,
            final IServiceManager.ICallback<UpdateAccessResponse> listener);

    void revokeAccess(final INetworkCancellable ownerTag, final String docId, final boolean isAccessControlOnly, final List<Grantable> revocations,
            final IServiceManager.ICallback<UpdateAccessResponse> listener);

    void changeOwnership(final INetworkCancellable ownerTag, final String docId, final DocDetailsModel details,
            final IServiceManager.ICallback<ChangeOwnershipResponse> listener);

    /**
     * Of the two overloads, this one sends a policy list with the docId and the next one sends
     * only the docId.
     */
    void getUsersWithAccess(final INetworkCancellable ownerTag, final String docId, final List<PolicyModel> policies,
            final IServiceManager.ICallback<GetAccessResponse> listener);

    void getUsersWithAccess(final INetworkCancellable ownerTag, final String docId, final IServiceManager.ICallback<GetAccessResponse> listener);

    void denyAccess(final INetworkCancellable ownerTag, final String approvalId, final IServiceManager.ICallback<DenyAccessResponse> listener);

    void openDoc(final INetworkCancellable ownerTag, final String docId, final IServiceManager.ICallback<GetDocAccessResponse> listener);

    void getDocumentAccess(final INetworkCancellable ownerTag, final String docId, final IServiceManager.ICallback<GetDocAccessResponse> listener);

    void getDocDetails(final INetworkCancellable ownerTag, final String docId, final ICallback<GetDocDetailsResponse> listener);

    void updateDocDetails(final INetworkCancellable ownerTag, final String docId, final DocDetailsModel docInfo,
            final IServiceManager.ICallback<UpdateDocResponse> listener);

    void updateShellTemplate(final INetworkCancellable ownerTag, final IServiceManager.ICallback<NetworkResponse> listener);

    void updateOfflineAuthPage(final INetworkCancellable ownerTag, final IServiceManager.ICallback<NetworkResponse> listener);

    void fetchGroups(final INetworkCancellable ownerTag, final IServiceManager.ICallback<GetGroupsResponse> listener);

    void renewDeviceToken(final INetworkCancellable ownerTag, final IServiceManager.ICallback<RenewDeviceResponse> listener);

    void getClientSettings(final INetworkCancellable ownerTag, final IServiceManager.ICallback<GetClientSettingsResponse> listener);

    /**
     * Unlike most calls, this one also takes a SecureSessionManager and a Service supplied by the
     * caller.
     */
    void secureSession(final INetworkCancellable ownerTag, SecureSessionManager authManager, Service service,
            final IServiceManager.ICallback<SecureSessionResponse> listener);

    void getMailKeys(final INetworkCancellable ownerTag, final String mailId, final String docId, final IServiceManager.ICallback<GetMailDocViewResponse> listener);

    /**
     * Returns an AsyncTask handle in addition to taking the owner tag; the InputStream supplies
     * the attachment bytes, and smimeRecords travels with them.
     */
    AsyncTask<?, ?, ?> uploadAttachment(final INetworkCancellable ownerTag, final CreateMailResponse mail, final String filename, final InputStream inputStream, final byte[] smimeRecords,
            final IServiceManager.ICallback<UploadAttachmentResponse> listener);

    /**
     * The three recipient lists share one type and sit side by side, so swapping emailCc and
     * emailBcc still compiles but changes who receives what.
     */
    void createMail(final INetworkCancellable ownerTag, final boolean isDraft, final PolicyModel policy, final String subject, final String content,
            final List<String> emailTo, final List<String> emailCc, final List<String> emailBcc, final List<String> attachmentIds,
            final IServiceManager.ICallback<CreateMailResponse> listener);

    /**
     * The parameter order differs from createMail: two booleans and mailId come before ownerTag,
     * and because isReply and isDraft are adjacent booleans, swapping them still compiles.
     */
    void forwardMail(final boolean isReply, final boolean isDraft, final String mailId, final INetworkCancellable ownerTag, final PolicyModel policy,
            final String subject, final String content, final List<String> emailTo, final List<String> emailCc, final List<String> emailBcc, final List<String> attachmentIds,
            final IServiceManager.ICallback<CreateMailResponse> listener);

    /**
     * Takes no owner tag or callback, so nothing reports its outcome through ICallback.
     */
    void sync();

    /**
     * Returns an AsyncTask handle like uploadAttachment and takes a CreateMailResponse of the kind
     * createMail delivers, plus the mail content as a String.
     */
    AsyncTask<?, ?, ?> sendSecuremailViaConnector(final INetworkCancellable ownerTag, final CreateMailResponse createMailResponse, final String mail,
            final IServiceManager.ICallback<SendSecuremailResponse> listener);

    /**
     * docHash is the document's hash; docName names the document, where the overload below takes
     * the name from the source file.
     */
    void createDocument(final INetworkCancellable ownerTag, final File sourceFile, final String docName, final String docHash, final boolean isAccessControlOnly,
            final List<Grantable> grantables, final IServiceManager.ICallback<CreateDocResponse> listener);

    void createDocument(final INetworkCancellable ownerTag, final File sourceFile, final String docHash, final boolean isAccessControlOnly, final List<Grantable> grantables,
            final IServiceManager.ICallback<CreateDocResponse> listener);

    /**
     * Takes the same tag type that the other calls receive, so a caller can pass the tag it gave
     * to earlier calls.
     */
    void cancelPendingRequests(final INetworkCancellable ownerTag);

    /**
     * Returns an AsyncTask handle and takes a GetMailDocViewResponse, the type getMailKeys
     * delivers.
     */
    AsyncTask<?, ?, ?> getMailDetails(final INetworkCancellable ownerTag, final GetMailDocViewResponse mailInfo, final IServiceManager.ICallback<GetMailDetailsResponse> listener);

    void updateDevice(final INetworkCancellable ownerTag, final String pushToken, final IServiceManager.ICallback<DeviceUpdateResponse> listener);

    void updateDeviceDetails(final INetworkCancellable ownerTag, final IServiceManager.ICallback<DeviceDetailsUpdateResponse> listener);

    void getQueuedPush(final INetworkCancellable ownerTag, final IServiceManager.ICallback<GetPushResponse> listener);

    void logout(final INetworkCancellable ownerTag, final IServiceManager.ICallback<LogoutResponse> listener);

    /**
     * This form reports through GetEncryptionKeysCallback; the next one returns GetKeyResponse
     * directly and signals failure by throwing VolleyError instead.
     */
    void getEncryptionKeys(final INetworkCancellable ownerTag, final String docId, final IServiceManager.GetEncryptionKeysCallback listener);

    GetKeyResponse getEncryptionKeys(final String docId) throws VolleyError;

    /**
     * Takes a ready Volley Request rather than building one from arguments, and has no callback or
     * owner tag.
     */
    void enqueueSync(final Request<?> request);

    void refreshSecuremailTokens(final INetworkCancellable ownerTag, final String mailId, final IServiceManager.ICallback<RefreshMailTokensResponse> listener);
}
