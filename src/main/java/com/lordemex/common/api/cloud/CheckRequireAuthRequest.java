/*
 * Sends an authenticated POST to the document access-check endpoint with a body the caller builds,
 * and parses the reply into a CheckRequireAuthResponse. The public constants at the bottom are
 * body key names offered to callers; this class passes the body through unchanged.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class CheckRequireAuthRequest extends AuthenticatedBaseRequest<CheckRequireAuthResponse> {
    public static final String TAG = "CheckRequireAuthRequest";

    public CheckRequireAuthRequest(Identity identity, String body,
            Response.Listener<CheckRequireAuthResponse> listener,
            Response.ErrorListener errorListener) {
        // The body is sent as given. This class neither builds nor checks it.
        super(identity, HTTP_METHOD, HTTP_URI, body, listener, errorListener);

    }


    @Override protected Response<CheckRequireAuthResponse> parseNetworkResponse(
            NetworkResponse response) {
        String ret = null;
        try {
            // A charset failure leaves ret null, which produces a successful response carrying
            // null.
            ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        return Response.success(CheckRequireAuthResponse.fromJson(ret),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    private static final int HTTP_METHOD = Request.Method.POST;
    private static final String HTTP_URI = "/api/doc/access/check";
    /**
     * Key names exposed for callers that build the request body.
     */
    public static final String DOCUMENT_ID = "docId";
    public static final String DOCUMENT_ACCESS_TOKEN_2FA = "docAccess2FAToken";
    public static final String DOCUMENT_ACCESS_TOKEN_1FA = "docAccess1FAToken";
}
