package com.lordemex.common.api.common;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Service;
import com.lordemex.common.managers.NetworkManager;

import java.util.Map;

/**
 * An extension to BaseRequest that signs the request with the session
 * authentication header from the authentication service associated
 * with the identity instance in the constructor.
 */
public abstract class AuthenticatedBaseRequest<T> extends BaseRequest<T> {
    /**
     * Constructor
     *
     * @param service identifies the service and credentials to sign the request with
     * @param httpMethod The HTTP method of the request
     * @param httpUri The URI being requested on the server
     * @param jsonRequest The text of the JSON request
     * @param listener response callback
     * @param errorListener error callback in case of failure
     */
    public AuthenticatedBaseRequest(Service service, int httpMethod, String httpUri, String jsonRequest,
                                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(service, httpMethod, httpUri, jsonRequest, listener, errorListener);
    }

    /**
     * Delegate to get the authentication header.
     *
     * @return The authentication header as a string from the session manager
     */
    protected String getAuthToken() {
        // Computed on every call, so each send picks up the current session state.
        return NetworkManager.getAuthHeader(getIdentity(), getSessionManager());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts from the base headers so the common headers and the secure session id are kept.
        Map<String, String> baseHeaders = super.getHeaders();

        SecureSessionManager ssm = getSessionManager();
        // The session manager chooses the header name. Without one, the standard "Authorization"
        // header is used.
        String hdrKey = (ssm != null) ? ssm.getAuthHeaderKey() : "Authorization";
        baseHeaders.put(hdrKey, getAuthToken());

        return baseHeaders;
    }
}
