/*
 * Gives each identity its own ServiceManager, which builds Volley requests for the cloud service,
 * the key service and the email connector, and routes their results into ICallback objects. Most
 * calls go through enqueue. It first makes sure an encrypted session exists with the cloud service
 * and then, when a key service URL is configured, with the key service. After each handshake it
 * re-enters itself, and only then passes the request to the identity's NetworkManager. The three
 * SecureSessionManager fields are the shared state: they are saved to and restored from
 * SecureStorage, and error listeners set them to null so that the next enqueue redoes the
 * handshake before the rebuilt call is sent. Key-service steps carry a retry budget of three and
 * may first fetch a fresh key service token; email connector and mail-detail requests run on
 * AsyncTasks instead of the queue, and two blocking methods run their request on a thread with its
 * own looper.
 */
package com.lordemex.common.managers;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.lordemex.common.R;
import com.lordemex.common.api.cloud.BrandDetailsRequest;
import com.lordemex.common.api.cloud.BrandDetailsResponse;
import com.lordemex.common.api.cloud.ChangeOwnershipRequest;
import com.lordemex.common.api.cloud.ChangeOwnershipResponse;
import com.lordemex.common.api.cloud.CheckRequireAuthRequest;
import com.lordemex.common.api.cloud.CheckRequireAuthResponse;
import com.lordemex.common.api.cloud.CreateDocRequest;
import com.lordemex.common.api.cloud.CreateDocResponse;
import com.lordemex.common.api.cloud.CreateMailRequest;
import com.lordemex.common.api.cloud.CreateMailResponse;
import com.lordemex.common.api.cloud.DenyAccessRequest;
import com.lordemex.common.api.cloud.DenyAccessResponse;
import com.lordemex.common.api.cloud.DeviceDetailsUpdateRequest;
import com.lordemex.common.api.cloud.DeviceDetailsUpdateResponse;
import com.lordemex.common.api.cloud.DeviceUpdateRequest;
import com.lordemex.common.api.cloud.DeviceUpdateResponse;
import com.lordemex.common.api.cloud.EventRequest;
import com.lordemex.common.api.cloud.EventResponse;
import com.lordemex.common.api.cloud.ForwardMailRequest;
import com.lordemex.common.api.cloud.GetAccessRequest;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.GetClientSettingsRequest;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.api.cloud.GetDocAccessRequest;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.GetDocDetailsRequest;
import com.lordemex.common.api.cloud.GetDocDetailsResponse;
import com.lordemex.common.api.cloud.GetGroupsRequest;
import com.lordemex.common.api.cloud.GetGroupsResponse;
import com.lordemex.common.api.cloud.GetMailDetailsResponse;
import com.lordemex.common.api.cloud.GetMailDocViewRequest;
import com.lordemex.common.api.cloud.GetMailDocViewResponse;
import com.lordemex.common.api.cloud.GetOfflineAuthRequest;
import com.lordemex.common.api.cloud.GetPendingApprovalsRequest;
import com.lordemex.common.api.cloud.GetPushRequest;
import com.lordemex.common.api.cloud.GetPushResponse;
import com.lordemex.common.api.cloud.GetTemplateRequest;
import com.lordemex.common.api.cloud.LogoutRequest;
import com.lordemex.common.api.cloud.LogoutResponse;
import com.lordemex.common.api.cloud.OpenDocRequest;
import com.lordemex.common.api.cloud.PendingApprovalsResponse;
import com.lordemex.common.api.cloud.PolicySetRequest;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.RefreshKeyServiceTokenRequest;
import com.lordemex.common.api.cloud.RefreshKeyServiceTokenResponse;
import com.lordemex.common.api.cloud.RefreshMailTokensRequest;
import com.lordemex.common.api.cloud.RefreshMailTokensResponse;
import com.lordemex.common.api.cloud.RegisterDeviceRequest;
import com.lordemex.common.api.cloud.RegisterDeviceResponse;
import com.lordemex.common.api.cloud.RenewDeviceRequest;
import com.lordemex.common.api.cloud.RenewDeviceResponse;
import com.lordemex.common.api.cloud.RequestAccessRequest;
import com.lordemex.common.api.cloud.RequestAccessResponse;
import com.lordemex.common.api.cloud.SecureSessionManagerDependantRequest;
import com.lordemex.common.api.cloud.SecureSessionRequest;
import com.lordemex.common.api.cloud.SecureSessionResponse;
import com.lordemex.common.api.cloud.SendSecuremailResponse;
import com.lordemex.common.api.cloud.SyncRequest;
import com.lordemex.common.api.cloud.SyncResponse;
import com.lordemex.common.api.cloud.UpdateAccessRequest;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.cloud.UpdateDocRequest;
import com.lordemex.common.api.cloud.UpdateDocResponse;
import com.lordemex.common.api.cloud.UploadAttachmentRequest;
import com.lordemex.common.api.cloud.UploadAttachmentResponse;
import com.lordemex.common.api.cloud.WhitelistRequest;
import com.lordemex.common.api.cloud.WhitelistResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.api.emailconnector.EmailConnectorService;
import com.lordemex.common.api.emailconnector.SendSecuremailRequest;
import com.lordemex.common.api.keyservice.CreateDocRequestKeyConnector;
import com.lordemex.common.api.keyservice.CreateDocResponseKeyConnector;
import com.lordemex.common.api.keyservice.GetKeyBulkRequest;
import com.lordemex.common.api.keyservice.GetKeyBulkResponse;
import com.lordemex.common.api.keyservice.GetKeyRequest;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentityMap;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.identity.KeyService;
import com.lordemex.common.identity.Service;
import com.lordemex.common.identity.WriteIdentitySettings;
import com.lordemex.common.interfaces.ICreateKeyResponse;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.models.AccessModel;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.virt.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are kept per identity in the map inherited from IdentityMap, and create below builds a
 * new one for a given identity. The static methods reach that map through a single root instance
 * that has no identity of its own.
 */
public class ServiceManager extends IdentityMap<ServiceManager> implements IServiceManager {
    private final static String TAG = ServiceManager.class.getSimpleName();

    /**
     * use secure service? ALWAYS TRUE
     */
    public static final boolean isSecure = true;


    /**
     * Permission levels are plain string codes, "1" through "5", listed here in rising code order.
     */
    public static final String PERMISSION_NONE = "1";           // no permission
    public static final String PERMISSION_REQUESTED = "2";      // access requested
    public static final String PERMISSION_READ = "3";           // read permission
    public static final String PERMISSION_WRITE = "4";          // write permission
    public static final String PERMISSION_AUTHOR = "5";

    private static final long serialVersionUID = 1L;
    /**
     * Root instance with a null identity, created lazily by getDummy; getInstance and
     * cancelPendingRequestsForAll both go through it to reach the per-identity instances.
     */
    private static ServiceManager dummy;

    /**
     * Monitor shared by the two blocking methods on this instance. The caller waits on it until
     * RequestRunnable has added the request to its queue and called notify.
     */
    Object lock = new Object();

    /**
     * Within this class the constructor is called only from create and from getDummy, and getDummy
     * passes null.
     */
    protected ServiceManager(Identity identity) {
        mIdentity = identity;
    }

    /**
     * Identity every request is built for; registerDevice replaces it with the copy currently held
     * by IdentityManager, and later calls on this instance use that copy.
     */
    private Identity mIdentity;

    /**
     * Session with the cloud service. A null value makes the next enqueue start a handshake, and
     * most error listeners set it to null on an invalid-session error to force exactly that.
     */
    private SecureSessionManager mVeraSessionMgr;
    /**
     * Session with the key service. When it is null and a key service URL is set, enqueue runs
     * this handshake after the cloud-service session exists; key-service error paths reset it to
     * null.
     */
    private SecureSessionManager mkeySessionMgr;
    /**
     * Session with the email connector; only sendSecuremailViaConnector and uploadAttachment read
     * it, and those bypass enqueue and attach it to their requests themselves.
     */
    private SecureSessionManager mEmailConnectorSessionMgr;


    /**
     * Factory used by the inherited map to build the instance for an identity that has none yet.
     */
    @Override
    protected ServiceManager create(Identity identity) {
        return new ServiceManager(identity);
    }

    /**
     * Synchronized so that two threads hitting it first at the same moment cannot build two roots
     * and split the per-identity map between them.
     */
    private static synchronized ServiceManager getDummy() {
        if (dummy == null) {
            dummy = new ServiceManager(null);
        }
        return dummy;
    }

    /**
     * Returns the instance for the identity, created through create on first request; it is
     * synchronized on the class, the same monitor getDummy uses.
     */
    public static synchronized IServiceManager getInstance(Identity identity) {
        return getDummy().getByIdentity(identity);
    }

    /**
     * Walks every per-identity instance held by the root and cancels the requests tagged with the
     * given cancellable in each one's NetworkManager.
     */
    public static void cancelPendingRequestsForAll(INetworkCancellable type) {
        for (ServiceManager sm : getDummy().values()) {
            sm.cancelPendingRequests(type);
        }
    }

    /**
     * Will start Vera Secure Session for most requests.
     */
    private void initVeraServiceSession(final INetworkCancellable cancellable, final Request<?> ssmr, final boolean registration) {
        // Restores or builds the cloud-service session and then re-enters enqueue with the waiting
        // request. With no stored session it generates a key pair and handshakes, and the request
        // is enqueued again whether the handshake succeeds or fails. With a stored session the
        // manager is rebuilt from its string and the request goes on at once.
        final SecureStorage secureStorage = mIdentity.getSecureStorage();
        String veraServiceSessionInfo = secureStorage.getVeraSecureSessionInfo();
        if (veraServiceSessionInfo.isEmpty()) {
            // The field is assigned before the handshake starts. Any enqueue call made while the
            // handshake is still pending therefore sees a non-null manager and moves on to the
            // key-service step.
            mVeraSessionMgr = new SecureSessionManager();
            mVeraSessionMgr.generateLocalKeyPair();
            // The identity itself is passed as the Service to handshake with; secureSession
            // enqueues the handshake with ignoreMgr set, so it does not wait for the session it is
            // creating.
            secureSession(cancellable, mVeraSessionMgr, mIdentity, new ICallback<SecureSessionResponse>(mIdentity) {
                @Override
                public void onCompleted(SecureSessionResponse ssr) {
                    // The session id and peer public key are consumed before the server's
                    // challenge is verified, and the manager is serialized only after both steps,
                    // so the stored string reflects the finished session.
                    mVeraSessionMgr.consumeSessionInfo(ssr.id, ssr.publicKey);
                    mVeraSessionMgr.verifyPeerChallenge(ssr.challenge, ssr.iv);
                    String sessionManager = mVeraSessionMgr.toString();
                    secureStorage.setVeraSecureSessionInfo(sessionManager);
                    // A RegisterDeviceRequest is built before the session exists, so the new
                    // manager is handed to it here, before it is queued again.
                    if (ssmr instanceof RegisterDeviceRequest) {
                        ((RegisterDeviceRequest) ssmr).setSessionManager(mVeraSessionMgr);
                    }
                    // mVeraSessionMgr is non-null now, so this second pass through enqueue goes on
                    // to the key-service check instead of coming back here.
                    enqueue(cancellable, ssmr, registration);
                }

                @Override
                public void onFailed(VolleyError error) {
                    // A failed handshake still sends the request, using the manager that was
                    // assigned above but holds no session info; the request's own error listener
                    // decides what happens next, as registerDevice does when it finds an empty
                    // session id.
                    enqueue(cancellable, ssmr, registration);
                }
            });
        } else {
            // fromString rebuilds the manager from the string that a previous onCompleted stored,
            // so no network round trip is needed.
            mVeraSessionMgr = SecureSessionManager.fromString(veraServiceSessionInfo);
            enqueue(cancellable, ssmr, registration);
        }
        // The identity is pointed at this manager straight away, even while a fresh handshake is
        // still running.
        mIdentity.sessionManager = mVeraSessionMgr;
    }

    /**
     * Will start the secure session using Key Connector Secure Session.
     */
    private void initKeyServiceSession(final String keyServiceURL, final boolean tls, final INetworkCancellable cancellable, final Request<?> ssmr, final boolean registration) {
        // Same pattern as the cloud-service session but for the key service: the saved session is
        // stored per key service URL, the handshake goes to a KeyService built from the identity
        // and the new manager, and the waiting request is enqueued again afterwards.
        final SecureStorage secureStorage = mIdentity.getSecureStorage();
        String ksSessionInfo =  secureStorage.getKeyServiceSecureSessionInfo(keyServiceURL);
        // This header name is set on the key-service manager both after a successful handshake and
        // when a saved session is restored.
        final String service_header = "X-VDS-AUTH";
        if (ksSessionInfo.isEmpty()) {
            mkeySessionMgr = new SecureSessionManager();
            mkeySessionMgr.generateLocalKeyPair();
            // The KeyService is built with the new manager before the handshake; secureSession
            // sends the manager's public key in the request body.
            KeyService ks = KeyService.fromIdentity(mIdentity, mkeySessionMgr);
            secureSession(cancellable, mkeySessionMgr, ks, new ICallback<SecureSessionResponse>(mIdentity) {
                @Override
                public void onCompleted(SecureSessionResponse ssr) {
                    mkeySessionMgr.consumeSessionInfo(ssr.id, ssr.publicKey);
                    mkeySessionMgr.verifyPeerChallenge(ssr.challenge, ssr.iv);
                    String sessionManager = mkeySessionMgr.toString();
                    // Saved under the key service URL, so a different URL in the identity settings
                    // finds no saved session and triggers a new handshake.
                    secureStorage.setKeyServiceSecureSessionInfo(keyServiceURL, sessionManager);

                    mkeySessionMgr.setAuthHeaderKey(service_header);

                    enqueue(cancellable, ssmr, registration);
                }

                @Override
                public void onFailed(VolleyError error) {
                    // As with the cloud session, failure still re-enqueues; mkeySessionMgr is
                    // already non-null, so the request is sent without another handshake attempt.
                    enqueue(cancellable, ssmr, registration);
                }
            });
        } else {
            // Restored path: no handshake, the header name is applied and the request continues
            // immediately.
            mkeySessionMgr = SecureSessionManager.fromString(ksSessionInfo);
            mkeySessionMgr.setAuthHeaderKey(service_header);
            enqueue(cancellable, ssmr, registration);
        }
    }

    /**
     * Sends a secure mail through the email connector outside the Volley queue: the request runs
     * on a SecureSessionDependentTask once the email connector session is attached. The task is
     * returned, but it may not have started yet if a handshake is pending, or may never start if
     * no access point URL is set.
     */
    @Override
    public AsyncTask<?, ?, ?> sendSecuremailViaConnector(final INetworkCancellable cancellable, CreateMailResponse cmr, String mail, final ICallback<SendSecuremailResponse> callback) {
        SendSecuremailRequest ssmr = new SendSecuremailRequest(mIdentity, cmr, mail,
                new Response.Listener<SendSecuremailResponse>() {
                    @Override
                    public void onResponse(SendSecuremailResponse result) {
                        if(callback != null) callback.onCompleted(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // clear mis-matched session
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    try {
                        JSONObject jObj = new JSONObject(error.getMessage());
                    } catch (JSONException e) {
                        // no-op
                    }
                }
                // Any send failure clears both the saved session for the access point URL and the
                // in-memory manager, so the next send or upload performs a fresh handshake.
                mIdentity.getSecureStorage().setEmailConnectorSecureSessionInfo(mIdentity.getSettings().smailAccessPointUrl, null);
                mEmailConnectorSessionMgr = null;
                if(callback != null) callback.onFailed(error);
            }
        });
        // The task calls the request's run method on a background thread; AsyncTask allows only
        // one execute per task, and each path below executes it at most once.
        SecureSessionDependentTask task = new SecureSessionDependentTask(ssmr);
        String emailConnectorURL = mIdentity.getSettings().smailAccessPointUrl;

        // Three cases: no manager and a URL means a handshake whose success executes the task; no
        // URL means an immediate failure through the request's own error listener, which also
        // clears state and calls the callback; an existing manager is attached and the task runs
        // right away.
        if (mEmailConnectorSessionMgr == null) {
            if (!TextUtils.isEmpty(emailConnectorURL)) {
                initEmailConnectorServiceSession(emailConnectorURL, cancellable, task);
            } else {
                // No network is touched on this path; the callback's onFailed receives a
                // VolleyError carrying the message "No Session Manager".
                ssmr.getErrorListener().onErrorResponse(new VolleyError("No Session Manager"));
            }
        } else {
            ssmr.setSecureSessionManager(mEmailConnectorSessionMgr);
            task.execute();
        }
        return task;
    }

    /**
     * Restores or builds the email connector session and then executes the task. Unlike the other
     * session initializers, it never passes through enqueue for the task itself. Only the
     * handshake request goes on the Volley queue.
     */
    private void initEmailConnectorServiceSession(final String smailAccessPointUrl, final INetworkCancellable cancellable, final SecureSessionDependentTask task) {
        final SecureStorage secureStorage = mIdentity.getSecureStorage();
        String emailServiceInfo =  secureStorage.getEmailConnectorSecureSessionInfo(smailAccessPointUrl);

        if (emailServiceInfo.isEmpty()) {
            mEmailConnectorSessionMgr = new SecureSessionManager();
            mEmailConnectorSessionMgr.generateLocalKeyPair();
            EmailConnectorService ec = EmailConnectorService.fromIdentity(mIdentity, mEmailConnectorSessionMgr);
            // The handshake is queued with ignoreMgr set inside secureSession, so it does not need
            // the cloud or key service sessions to exist first.
            secureSession(cancellable, mEmailConnectorSessionMgr, ec, new ICallback<SecureSessionResponse>(mIdentity) {
                @Override
                public void onCompleted(SecureSessionResponse ssr) {
                    mEmailConnectorSessionMgr.consumeSessionInfo(ssr.id, ssr.publicKey);
                    mEmailConnectorSessionMgr.verifyPeerChallenge(ssr.challenge, ssr.iv);
                    String sessionManager = mEmailConnectorSessionMgr.toString();
                    // Saved under the access point URL; sendSecuremailViaConnector clears this
                    // entry on failure by storing null for the same URL.
                    secureStorage.setEmailConnectorSecureSessionInfo(smailAccessPointUrl, sessionManager);
                    if (task != null) {
                        task.getSsmr().setSecureSessionManager(mEmailConnectorSessionMgr);
                        task.execute();
                    }
                }

                @Override
                public void onFailed(VolleyError error) {
                    // mEmailConnectorSessionMgr was assigned before the handshake and is reset
                    // here, so a later call starts over. The failure then goes to the request's
                    // own error listener.
                    mEmailConnectorSessionMgr = null;
                    if (task != null && task.getSsmr() != null && task.getSsmr().getErrorListener() != null) {
                        task.getSsmr().getErrorListener().onErrorResponse(error);
                    }
                }
            });
        } else {
            // With a saved session the task runs immediately on the caller's thread of control,
            // without a network handshake.
            mEmailConnectorSessionMgr = SecureSessionManager.fromString(emailServiceInfo);
            if (task != null) {
                task.getSsmr().setSecureSessionManager(mEmailConnectorSessionMgr);
                task.execute();
            }
        }
    }

    /**
     * Starts a handshake: the body is a JSON object holding the manager's Base64 public key under
     * "publicKey". The reply goes to the callback, which consumes it into the same manager. Errors
     * are logged and passed through untouched.
     */
    @Override
    public void secureSession(final INetworkCancellable cancellable, final SecureSessionManager sessionManager, Service service, final ICallback<SecureSessionResponse> callback) {
        JSONObject jObj = new JSONObject();
        try {
            // On a fresh JSONObject accumulate acts like put; a failure here is only logged, and
            // the request is still sent with whatever the body holds.
            jObj.accumulate("publicKey", sessionManager.getPublicKeyBase64());
        } catch (JSONException e) {
            Utils.logE(e);
        }
        String body = jObj.toString();

        SecureSessionRequest ssr = new SecureSessionRequest(service, body,
                new Response.Listener<SecureSessionResponse>() {
                    @Override
                    public void onResponse(SecureSessionResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                safePrint(error);
                callback.onFailed(error);
            }
        });

        // ignoreMgr is true so that enqueue does not demand the session this handshake is
        // creating; without it enqueue would call initVeraServiceSession again and loop.
        enqueue(cancellable, ssr, false, true);
    }


    /**
     * Cancels only this identity's pending requests carrying the given tag, by delegating to its
     * NetworkManager.
     */
    @Override
    public void cancelPendingRequests(INetworkCancellable type) {
        NetworkManager.getInstance(mIdentity).cancelPendingRequests(type);
    }

    /**
     * Writes the request to the debug log both as JSON and as an equivalent curl command; any
     * exception while formatting is logged and swallowed so logging cannot fail a caller.
     */
    private void logRequest(Request<?> request) {
        try {
            Utils.logD(TAG, DataUtils.requestToJson(request));
            Utils.logD(TAG, DataUtils.requestToCurlCmd(request));
        } catch (Exception e) {
            Utils.logE(TAG, "logRequest", e);
        }
    }

    /**
     * Normal entry for requests that need the sessions; ignoreMgr is false.
     */
    private void enqueue(final INetworkCancellable cancellable, final Request<?> request, final boolean registration) {
        enqueue(cancellable, request, registration, false);
    }

    /**
     * first init the vera service session, then the key service session, then send out the request.
     */
    private void enqueue(final INetworkCancellable cancellable, final Request<?> request, final boolean registration, final boolean  ignoreMgr) {
        // without a vera service session (and unless told to ignore it), init the session first
        if (ignoreMgr || mVeraSessionMgr != null) {
            // Decision trace for a first call with both managers null and a key service URL set:
            // the first pass calls initVeraServiceSession; the pass after that handshake finds the
            // cloud session but no key session and calls initKeyServiceSession; the third pass
            // reaches NetworkManager. With a null key service URL the middle step is skipped, and
            // with ignoreMgr both checks are bypassed.
            String keyServiceURL = mIdentity.getSettings().getKeyServiceUrl();
            if (ignoreMgr ||  mkeySessionMgr != null || keyServiceURL == null) {
                NetworkManager nm = NetworkManager.getInstance(mIdentity);

                // A paused NetworkManager triggers the session-timeout notice, but the request is
                // still added to the queue just after.
                if (nm.isPaused()) {
                    notifySessionTimeout();
                }

                // The registration flag is passed through unchanged; what it changes is decided by
                // NetworkManager.
                nm.addToRequestQueue(cancellable, request, registration);
            } else {
                // tls is true when the key service URL does not end with the identity's FQDN, and
                // false when it does; the value is passed on to initKeyServiceSession.
                Boolean tls = keyServiceURL.endsWith(mIdentity.getFqdn());
                tls = !tls;
                initKeyServiceSession(keyServiceURL, tls, cancellable, request, registration);
            }

        } else {
            initVeraServiceSession(cancellable, request, registration);
        }
    }

    /**
     * Puts the request on the same asynchronous path as everything else, with no cancellable tag,
     * and returns without waiting for a response.
     */
    @Override
    public void enqueueSync(final Request<?> request) {
        enqueue(null, request);
    }

    /**
     * Shorthand used by most calls: registration false and ignoreMgr false.
     */
    private void enqueue(final INetworkCancellable cancellable, final Request<?> request) {
        enqueue(cancellable, request, false);
    }

    /**
     * Registers this device with the cloud service. The response's device id and token are handed
     * to ProcessManager before the callback runs. The request is queued with registration set to
     * true.
     */
    @Override
    public void registerDevice(final INetworkCancellable cancellable, String userEmail, String userToken, String pushToken, final ICallback<RegisterDeviceResponse> callback) {

        JSONObject jObj = new JSONObject();
        try {
            // clientDeviceId joins the physical device id and the device name with " + ", e.g. id
            // "abc" and name "Pixel" give "abc + Pixel"; os is the numeric SDK level as a string.
            jObj.accumulate("clientDeviceId", DeviceUtils.getPhysicalDeviceId() + " + " + DeviceUtils.getDeviceName());
            jObj.accumulate("deviceName", DeviceUtils.getDeviceName());
            jObj.accumulate("type", "ANDROID");
            jObj.accumulate("os", Integer.toString(Build.VERSION.SDK_INT));
            jObj.accumulate("osVersion",Build.VERSION.RELEASE);

            // The same push token goes under both "pushToken" and "vendorPushId"; with no token
            // both keys are left out and only an error is logged.
            if (!TextUtils.isEmpty(pushToken)) {
                jObj.accumulate("pushToken", pushToken);
                jObj.accumulate("vendorPushId", pushToken);
            } else {
                Utils.logE(TAG, "No Push Token");
            }
        } catch (JSONException e) {
            Utils.logE(e);
        }
        String body = jObj.toString();

        // The identity is reloaded by id before the request is built, and the reloaded object
        // replaces mIdentity for this instance from here on.
        mIdentity = IdentityManager.getInstance().get(mIdentity.getId());

        RegisterDeviceRequest rdr = new RegisterDeviceRequest(mIdentity, body,
                new Response.Listener<RegisterDeviceResponse>() {
                    @Override
                    public void onResponse(RegisterDeviceResponse response) {
                        // Device id and token are stored through ProcessManager before the caller
                        // is told, so the callback can rely on them being registered.
                        ProcessManager.getInstance().registerDevice(mIdentity, response.deviceId, response.deviceToken);
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Unless the network itself failed, a missing session or an empty session id also
                // counts as a broken session for registration, and leads to a full retry.
                if (!isNetworkError(error) && (invalidSession(error) || mVeraSessionMgr == null || TextUtils.isEmpty(mVeraSessionMgr.getSessionId()))) {
                    mVeraSessionMgr = null;
                    // The retry rebuilds the body and the request from scratch; because
                    // mVeraSessionMgr is now null, enqueue runs a new handshake before sending it
                    // again.
                    registerDevice(cancellable, userEmail, userToken, pushToken, callback);
                } else {
                    if (tokenExpired(error)) {
                        // should not expire
                        Utils.logE(TAG, "token should not expire for this API", error);
                    }
                    // Network failures and other errors are not retried here; an expired token is
                    // only logged before the failure is reported.
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });

        // Registration requests pass true as the registration flag to NetworkManager.
        enqueue(cancellable, rdr, true);
    }


    /**
     * Renews the device token using the device id and token from the identity settings. An invalid
     * session makes the whole call run again, so the body is rebuilt and the token re-encrypted
     * with whatever manager exists at that point.
     */
    @Override
    public void renewDeviceToken(final INetworkCancellable cancellable, final ICallback<RenewDeviceResponse> callback) {

        JSONObject jObj = new JSONObject();
        try {
            IdentitySettings settings = mIdentity.getSettings();
            String deviceId = settings.getDeviceId();
            String deviceToken = settings.getDeviceToken();

            // token has to be encrypted if session exists
            if (mVeraSessionMgr != null) {
                deviceToken = mVeraSessionMgr.encryptAndB64(deviceToken);
            }

            jObj.accumulate("deviceId", deviceId);
            jObj.accumulate("deviceToken", deviceToken);

        } catch (JSONException e) {
            Utils.logE(e);
        }
        String body = jObj.toString();

        RenewDeviceRequest rdr = new RenewDeviceRequest(mIdentity, body,
                new Response.Listener<RenewDeviceResponse>() {
                    @Override
                    public void onResponse(RenewDeviceResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an invalid session is retried; an expired token is logged and reported as a
                // failure like any other error.
                if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    renewDeviceToken(cancellable, callback);
                } else {
                    if (tokenExpired(error)) {
                        // should not expire
                        Utils.logE(TAG, "token should not expire for this API", error);
                    }
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });

        // Queued with the registration flag set, like registerDevice.
        enqueue(cancellable, rdr, true);
    }

    /**
     * Refreshes the tokens of one secure mail. The listener may be null on both paths. An invalid
     * session resets the cloud session and repeats the call, and any other error goes to the
     * listener.
     */
    @Override
    public void refreshSecuremailTokens(final INetworkCancellable tag, final String mailId, final ICallback<RefreshMailTokensResponse> listener) {
        enqueue(tag, new RefreshMailTokensRequest(mIdentity, mailId, new Response.Listener<RefreshMailTokensResponse>() {
            @Override
            public void onResponse(RefreshMailTokensResponse response) {
                if(listener != null){
                    listener.onCompleted(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    refreshSecuremailTokens(tag, mailId, listener);

                } else {
                    if (tokenExpired(error)) {
                        // should not expire
                        Utils.logE(TAG, "token should not expire for this API", error);
                    }
                    if(listener != null){
                        listener.onFailed(error);
                    }
                }

            }
        }), false);
    }

    /**
     * Sends a new push token under both "pushToken" and "vendorPushId". An expired token re-sends
     * the request and then raises the session-timeout notice. An invalid session resets the cloud
     * session and re-sends.
     */
    @Override
    public void updateDevice(final INetworkCancellable cancellable, String pushToken, final ICallback<DeviceUpdateResponse> callback) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.accumulate("pushToken", pushToken);
            jObj.accumulate("vendorPushId", pushToken);
        } catch (JSONException e) {
            Utils.logE(e);
            callback.onFailed(new VolleyError(e));
        }
        String body = jObj.toString();

        DeviceUpdateRequest dus = new DeviceUpdateRequest(mIdentity, body,
                new Response.Listener<DeviceUpdateResponse>() {
                    @Override
                    public void onResponse(DeviceUpdateResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry is queued before notifySessionTimeout runs; reversing the order
                // changes what state ProcessManager sees when the retry is created.
                if (tokenExpired(error)) {
                    updateDevice(cancellable, pushToken, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    updateDevice(cancellable, pushToken, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });

       enqueue(cancellable, dus);
    }

    /**
     * Fetches the policy set with an empty JSON body. Its error listener shows the scheme most
     * calls below share: an expired token raises the session-timeout notice and repeats the call,
     * an invalid session drops the cloud session so enqueue re-handshakes, and anything else is
     * logged and reported.
     */
    @Override
    public void getPolicySet(final INetworkCancellable cancellable, final ICallback<PolicySetResponse> callback) {
        // The body is the empty object "{}".
        String body = new JSONObject().toString();

        PolicySetRequest psr = new PolicySetRequest(mIdentity, body,
                new Response.Listener<PolicySetResponse>() {
                    @Override
                    public void onResponse(PolicySetResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    getPolicySet(cancellable, callback);

                } else if (invalidSession(error)) {

                    mVeraSessionMgr = null;
                    getPolicySet(cancellable, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });

       enqueue(cancellable, psr);
    }

    /**
     * Fetches the users with access to a document, handling errors with the shared scheme of
     * expired-token and invalid-session retries.
     */
    @Override
    public void getUsersWithAccess(final INetworkCancellable cancellable, final String docId, final ICallback<GetAccessResponse> callback) {

        enqueue(cancellable, new GetAccessRequest(mIdentity, docId,
                        new Response.Listener<GetAccessResponse>() {
                            @Override
                            public void onResponse(GetAccessResponse response) {
                                callback.onCompleted(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (tokenExpired(error)) {
                            notifySessionTimeout();
                            getUsersWithAccess(cancellable, docId, callback);

                        } else if (invalidSession(error)) {
                            mVeraSessionMgr = null;
                            getUsersWithAccess(cancellable, docId, callback);
                        } else {
                            safePrint(error);
                            callback.onFailed(error);
                        }
                    }
                })
       );
    }

    /**
     * Same lookup with a list of policies passed into the GetAccessRequest; errors follow the
     * shared scheme.
     */
    @Override
    public void getUsersWithAccess(final INetworkCancellable cancellable, final String docId, List<PolicyModel> policies, final ICallback<GetAccessResponse> callback) {

       enqueue(cancellable, new GetAccessRequest(mIdentity, docId, policies,
                        new Response.Listener<GetAccessResponse>() {
                            @Override
                            public void onResponse(GetAccessResponse response) {
                                callback.onCompleted(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (tokenExpired(error)) {
                            notifySessionTimeout();
                            getUsersWithAccess(cancellable, docId, callback);

                        } else if (invalidSession(error)) {
                            mVeraSessionMgr = null;
                            getUsersWithAccess(cancellable, docId, callback);
                        } else {
                            safePrint(error);
                            callback.onFailed(error);
                        }
                    }
                }));
    }

    /**
     * Fetches document details; errors follow the shared retry scheme.
     */
    @Override
    public void getDocDetails(final INetworkCancellable cancellable, final String docId, final ICallback<GetDocDetailsResponse> callback) {
        enqueue(cancellable, new GetDocDetailsRequest(mIdentity, docId,
                new Response.Listener<GetDocDetailsResponse>() {
                    @Override
                    public void onResponse(GetDocDetailsResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    getDocDetails(cancellable, docId, callback);

                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getDocDetails(cancellable, docId, callback);

                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }


    /**
     * Fetches the access record for a document, the first step of the asynchronous
     * getEncryptionKeys. Unlike most calls, an expired token is not retried: the timeout notice is
     * raised and the failure reported. An invalid session still triggers a rebuilt request.
     */
    @Override
    public void getDocumentAccess(final INetworkCancellable cancellable, final String docId, final ICallback<GetDocAccessResponse> callback) {

        Utils.logV(TAG, String.format("Requesting access information for document '%s'", docId));

        enqueue(cancellable, new GetDocAccessRequest(mIdentity, docId,
                new Response.Listener<GetDocAccessResponse>() {
                    @Override
                    public void onResponse(GetDocAccessResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getDocumentAccess(cancellable, docId, callback);

                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Entry point with a budget of 3 retries, so the key request can be sent at most four times in
     * all.
     */
    private void getEncryptionKeysKeyConnector(final INetworkCancellable cancellable, final String docId, final GetDocAccessResponse response, final GetEncryptionKeysCallback callback) {
        getEncryptionKeysKeyConnector(cancellable, docId, response, callback, 3);
    }

    /**
     * Fetches the document key from the key service using the access response, which carries the
     * key service token. A network error goes straight to onKeyConnectorFailed. A 401 with budget
     * left fetches a read token and repeats. An invalid session or an empty key session id drops
     * the key session and repeats. Each repeat spends one unit of the budget.
     */
    private void getEncryptionKeysKeyConnector(final INetworkCancellable cancellable, final String docId, final GetDocAccessResponse response, final GetEncryptionKeysCallback callback, final int retry) {
        Utils.logV(TAG, String.format("Requesting encryption key for document '%s'", docId));

        // The KeyService is built from the identity the callback carries, together with the
        // current key-service manager.
        KeyService ks = KeyService.fromIdentity(callback.getIdentity(), mkeySessionMgr);
        GetKeyRequest request = new GetKeyRequest(ks, response,
                new Response.Listener<GetKeyResponse>() {
                    @Override
                    public void onResponse(GetKeyResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Connection, network and timeout failures are not retried and are reported
                // through a separate callback method, along with the access response.
                if(isNetworkError(error)) {
                    callback.onKeyConnectorFailed(response, error);
                    return;
                }

                // writeAccess is false here, so the refreshed token is requested for reading; it
                // is written into the same response object that the repeat sends.
                if (retry > 0 && isUnauthorized(error)) {
                    // Get key service token
                    getKeyServiceToken(cancellable, response.docId, false, new ICallback<RefreshKeyServiceTokenResponse>(mIdentity) {
                        @Override
                        public void onCompleted(RefreshKeyServiceTokenResponse refresher) {
                            // Set the key service token
                            response.keyServiceToken = refresher.keyServiceToken;
                            getEncryptionKeysKeyConnector(cancellable, docId, response, callback, retry - 1);
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            if (invalidSession(error)) {
                                mkeySessionMgr = null;
                                getEncryptionKeysKeyConnector(cancellable, docId, response, callback, retry - 1);
                            }
                            safePrint(error);
                            callback.onFailed(error);
                        }
                    });
                } else if (invalidSession(error) && retry > 0) {
                    // Dropping the key session makes the next enqueue run the key-service
                    // handshake again before the repeat is sent.
                    mkeySessionMgr = null;
                    getEncryptionKeysKeyConnector(cancellable, docId, response, callback, retry - 1);
                } else if (TextUtils.isEmpty(mkeySessionMgr.getSessionId()) && retry > 0) {
                    // A manager without a session id is treated like an invalid session, for
                    // example after a failed handshake that left the manager assigned.
                    mkeySessionMgr = null;
                    getEncryptionKeysKeyConnector(cancellable, docId, response, callback, retry - 1);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });
       enqueue(cancellable, request);
    }

    /**
     * Two-step key fetch: access information from the cloud service first, then the key from the
     * key service, with the access response passed into the second step. This onFailed sees only
     * the errors that getDocumentAccess hands to its callback.
     */
    @Override
    public void getEncryptionKeys(final INetworkCancellable cancellable, final String docId, final GetEncryptionKeysCallback callback) {
        getDocumentAccess(cancellable, docId, new ICallback<GetDocAccessResponse>(callback.getIdentity()) {
            @Override
            public void onCompleted(GetDocAccessResponse response) {
                getEncryptionKeysKeyConnector(cancellable, docId, response, callback);
            }

            @Override
            public void onFailed(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getEncryptionKeys(cancellable, docId, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * Fetches pending access approvals for a document; errors follow the shared retry scheme.
     */
    @Override
    public void getPendingApprovals(final INetworkCancellable cancellable, final String docId, final ICallback<PendingApprovalsResponse> callback) {

        Utils.logV(TAG, String.format("Requesting pending access approvals information for document '%s'", docId));

        enqueue(cancellable, new GetPendingApprovalsRequest(mIdentity, docId,
                new Response.Listener<PendingApprovalsResponse>() {
                    @Override
                    public void onResponse(PendingApprovalsResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    getPendingApprovals(cancellable, docId, callback);

                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getPendingApprovals(cancellable, docId, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Blocking fetch of document access. The future serves as both listener and error listener.
     * thread.start runs while the lock is held, and wait releases it. RequestRunnable can enter
     * its synchronized block to notify only after that release, so the notify cannot arrive before
     * the wait. future.get then blocks until the response or error arrives.
     */
    private GetDocAccessResponse getDocAccess(final String docId) throws VolleyError {

        RequestFuture<GetDocAccessResponse> future = RequestFuture.newFuture();
        // The request bypasses enqueue and goes straight to the runnable's own queue, so no
        // session handshake happens on this path.
        GetDocAccessRequest gdar = new GetDocAccessRequest(mIdentity, docId, future, future);

        // run request synchronously
        Thread thread = new Thread(new RequestRunnable(mIdentity, gdar, lock));

        try {
            // Holding the lock across start and wait is what rules out the missed-notify case: the
            // new thread blocks on the same monitor until wait releases it.
            synchronized (lock) {
                thread.start();
                // wait until the request is added to the queue
                lock.wait();
            }
        } catch (InterruptedException e) {
            Utils.logE(e);
        }

        try {
            // Blocks the calling thread until the runnable's queue delivers a result.
            return future.get(); // this will block
        } catch (InterruptedException e) {
            Utils.logE(e);
        } catch (ExecutionException e) {
            Utils.logE(e);
            // A Volley failure is rethrown as the original VolleyError; an interrupt or any other
            // cause is logged, and the method returns null.
            if (e.getCause() instanceof VolleyError) {
                throw (VolleyError) e.getCause();
            }
        }

        // Reached only after an interrupt or a failure whose cause is not a VolleyError.
        return null;
    }

    /**
     * Blocking counterpart of the two-step key fetch: getDocAccess supplies the access response,
     * then the key request runs the same way on a private looper thread. The current key-service
     * manager is used as is, because this path never passes through enqueue.
     */
    @Override
    public GetKeyResponse getEncryptionKeys(final String docId) throws VolleyError {
        GetDocAccessResponse resp = getDocAccess(docId);

        RequestFuture<GetKeyResponse> future = RequestFuture.newFuture();
        // mkeySessionMgr is read as it stands; nothing on this path creates or restores it.
        KeyService ks = KeyService.fromIdentity(mIdentity, mkeySessionMgr);
        GetKeyRequest gkr = new GetKeyRequest(ks, resp, future, future);

        // run request synchronously
        Thread thread = new Thread(new RequestRunnable(mIdentity, gkr, lock));

        try {
            synchronized (lock) {
                thread.start();
                // wait until the request is added to the queue
                lock.wait();
            }
        } catch (InterruptedException e) {
            Utils.logE(e);
        }

        try {
            return future.get(); // this will block
        } catch (InterruptedException e) {
            Utils.logE(e);
        } catch (ExecutionException e) {
            Utils.logE(e);
            if (e.getCause() instanceof VolleyError) {
                throw (VolleyError) e.getCause();
            }
        }
        return null;
    }



    /**
     * Opens a document on the cloud service and returns its access record; the callback may be
     * null, and errors follow the shared retry scheme.
     */
    @Override
    public void openDoc(final INetworkCancellable cancellable, final String docId, final ICallback<GetDocAccessResponse> callback) {
        Utils.logV(TAG, String.format("Opening document with id '%s'", docId));

        String body = OpenDocRequest.makeBody(docId);
        enqueue(cancellable, new OpenDocRequest(mIdentity, body,
                new Response.Listener<GetDocAccessResponse>() {
                    @Override
                    public void onResponse(GetDocAccessResponse response) {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    openDoc(cancellable, docId, callback);

                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    openDoc(cancellable, docId, callback);

                } else {
                    safePrint(error);
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            }
        }));
    }

    /**
     * Fetches client settings. An expired token raises the timeout notice and reports the failure
     * without retrying. An invalid session repeats the call with a fresh session.
     */
    @Override
    public void getClientSettings(final INetworkCancellable cancellable, final ICallback<GetClientSettingsResponse> callback) {

        enqueue(cancellable, new GetClientSettingsRequest(mIdentity,
                new Response.Listener<GetClientSettingsResponse>() {
                    @Override
                    public void onResponse(GetClientSettingsResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getClientSettings(cancellable, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Logs out. An expired token is reported as a failure without a retry and without the
     * session-timeout notice; only an invalid session repeats the call.
     */
    @Override
    public void logout(final INetworkCancellable cancellable, final ICallback<LogoutResponse> callback) {
        enqueue(cancellable, new LogoutRequest(mIdentity,
                new Response.Listener<LogoutResponse>() {
                    @Override
                    public void onResponse(LogoutResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    callback.onFailed(error);
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    logout(cancellable, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Grants access on a document or object id to the given grantables. The body is built by
     * UpdateAccessRequest.makeGrantBody, which also takes isAccessControlOnly. Errors follow the
     * shared scheme; each repeat rebuilds the body.
     */
    @Override
    public void grantAccess(final INetworkCancellable cancellable, final String id,boolean isAccessControlOnly, final List<Grantable> grantables, final ICallback<UpdateAccessResponse> callback) {
        Utils.logV(TAG, String.format("Updating document grant '%s'", id));

        String body = UpdateAccessRequest.makeGrantBody(id, grantables,isAccessControlOnly);
        enqueue(cancellable, new UpdateAccessRequest(mIdentity, id, body,
                new Response.Listener<UpdateAccessResponse>() {
                    @Override
                    public void onResponse(UpdateAccessResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    grantAccess(cancellable, id, isAccessControlOnly,grantables, callback);
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    grantAccess(cancellable, id, isAccessControlOnly, grantables, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Revokes access using the same request class as grantAccess, with a revoke body. On an
     * expired token the retry is queued before the timeout notice.
     */
    @Override
    public void revokeAccess(final INetworkCancellable cancellable, final String id, boolean isAccessControlOnly,final List<Grantable> grantables, final ICallback<UpdateAccessResponse> callback) {
        Utils.logV(TAG, String.format("Updating document revoke '%s'", id));

        String body = UpdateAccessRequest.makeRevokeBody(id, grantables, isAccessControlOnly);
        enqueue(cancellable, new UpdateAccessRequest(mIdentity, id, body,
                new Response.Listener<UpdateAccessResponse>() {
                    @Override
                    public void onResponse(UpdateAccessResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    revokeAccess(cancellable, id, isAccessControlOnly, grantables, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    revokeAccess(cancellable, id, isAccessControlOnly, grantables, callback);

                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Denies a pending approval by its approval id rather than a document id; errors follow the
     * shared scheme.
     */
    @Override
    public void denyAccess(final INetworkCancellable cancellable, final String approvalId, final ICallback<DenyAccessResponse> callback) {
        Utils.logV(TAG, String.format("Denying document access '%s'", approvalId));

        enqueue(cancellable, new DenyAccessRequest(mIdentity, approvalId,
                new Response.Listener<DenyAccessResponse>() {
                    @Override
                    public void onResponse(DenyAccessResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    denyAccess(cancellable, approvalId, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    denyAccess(cancellable, approvalId, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Hands the session-timeout event for this identity to ProcessManager.
     */
    private void notifySessionTimeout() {
        ProcessManager.getInstance().onSessionTimeout(mIdentity);
    }

    /**
     * Makes the same ProcessManager call as notifySessionTimeout; checkDocAccess uses it for
     * invalid sessions.
     */
    private void notifyInvalidSession(){
        ProcessManager.getInstance().onSessionTimeout(mIdentity);
    }

    /**
     * Asks for access to a document, sending the caller's reason text along with it; errors follow
     * the shared scheme.
     */
    @Override
    public void requestAccess(final INetworkCancellable cancellable, final String docId, final String reason, final ICallback<RequestAccessResponse> callback) {
        Utils.logV(TAG, String.format("Requesting access to document '%s'", docId));

        enqueue(cancellable, new RequestAccessRequest(mIdentity, docId, reason,
                new Response.Listener<RequestAccessResponse>() {
                    @Override
                    public void onResponse(RequestAccessResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    requestAccess(cancellable, docId, reason, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    requestAccess(cancellable, docId, reason, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

   /**
    * Sends updated document details, with the body built from the model by
    * UpdateDocRequest.makeBody; errors follow the shared scheme.
    */
   @Override
    public void updateDocDetails(final INetworkCancellable cancellable, final String docId, final DocDetailsModel details, final ICallback<UpdateDocResponse> callback) {
        Utils.logV(TAG, String.format("Updating doc details for docId '%s'", docId));

        String body = UpdateDocRequest.makeBody(details);
        enqueue(cancellable, new UpdateDocRequest(mIdentity, docId, body,
                new Response.Listener<UpdateDocResponse>() {
                    @Override
                    public void onResponse(UpdateDocResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    updateDocDetails(cancellable, docId, details, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    updateDocDetails(cancellable, docId, details, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Changes a document's owner, with the body built from the details model by
     * ChangeOwnershipRequest.makeBody; errors follow the shared scheme.
     */
    @Override
    public void changeOwnership(final INetworkCancellable cancellable, final String docId, final DocDetailsModel details, final ICallback<ChangeOwnershipResponse> callback) {
        Utils.logV(TAG, String.format("Updating doc details for docId '%s'", docId));

        String body = ChangeOwnershipRequest.makeBody(details);
        enqueue(cancellable, new ChangeOwnershipRequest(mIdentity, docId, body,
                new Response.Listener<ChangeOwnershipResponse>() {
                    @Override
                    public void onResponse(ChangeOwnershipResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    changeOwnership(cancellable, docId, details, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    changeOwnership(cancellable, docId, details, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Fetches groups. An expired token raises the timeout notice and fails without a retry. An
     * invalid session repeats the call.
     */
    @Override
    public void fetchGroups(final INetworkCancellable cancellable, final ICallback<GetGroupsResponse> callback) {
        enqueue(cancellable, new GetGroupsRequest(mIdentity,
                new Response.Listener<GetGroupsResponse>() {
                    @Override
                    public void onResponse(GetGroupsResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    callback.onFailed(error);
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    fetchGroups(cancellable, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Starts a key sync from the sync id last saved in secure storage, which syncBulk updates
     * after a successful run.
     */
    @Override
    public void sync() {
        sync(mIdentity.getSecureStorage().getKeySyncId());
    }

    /**
     * Two-phase mail creation: the mail is created on the cloud service, and the response goes to
     * createDocumentKeyServer. The key service then registers a key for it, and the callback
     * receives the same CreateMailResponse with the key set. The policy must be non-null, because
     * its policyId is read while the body is built.
     */
    @Override
    public void createMail(final INetworkCancellable cancellable, boolean isDraft, final PolicyModel policy, final String subject, String body, List<String> recipients, List<String> cc, List<String> bcc, List<String> attachments, final ICallback<CreateMailResponse> callback) {
       final String jsonBody = CreateMailRequest.makeBody(isDraft, policy.policyId, subject, body, recipients, cc, bcc, attachments);
           Response.Listener<CreateMailResponse> successListener = new Response.Listener<CreateMailResponse>() {
                @Override
                public void onResponse(CreateMailResponse response) {
                    // Success of the first phase is not reported to the callback; only the key
                    // step's outcome reaches it.
                    ServiceManager.this.createDocumentKeyServer(cancellable, response, callback);
                }
            };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    createMail(cancellable, isDraft, policy, subject, body , recipients,cc,bcc,attachments, callback);
                    notifySessionTimeout();

                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    createMail(cancellable, isDraft,policy, subject, body , recipients,cc,bcc, attachments,callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        };

        enqueue(cancellable, new CreateMailRequest(mIdentity, jsonBody, successListener, errorListener));
    }

    /**
     * Same two phases as createMail, but the first request is a ForwardMailRequest built from
     * isReply and the id of the mail being answered or forwarded.
     */
    @Override
    public void forwardMail(boolean isReply, boolean isDraft, final String id, final INetworkCancellable cancellable, PolicyModel policy, final String subject, String body, List<String> recipients, List<String> cc, List<String> bcc, List<String> attachments, final ICallback<CreateMailResponse> callback) {
        final String jsonBody = CreateMailRequest.makeBody(isDraft, policy.policyId, subject, body, recipients, cc, bcc, attachments);
        Response.Listener<CreateMailResponse> successListener = new Response.Listener<CreateMailResponse>() {
            @Override
            public void onResponse(CreateMailResponse response) {
                ServiceManager.this.createDocumentKeyServer(cancellable, response, callback);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    forwardMail(isReply, isDraft, id, cancellable, policy, subject, body, recipients, cc, bcc, attachments, callback);
                    notifySessionTimeout();

                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    forwardMail(isReply, isDraft, id, cancellable, policy, subject, body, recipients, cc, bcc, attachments, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        };

        // The body comes from the same CreateMailRequest.makeBody used by createMail; only the
        // request class and its extra arguments differ.
        enqueue(cancellable, new ForwardMailRequest(mIdentity, jsonBody, isReply, id, successListener, errorListener));
    }


    /**
     * Creates a document record and then registers its key with the key service; of the source
     * file only the name is read, as the document name in the body.
     */
    @Override
    public void createDocument(final INetworkCancellable cancellable, final File sourceFile, final String docHash, boolean isAccessControlOnly,  final List<Grantable> grantables, final ICallback<CreateDocResponse> callback) {
        final String body;
        body = CreateDocRequest.makeBody(sourceFile.getName(), docHash, isAccessControlOnly, grantables);
        enqueue(cancellable, new CreateDocRequest(mIdentity, body,
                new Response.Listener<CreateDocResponse>() {
                    @Override
                    public void onResponse(CreateDocResponse response) {
                        ServiceManager.this.createDocumentKeyServer(cancellable, response, callback);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    createDocument(cancellable, sourceFile, docHash, isAccessControlOnly,grantables, callback);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    createDocument(cancellable, sourceFile, docHash, isAccessControlOnly, grantables, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Variant that takes the document name explicitly; sourceFile is not read here and is only
     * passed along on retries.
     */
    @Override
    public void createDocument(final INetworkCancellable cancellable, final File sourceFile, final String name, final String docHash,boolean isAccessControlOnly,List<Grantable> grantables, final ICallback<CreateDocResponse> callback) {
        final String body;
        body = CreateDocRequest.makeBody(name, docHash, isAccessControlOnly, grantables);
        enqueue(cancellable, new CreateDocRequest(mIdentity, body,
                new Response.Listener<CreateDocResponse>() {
                    @Override
                    public void onResponse(CreateDocResponse response) {
                        ServiceManager.this.createDocumentKeyServer(cancellable, response, callback);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (tokenExpired(error)) {
                            createDocument(cancellable, sourceFile, name, docHash,isAccessControlOnly,grantables, callback);
                            notifySessionTimeout();
                        } else if (invalidSession(error)) {
                            mVeraSessionMgr = null;
                            createDocument(cancellable, sourceFile, name, docHash, isAccessControlOnly,grantables, callback);
                        } else {
                            safePrint(error);
                            callback.onFailed(error);
                        }
                    }
                }));
    }

    /**
     * Request a key service token from the Vera Service
     */
    private void getKeyServiceToken(final INetworkCancellable cancellable, final String docId, final boolean writeAccess, final ICallback<RefreshKeyServiceTokenResponse> callback) {
        // Gets a new key service token from the cloud service for the document or object id;
        // writeAccess is true when creating a key and false when reading one. Only an invalid
        // session is retried here.
        enqueue(cancellable, new RefreshKeyServiceTokenRequest(mIdentity,  docId, writeAccess,
                new Response.Listener<RefreshKeyServiceTokenResponse>() {
                    @Override
                    public void onResponse(RefreshKeyServiceTokenResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getKeyServiceToken(cancellable, docId, writeAccess, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Will upload key to key service to associate with doc id
     * If the request results in unauthorized, a new service token is requested
     * up to 3 times
     */
    private <T extends ICreateKeyResponse> void createDocumentKeyServer(final INetworkCancellable cancellable, final T response, final ICallback<T> callback) {
        // Starts with a budget of 3, so the key upload is sent at most four times.
        createDocumentKeyServer(cancellable, response, callback, 3);
    }

    /**
     * Uploads the key for a newly created mail or document to the key service. On success the
     * returned key is set on the same response object that goes to the callback. A 401 fetches a
     * write token and repeats. An invalid session drops the key session and repeats. Each repeat
     * uses one unit of the budget.
     */
    private <T extends ICreateKeyResponse> void createDocumentKeyServer(final INetworkCancellable cancellable, final T response, final ICallback<T> callback, final int retry) {
        KeyService ks = KeyService.fromIdentity(mIdentity, mkeySessionMgr);
        enqueue(cancellable, new CreateDocRequestKeyConnector(ks, response,
                new Response.Listener<CreateDocResponseKeyConnector>() {
                    @Override
                    public void onResponse(CreateDocResponseKeyConnector cdrkc) {
                        // The caller receives its original response object, now carrying the key
                        // returned by the key service.
                        response.setKey(cdrkc.key);
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The token refresh asks for write access for the response's object id, and the
                // token is set on the response before the repeat sends it.
                if (retry > 0 && isUnauthorized(error)) {
                    // Get key service token
                    getKeyServiceToken(cancellable, response.getObjectId(), true, new ICallback<RefreshKeyServiceTokenResponse>(mIdentity) {
                        @Override
                        public void onCompleted(RefreshKeyServiceTokenResponse refresher) {
                            // Set the key service token
                            response.setKeyServiceToken(refresher.keyServiceToken);
                            createDocumentKeyServer(cancellable, response, callback, retry - 1);
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            safePrint(error);
                            callback.onFailed(error);
                        }
                    });
                } else if (invalidSession(error) && retry > 0) {
                    // A null key session makes the repeat's enqueue run a new key-service
                    // handshake first.
                    mkeySessionMgr = null;
                    createDocumentKeyServer(cancellable, response, callback, retry - 1);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Sync entry with a budget of 3 for key-service retries.
     */
    private void sync(final String lastSyncId) {
        sync(lastSyncId, 3);
    }

    /**
     * Fetches the documents changed since lastSyncId from the cloud service, then hands the result
     * to syncBulk along with the remaining budget. Expired-token and invalid-session errors
     * restart through sync(lastSyncId), which resets the budget to 3. Other errors are only
     * logged, and no caller is told.
     */
    private void sync(final String lastSyncId, final int retry) {
        SyncRequest request = new SyncRequest(mIdentity, lastSyncId, new Response.Listener<SyncResponse>() {
            @Override
            public void onResponse(SyncResponse response) {
                syncBulk(lastSyncId, response, retry);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    sync(lastSyncId);
                    notifySessionTimeout();
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    sync(lastSyncId);
                } else {
                    safePrint(error);
                }
            }
        });
        // Queued with no cancellable tag.
        enqueue(null, request);
    }

    private void syncBulk(final String lastSyncId, final SyncResponse syncResponse, final int retry) {
        // Fetches the keys for all synced documents from the key service in one request. Applying
        // them runs through AsyncTask.execute, off the thread that delivered the response.
        KeyService ks = KeyService.fromIdentity(mIdentity, mkeySessionMgr);
        enqueue(null, new GetKeyBulkRequest(ks, syncResponse, new Response.Listener<GetKeyBulkResponse>() {
            @Override
            public void onResponse(GetKeyBulkResponse response) {
                // AsyncTask.execute(Runnable) uses the shared serial executor, so two syncs that
                // finish close together apply their results one after the other.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                       // The bulk keys are first merged into the sync response, decrypted with the
                       // key-service manager as it stands when this runs.
                       syncResponse.setKeys(response, mkeySessionMgr);

                        // Import encryption keys and access policies into local cache
                        EncryptionManager em = EncryptionManager.getInstance();
                        // For each document: disabled access clears the stored key and sets empty
                        // policies; a present key stores the key and its policies; a document that
                        // is neither keeps its old cache entries. The sync id is saved only after
                        // the loop, so an interrupted run repeats from the previous id.
                        PolicyManager pm = PolicyManager.getInstance();
                        for (AccessModel model : syncResponse.docs) {
                            String docId = model.docId;
                            if (model.isDisableAccess()) {
                                // remove encryption key and policies
                                em.setEncryptionKey(mIdentity, docId, null);
                                // Policies are set to the empty string here, not to null as on the
                                // key path below.
                                pm.setPolicies(mIdentity, docId, "");
                            } else {
                                if (model.key != null) {
                                    // store the encryption key together with its policies
                                    em.setEncryptionKey(mIdentity, docId, model.key);
                                    PolicyModel mrdaPolicy = syncResponse.getPolicies(model);
                                    // A document with no matching policy stores null policies next
                                    // to its key.
                                    String policyJson = mrdaPolicy != null ? mrdaPolicy.toJson() : null;
                                    pm.setPolicies(mIdentity, docId, policyJson);
                                }
                            }
                        }

                        // Save the sync id
                        mIdentity.getSecureStorage().setKeySyncId(syncResponse.syncId);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a 401 the whole sync restarts from the cloud-service request with one less
                // retry, and the log line shows retrying as true.
                if (retry > 0 && isUnauthorized(error)) {
                    safePrint(error, true);
                    sync(lastSyncId, retry - 1);
                } else if (invalidSession(error) && retry > 0) {
                    // An invalid key session is dropped, and the sync starts over so the new key
                    // session is set up before the bulk request.
                    mkeySessionMgr = null;
                    sync(lastSyncId, retry - 1);
                } else {
                    safePrint(error);
                }
            }
        }));
    }



    /**
     * Volley reports both 401 and 403 as AuthFailureError; the status check narrows this to 401,
     * so a 403 never triggers a token refresh.
     */
    private static boolean isUnauthorized(VolleyError error) {
       return error instanceof AuthFailureError &&
                error.networkResponse != null &&
                error.networkResponse.statusCode == 401;

    }

    /**
     * Runs a request that carries its own SecureSessionManager on a background thread, for email
     * connector calls that do not use the Volley queue.
     */
    private class SecureSessionDependentTask extends AsyncTask<Void, Void, Void> {
        private SecureSessionManagerDependantRequest ssmr;

        public SecureSessionDependentTask(SecureSessionManagerDependantRequest ssmr) {
            super();
            this.ssmr = ssmr;
        }

        public SecureSessionManagerDependantRequest getSsmr() {
            return ssmr;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception from run is dropped at this point.
                ssmr.run();
            } catch (Exception ignored) {
            }
            // Clearing the request after the run makes getSsmr return null from then on;
            // initEmailConnectorServiceSession checks for that before reaching the error listener.
            ssmr = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }


    /**
     * Same as the three-argument form, with no cancellable tag.
     */
    @Override
    public void reportEvent(List<EventModel> events, EventsManager callback) {
        reportEvent(null, events, callback);
    }

    /**
     * Builds {"events": [...]}; each event's toApiJson string is parsed back into an object, so an
     * event whose string is not a JSON object makes the whole build fail.
     */
    private static String toJson(List<EventModel> events) throws JSONException {
        JSONArray jEvents = new JSONArray();
        for (EventModel event : events) {
            jEvents.put(new JSONObject(event.toApiJson()));
        }
        return new JSONObject().put("events", jEvents).toString();
    }

    /**
     * Sends a batch of events. Success and failure both hand the original list back to the
     * EventsManager. An expired token fails without a retry, and an invalid session re-sends the
     * batch.
     */
    @Override
    public void reportEvent(final INetworkCancellable cancellable, final List<EventModel> events, final EventsManager callback) {
        String body;
        try {
            body = toJson(events);
        } catch (JSONException e) {
            Utils.logE(e);
            // If the batch cannot be serialized, nothing is sent and the callback's onCompleted is
            // called with the events.
            callback.onCompleted(events);
            return;
        }

        enqueue(cancellable, new EventRequest(mIdentity, body,
                new Response.Listener<EventResponse>() {
                    @Override
                    public void onResponse(EventResponse response) {
                        callback.onCompleted(events);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (tokenExpired(error)) {
                            notifySessionTimeout();
                            // An expired token raises the timeout notice and returns the events
                            // through onFailed, so they are not re-sent from here.
                            callback.onFailed(error, events);
                        } else if (invalidSession(error)) {
                            mVeraSessionMgr = null;
                            reportEvent(cancellable, events, callback);
                        } else {
                            safePrint(error);
                            callback.onFailed(error, events);
                        }
                    }
                }));
    }

    /**
     * Fetches queued push messages; errors follow the shared scheme, with a retry after an expired
     * token.
     */
    @Override
    public void getQueuedPush(final INetworkCancellable cancellable,
                         final ICallback<GetPushResponse> callback) {

        enqueue(cancellable, new GetPushRequest(mIdentity,
                new Response.Listener<GetPushResponse>() {
                    @Override
                    public void onResponse(GetPushResponse response) {
                        callback.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    getQueuedPush(cancellable, callback);
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getQueuedPush(cancellable, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }));
    }

    /**
     * Downloads the offline authentication page and stores its raw bytes for this identity. The
     * callback, which may be null, hears of every delivered response, whether or not the file
     * write worked.
     */
    @Override
    public void updateOfflineAuthPage(final INetworkCancellable cancellable, final ICallback<NetworkResponse> callback) {
        enqueue(cancellable, new GetOfflineAuthRequest(mIdentity,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        File file = FilesManager.getInstance().getOfflineAuth(mIdentity);
                        File temp = FilesManager.getInstance().getTemporaryFile("offlineAuthPage");

                            BufferedOutputStream bos = null;
                            boolean written = false;
                            try {
                                // Data is written to a temporary file first, so an existing page
                                // is not touched unless the whole write finishes.
                                bos = new BufferedOutputStream(new FileOutputStream(temp));
                                bos.write(response.data);
                                bos.flush();
                                bos.close();
                                written = true;
                            } catch (Throwable e) {
                                Utils.logE(e);
                            } finally {
                                if (bos != null) {
                                    IOUtils.closeQuietly(bos);
                                }
                            }

                        // move the temporary to the standard position
                        if (written) {
                            // Only a finished write replaces the stored page; a failed write
                            // leaves the previous file in place.
                            temp.renameTo(file);
                        }

                        if(callback != null){
                            callback.onCompleted(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    if(callback != null){
                        callback.onFailed(error);
                    }
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    updateOfflineAuthPage(cancellable, callback);
                } else {
                    safePrint(error);
                    if(callback != null){
                        callback.onFailed(error);
                    }
                }
            }
        }));
    }

    /**
     * Downloads the shell template. On a 200 reply the current file is set aside, the new bytes
     * are written, and the MD5 of the bytes is saved as the shell hash. A failed write puts the
     * old file back. Non-200 replies write nothing but still reach the callback.
     */
    @Override
    public void updateShellTemplate(final INetworkCancellable cancellable, final ICallback<NetworkResponse> callback) {

        try{
            // Building the body can throw JSONException; that is caught at the end and reported
            // through callback.onFailed.
            String body = GetTemplateRequest.createBody(mIdentity);
            enqueue(cancellable, new GetTemplateRequest(mIdentity, body,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // Only a 200 status updates the file and the hash; any other delivered
                            // status skips straight to the callback.
                            if(response.statusCode == 200){
                                FilesManager fm = FilesManager.getInstance();
                                // move the current to temporary, so it's not lost and can be reverted
                                File currentFile = fm.getTemporaryFile("templatefilebackup");
                                File realFile = fm.getShellTemplateFile(mIdentity);
                                // The current template is renamed to the backup name, so a failed
                                // write can restore it.
                                if(realFile.exists()){
                                    // try to rename the file to temporary
                                    realFile.renameTo(currentFile);
                                }

                                BufferedOutputStream bos = null;
                                try {
                                    bos = new BufferedOutputStream(new FileOutputStream(realFile));
                                    bos.write(response.data);
                                    bos.flush();

                                    // calculate the hash
                                    String hash = DataUtils.generateUrlSafeMD5Hash(response.data);
                                    WriteIdentitySettings writer = mIdentity.getWriteSettings();
                                    writer.setShellHash(hash);
                                    writer.save();

                                } catch (Throwable e) {
                                    // if realFile was renamed above to current, bring it back
                                    if(currentFile.exists()){
                                        // The old template comes back only if the backup rename
                                        // above took place; the new, possibly partial file is
                                        // replaced by it.
                                        currentFile.renameTo(realFile);
                                    }
                                } finally {
                                    // The backup is deleted in every case, so after a successful
                                    // write the previous template is gone.
                                    currentFile.delete();
                                    if (bos != null) {
                                        IOUtils.closeQuietly(bos);
                                    }
                                }
                            }
                            if(callback != null){
                                callback.onCompleted(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (tokenExpired(error)) {
                        notifySessionTimeout();
                        if(callback != null){
                            callback.onFailed(error);
                        }
                    } else if (invalidSession(error)) {
                        mVeraSessionMgr = null;
                        updateShellTemplate(cancellable, callback);
                    } else {
                        safePrint(error);
                        if(callback != null){
                            callback.onFailed(error);
                        }
                    }
                }
            }));
        } catch (JSONException e) {
            Utils.logE(e);
            // callback is dereferenced here without the null check the listeners use.
            callback.onFailed(new VolleyError(e));
        }
    }

    /**
     * Builds the body for checkDocAccess with keys docAccess1FAToken, docAccess2FAToken and docId.
     */
    private String toJson(String docId, String docAccess1FAToken, String docAccess2FAToken) throws org.json.JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("docAccess1FAToken", docAccess1FAToken);
        jObj.put("docAccess2FAToken", docAccess2FAToken);
        jObj.put("docId", docId);
        return jObj.toString();
    }

    /**
     * Checks a PIN and a second-factor code for a document. Non-empty values are encrypted with
     * the identity's session manager, and null or empty ones are sent as "". Neither an expired
     * token nor an invalid session is retried; both raise the timeout notice and fail.
     */
    @Override
    public void checkDocAccess(final INetworkCancellable cancellable, final String docId, final String pin, final String tfa, final ICallback<CheckRequireAuthResponse> callback) {
        String data;
        try {
            SecureSessionManager mgr = mIdentity.getSessionManager();
            // A null or empty PIN becomes an empty string without calling the manager, and the
            // same rule applies to tfa on the next line.
            String encryptedPin = pin != null && !pin.isEmpty() ? mgr.encryptAndB64(pin) : "";
            String encryptedTfa = tfa != null && !tfa.isEmpty() ? mgr.encryptAndB64(tfa) : "";
            data = toJson(docId, encryptedPin, encryptedTfa);
        } catch (JSONException e) {
            Utils.logE(e);
            callback.onFailed(new VolleyError());
            return;
        }

        CheckRequireAuthRequest rqt = new CheckRequireAuthRequest(mIdentity, data,
                new Response.Listener<CheckRequireAuthResponse>() {
                    @Override
                    public void onResponse(CheckRequireAuthResponse response) {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    if (callback != null) callback.onFailed(error);
                } else if (invalidSession(error)) {
                    // Unlike most calls, an invalid session here does not reset the cloud session
                    // or repeat the request; it notifies ProcessManager and fails.
                    safePrint(error);
                    notifyInvalidSession();
                    if (callback != null) callback.onFailed(error);
                } else {
                    safePrint(error);
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            }
        });

        enqueue(cancellable, rqt);
    }
    /**
     * Fetches brand details with the registration flag set; there are no retries, and errors go
     * straight to the optional listener.
     */
    @Override
    public void fetchBrandDetails(final INetworkCancellable tag, final ICallback<BrandDetailsResponse> listener) {
                enqueue(tag, new BrandDetailsRequest(mIdentity, new Response.Listener<BrandDetailsResponse>() {
                    @Override
                    public void onResponse(BrandDetailsResponse response) {
                        if (listener != null) {
                            listener.onCompleted(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        safePrint(error);
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                }), true);
    }

    /**
     * Fetches the whitelisted tenants with the registration flag set; like fetchBrandDetails,
     * there are no retries and the listener may be null.
     */
    @Override
    public void fetchWhitelistTenants(final INetworkCancellable tag, final ICallback<WhitelistResponse> listener) {

        enqueue(tag, new WhitelistRequest(mIdentity, new Response.Listener<WhitelistResponse>() {
                    @Override
                    public void onResponse(WhitelistResponse response) {
                        if (listener != null) {
                            listener.onCompleted(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        safePrint(error);
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                }), true);
    }

    /**
     * Fetches the doc-view keys for a document within a mail; errors follow the shared scheme,
     * with a retry after an expired token.
     */
    @Override
    public void getMailKeys(final INetworkCancellable tag, final String mailId, final String docId, final ICallback<GetMailDocViewResponse> listener) {
        enqueue(tag, new GetMailDocViewRequest(mIdentity, mailId, docId, new Response.Listener<GetMailDocViewResponse>() {
                    @Override
                    public void onResponse(GetMailDocViewResponse response) {
                        listener.onCompleted(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (tokenExpired(error)) {
                            notifySessionTimeout();
                            getMailKeys(tag, mailId, docId, listener);
                        } else if (invalidSession(error)) {
                            mVeraSessionMgr = null;
                            getMailKeys(tag, mailId, docId, listener);
                        } else {
                            safePrint(error);
                            listener.onFailed(error);
                        }
                    }
                }));
    }

    /**
     * Same run-once wrapper as SecureSessionDependentTask, typed for the mail-details request;
     * exceptions from run are dropped, and the request is cleared afterwards.
     */
    private class GetMailDetailsTask extends AsyncTask<Void, Void, Void> {
        private com.lordemex.common.api.cloud.GetMailDetailsRequest ssmr;

        public GetMailDetailsTask(com.lordemex.common.api.cloud.GetMailDetailsRequest ssmr) {
            super();
            this.ssmr = ssmr;
        }

        public com.lordemex.common.api.cloud.GetMailDetailsRequest getSsmr() {
            return ssmr;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ssmr.run();
            } catch (Exception ignored) {
            }
            ssmr = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }


    /**
     * Fetches mail details by running the request directly on a task, with no enqueue and no
     * session setup. Each retry from the error listener builds a new request and task, so the
     * returned task covers only the first attempt.
     */
    @Override
    public AsyncTask<?, ?, ?> getMailDetails(final INetworkCancellable tag, final GetMailDocViewResponse resp, final ICallback<GetMailDetailsResponse> callback) {
        final com.lordemex.common.api.cloud.GetMailDetailsRequest ssmr = new com.lordemex.common.api.cloud.GetMailDetailsRequest(mIdentity,  resp,
        new Response.Listener<GetMailDetailsResponse>() {
            @Override
            public void onResponse(GetMailDetailsResponse response) {
                callback.onCompleted(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    getMailDetails(tag, resp, callback);
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    getMailDetails(tag, resp, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        });

        // Executed right away; nothing waits for a session before the request runs.
        GetMailDetailsTask task = new GetMailDetailsTask(ssmr);
        task.execute();
        return task;
    }

    /**
     * Uploads an attachment through the email connector by the same session path as
     * sendSecuremailViaConnector. Its error listener only forwards the failure and leaves the
     * saved email connector session in place.
     */
    @Override
    public AsyncTask<?, ?, ?> uploadAttachment(final INetworkCancellable cancellable, final CreateMailResponse cmr, String filename, InputStream is, byte[] data, final ICallback<UploadAttachmentResponse> callback) {
        UploadAttachmentRequest ssmr = new UploadAttachmentRequest(mIdentity, cmr, filename, is, data, new Response.Listener<UploadAttachmentResponse>() {
            @Override
            public void onResponse(UploadAttachmentResponse result) {
                if(callback != null){
                    callback.onCompleted(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError verror) {
                if(callback != null){
                    callback.onFailed(verror);
                }
            }
        });

        SecureSessionDependentTask task = new SecureSessionDependentTask(ssmr);

        String emailConnectorURL = mIdentity.getSettings().smailAccessPointUrl;

        if (mEmailConnectorSessionMgr == null) {
            if (!TextUtils.isEmpty(emailConnectorURL)) {
                initEmailConnectorServiceSession(emailConnectorURL, cancellable, task);
            } else {
                ssmr.getErrorListener().onErrorResponse(new VolleyError("No Session Manager"));
            }
        } else {
            ssmr.setSecureSessionManager(mEmailConnectorSessionMgr);
            task.execute();
        }
        return task;
    }

    /**
     * Sends device details, with the registration flag passed explicitly as false. An expired
     * token raises the timeout notice and fails without a retry. An invalid session repeats the
     * call.
     */
    @Override
    public void updateDeviceDetails(final INetworkCancellable tag, final ICallback<DeviceDetailsUpdateResponse> callback) {
        enqueue(tag, new DeviceDetailsUpdateRequest(mIdentity, new Response.Listener<DeviceDetailsUpdateResponse>() {
            @Override
            public void onResponse(DeviceDetailsUpdateResponse response) {
                callback.onCompleted(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tokenExpired(error)) {
                    notifySessionTimeout();
                    callback.onFailed(error);
                } else if (invalidSession(error)) {
                    mVeraSessionMgr = null;
                    updateDeviceDetails(tag, callback);
                } else {
                    safePrint(error);
                    callback.onFailed(error);
                }
            }
        }), false);
    }

    /**
     * Logs the raw response body when there is one, or the error class name otherwise; force
     * appears in the log line only.
     */
    private static void safePrint(VolleyError error, boolean force) {
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform default charset.
            String networkResponse = new String(error.networkResponse.data);
            Utils.logV(TAG, String.format("response = [%s], retrying = %b", networkResponse, force));
        } else {
            Utils.logV(TAG, String.format("response = %s", error.getClass().getName()));
        }
    }

    private static void safePrint(VolleyError error) {
        safePrint(error, false);
    }

    /**
     * True only for a 403 whose parsed error code equals INVALID_OR_TAMPERED_TOKEN, ignoring case;
     * concatenating with "" turns a null code into "null", so the comparison cannot throw.
     */
    public static boolean tokenKeyTampered(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
            ErrorResponse e = ErrorResponse.fromNetworkResponse(error.networkResponse);
            // A null ErrorResponse from parsing counts as not tampered.
            if (e != null && (e.code + "").equalsIgnoreCase("INVALID_OR_TAMPERED_TOKEN")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a 401 is examined; the parsed ErrorResponse decides through isTokenExpired, and an
     * error without a response is never counted as expired.
     */
    public static boolean tokenExpired(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
            ErrorResponse e = parseNetworkError(error);
            if (e != null) {
                return e.isTokenExpired();
            }
        }
        return false;
    }

    /**
     * Unlike tokenExpired, no status code is checked; any parsed error response can count as an
     * invalid session.
     */
    private static boolean invalidSession(VolleyError error) {
        ErrorResponse e = parseNetworkError(error);
        return e != null && e.isInvalidSession();
    }

    /**
     * Builds an ErrorResponse in one of three ways: from the response body when there is one; the
     * offline string for NoConnectionError; otherwise the generic unknown-error string. In the
     * last case, if the error message is a JSON object, its "message" field is used instead.
     */
    public static ErrorResponse parseNetworkError(VolleyError error) {
        ErrorResponse er;
        if (error != null && error.networkResponse != null) {
            er = ErrorResponse.fromNetworkResponse(error.networkResponse);
        } else {
            if (error instanceof NoConnectionError) {
                // The offline case is chosen by type only, since a NoConnectionError carries no
                // network response.
                er = new ErrorResponse(R.string.error_offline);
            } else {
                String message = ProcessManager.getContext().getString(R.string.error_unknown);

                // A message that is not JSON, or lacks a "message" field, leaves the generic
                // unknown-error text in place.
                String msg = error.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        JSONObject jobj = new JSONObject(msg);
                        message = jobj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                er = new ErrorResponse(message);
            }
        }
        return er;
    }

    /**
     * Returns the error's message, except for ACCESS_NOT_STARTED. For that code the message holds
     * a GMT timestamp, which is reformatted as month, day, year and 12-hour time with " GMT"
     * appended and placed into the localized future-access text. The reformatted text is also
     * written back into e.message.
     */
    public static String errorMessage(Activity activityContext,ErrorResponse e) {
        String errorMessage = e.message;
        if(e.code != null) {
            if (e.code.equalsIgnoreCase("ACCESS_NOT_STARTED")) {
                TimeZone gmtTime = TimeZone.getTimeZone("GMT");
                // The source pattern separates seconds from milliseconds with a colon and expects
                // a literal Z; other timestamp layouts fail to parse.
                SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS'Z'");
                sdfSource.setTimeZone(gmtTime);
                SimpleDateFormat sdfDestination = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                sdfDestination.setTimeZone(gmtTime);

                try {
                    // On a parse failure e.message is left unchanged and still goes into the
                    // localized text below.
                    Date accessDate = sdfSource.parse(e.message);
                    e.message = sdfDestination.format(accessDate) + " GMT";
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                errorMessage = String.format(activityContext.getString(R.string.error_future_access_date), e.message);
            }
        }
        return errorMessage;
    }

    /**
     * Groups the failures where no usable reply came back: network errors, no connection, and
     * timeouts.
     */
    boolean isNetworkError(VolleyError error) {
        return error instanceof NetworkError || error instanceof com.android.volley.NoConnectionError || error instanceof TimeoutError;
    }

    /**
     * True for 400, 401 and 403; an error without a network response maps to status 0 and returns
     * false.
     */
    public static boolean isAccessError(VolleyError error) {
        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

        return statusCode == 400
                || statusCode == 401
                || statusCode == 403;
    }

    /**
     * Runs one request on a new thread that has its own Looper and its own RequestQueue, for the
     * two blocking methods. It signals the shared lock once the request is queued and keeps the
     * thread alive until the request finishes.
     */
    private class RequestRunnable implements Runnable{
        Object mLock;
        Request mRequest;
        Identity mIdentity;

        public RequestRunnable(Identity identity, Request r, Object lock){
            mLock = lock;
            mRequest = r;
            mIdentity = identity;
        }

        @Override
        public void run() {
            // Looper.prepare gives this plain thread a message loop; the finished listener quits
            // that loop later.
            Looper.prepare();
            final Looper looper = Looper.myLooper();
            // A separate queue bound to this thread and identity, built by NetworkManager; it is
            // stopped when the loop ends.
            RequestQueue queue = NetworkManager.newLocalThreadRequestQueue(ProcessManager.getContext(), mIdentity);
            // Once the request is finished (its response delivered), the loop below ends.
            queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    // quitSafely lets messages that are already due run before the loop stops, so
                    // a delivery already posted still happens.
                    looper.quitSafely();
                }
            });
            // The request is added before notify, so the waiting caller calls future.get only once
            // the request is already queued.
            queue.add(mRequest);
            synchronized (mLock){
                mLock.notify();
            }
            // loop() keeps this thread alive to process the queue and deliver the response; then
            // the queue's own threads are stopped.
            Looper.loop();
            // Runs after the loop has ended, shutting down the queue's worker threads so each
            // blocking call leaves none behind.
            queue.stop();
        }
    }
}
