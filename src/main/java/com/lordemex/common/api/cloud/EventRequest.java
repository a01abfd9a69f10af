/*
 * Posts a caller-built event body to the events endpoint as an authenticated request and parses
 * the reply into an EventResponse. The constructor only fixes the method and URI; the body string
 * is sent as given.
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

public class EventRequest extends AuthenticatedBaseRequest<EventResponse> {

    public static final String TAG = "EventRequest";

    private static final int HTTP_METHOD = Request.Method.POST;

    private static final String HTTP_URI = "/api/events";

    public EventRequest(Identity identity, String postBody, Response.Listener<EventResponse> listener, Response.ErrorListener errorListener) {
        super(identity, HTTP_METHOD, HTTP_URI, postBody, listener, errorListener);
    }

    @Override
    protected Response<EventResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // If the charset from the headers is unsupported, the error is logged and null is
            // handed to fromJson instead of failing the request.
            Utils.logE(e);
        }
        return Response.success(EventResponse.fromJson(jsonString),
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

}
