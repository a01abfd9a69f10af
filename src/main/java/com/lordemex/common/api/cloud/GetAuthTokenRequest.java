/*
 * Posts a caller-built body to the token endpoint and parses the reply into a GetAuthTokenResponse
 * holding the username, token and protect permission. It extends the plain BaseRequest, not
 * AuthenticatedBaseRequest like the other requests here.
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

public class GetAuthTokenRequest extends BaseRequest<GetAuthTokenResponse> {

    public static final String TAG = "GetAuthTokenRequest";

    private static final int HTTP_METHOD = Request.Method.POST;

    private static final String HTTP_URI = "/api/auth/token";

    public GetAuthTokenRequest(Identity identity,
                               String postBody,
                               Response.Listener<GetAuthTokenResponse> listener,
                               Response.ErrorListener errorListener) {
        super(identity,
                HTTP_METHOD,
                HTTP_URI,
                postBody,
                listener,
                errorListener);
    }

    @Override
    protected Response<GetAuthTokenResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is logged, and null reaches fromJson.
            Utils.logE(e);
        }
        // Cache headers from the reply are attached so Volley can decide whether to cache the
        // entry.
        return Response.success(GetAuthTokenResponse.fromJson(jsonString),
                                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
