/*
 * Builds an unauthenticated GET request to the branding endpoint and turns the reply body into a
 * BrandDetailsResponse. The Volley base class sends the request, and parseNetworkResponse hands
 * the parsed object to the listener.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.BaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("unused")
public class BrandDetailsRequest extends BaseRequest<BrandDetailsResponse> {
    public BrandDetailsRequest(Service service,
                               Response.Listener<BrandDetailsResponse> listener,
                               Response.ErrorListener errorListener) {
        // Uses the plain BaseRequest with a Service, not an Identity, and passes a null body, as
        // fits a GET.
        super(service, HTTP_METHOD, HTTP_URI, null, listener, errorListener);
    }

    @Override
    protected Response<BrandDetailsResponse> parseNetworkResponse(NetworkResponse response) {
        String ret = null;
        try {
            // Decodes the bytes with the charset named in the response headers. If that fails, ret
            // stays null, and Gson then returns null, so the listener gets a null result reported
            // as success.
            ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        return Response.success(BrandDetailsResponse.fromJson(ret),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    private static final int HTTP_METHOD = Request.Method.GET;
    private static final String HTTP_URI = "/api/branding";
}
