/*
 * Sends a caller-supplied body as an authenticated PUT to the device-update endpoint and parses
 * the reply into a DeviceUpdateResponse. The body string is passed through untouched, so the
 * caller decides its format.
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

public class DeviceUpdateRequest extends AuthenticatedBaseRequest<DeviceUpdateResponse> {

    public static final String TAG = "DeviceUpdateRequest";

    private static final int HTTP_METHOD = Request.Method.PUT;

    private static final String HTTP_URI = "/api/dev/update";

    public DeviceUpdateRequest(Identity identity,
                               String postBody,
                               Response.Listener<DeviceUpdateResponse> listener,
                               Response.ErrorListener errorListener) {
        // There are no path parameters: the URI is fixed, and only the body varies per call.
        super(identity, HTTP_METHOD, HTTP_URI, postBody, listener, errorListener);
    }

    @Override
    protected Response<DeviceUpdateResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // On an unsupported charset the error is logged, and a null string goes to fromJson.
            Utils.logE(e);
        }
        // Cache headers are taken from the reply so Volley can apply its caching rules to the
        // entry.
        return Response.success(DeviceUpdateResponse.fromJson(jsonString),
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
