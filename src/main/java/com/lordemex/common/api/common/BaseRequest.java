package com.lordemex.common.api.common;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.Service;
import com.lordemex.common.managers.ProcessManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A common pattern for the messages sent to the server involves a URI on the server and
 * a JSON text to describe the action. This class captures this recurring pattern.
 */
public abstract class BaseRequest<T> extends JsonRequest<T> {

    private Identity mIdentity;
    /**
     * May be null. It is protected so subclasses can use the same session manager that the headers
     * are built from.
     */
    protected SecureSessionManager mSessionManager;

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
    public BaseRequest(Service service, int httpMethod, String httpUri, String jsonRequest,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The full URL is resolved once, here, from the service. service must not be null.
        super(httpMethod, service.getEndpointUrl(httpUri), jsonRequest, listener, errorListener);
        mIdentity = service.getIdentity();
        mSessionManager = service.getSessionManager();
    }

    /**
     * Build the common request headers.
     *
     * @return The header as a mapping. Returns default accept, user agent, charset and version
     * headers as well as the secure session id where set.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call, so subclasses can add to it without affecting other
        // requests.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("User-Agent","VDS-Android");
        headers.put("Accept-Charset", "utf-8");

        headers.put("X-VDS-CLIENT-VERSION", ProcessManager.getInstance().getAppVersionName());

        //pass in secure session id, if set.
        if (mSessionManager != null && mSessionManager.getSessionId() != null && !mSessionManager.getSessionId().isEmpty()) {
            headers.put("X-VDS-SSESSION", mSessionManager.getSessionId());
        }

        return headers;
    }

    /**
     * Accessor for the active identity
     *
     * @return The identity passed in at construction
     */
    protected Identity getIdentity() {
        return mIdentity;
    }

    public SecureSessionManager getSessionManager() {
        return mSessionManager;
    }

}
