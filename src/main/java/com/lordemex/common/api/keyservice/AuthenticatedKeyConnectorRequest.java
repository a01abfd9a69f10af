/*
 * Base for key-service requests that need authentication: it forwards the request parts to
 * AuthenticatedBaseRequest and overrides the token lookup.
 */
package com.lordemex.common.api.keyservice;

import com.android.volley.Response;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.interfaces.IKeyServiceTokenProvider;
import com.lordemex.common.managers.NetworkManager;

public abstract class AuthenticatedKeyConnectorRequest<T> extends AuthenticatedBaseRequest<T> {
    IKeyServiceTokenProvider tokenProvider;

    public AuthenticatedKeyConnectorRequest(Service service, int method, String uri, String body, Response.Listener<T> listener, Response.ErrorListener errorListener, IKeyServiceTokenProvider tokenProvider) {
        super(service, method, uri, body, listener, errorListener);
        this.tokenProvider = tokenProvider;
    }

    @Override
    protected String getAuthToken() {
        // The header is built at call time from three sources: the request's identity, the
        // provider kept from construction, and the session manager.
        return NetworkManager.getAuthHeader(getIdentity(), tokenProvider, getSessionManager());
    }

}
