/*
 * Fetches client settings with an authenticated GET on a fixed URI and parses the reply into a
 * GetClientSettingsResponse.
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

public class GetClientSettingsRequest extends AuthenticatedBaseRequest<GetClientSettingsResponse> {

    public static final String TAG = "GetClientSettingsRequest";

    private static final int HTTP_METHOD = Request.Method.GET;

    private static final String HTTP_URI = "/api/settings/client";

    public GetClientSettingsRequest(Identity identity,
                                    Response.Listener<GetClientSettingsResponse> listener,
                                    Response.ErrorListener errorListener) {
        // This is a GET with no body, so null is passed as the body.
        super(identity, HTTP_METHOD, HTTP_URI, null, listener, errorListener);
    }

    @Override
    protected Response<GetClientSettingsResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
           // On an unsupported charset the error is logged, and parsing goes on with a null
           // string.
           Utils.logE(e);
        }
        // Cache headers are parsed from the reply so Volley's cache can store the settings entry
        // under its usual rules.
        return Response.success(GetClientSettingsResponse.fromJson(jsonString),
                                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
