/*
 * Posts a caller-built body to the auth-request creation endpoint and parses the reply into a
 * CreateAuthResponse. Unlike the authenticated requests, it extends BaseRequest, yet it still
 * passes an Identity to the base constructor.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.BaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("unused")
public class CreateAuthRequest extends BaseRequest<CreateAuthResponse> {
    public static final String TAG = "CreateAuthRequest";

    public CreateAuthRequest(Identity identity,
            String body,
            Response.Listener<CreateAuthResponse> listener,
            Response.ErrorListener errorListener) {
        // The body is sent as given, and no session decryption is applied to the reply.
        super(identity, HTTP_METHOD, HTTP_URI, body, listener, errorListener);
    }

    @Override
    protected Response<CreateAuthResponse> parseNetworkResponse(NetworkResponse response) {
        String ret = null;
        try {
            // On a charset failure ret is null, and the listener receives a null response.
            ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        return Response.success(CreateAuthResponse.fromJson(ret),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    private static final int HTTP_METHOD = Request.Method.POST;
    private static final String HTTP_URI = "/api/auth/req/create";
}
