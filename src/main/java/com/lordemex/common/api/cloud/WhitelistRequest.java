/*
 * Fetches the list of allowed tenants with a plain GET and parses it into a WhitelistResponse. The
 * class extends BaseRequest, not AuthenticatedBaseRequest. If the body bytes cannot be decoded,
 * the listener receives a null payload.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.BaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class WhitelistRequest extends BaseRequest<WhitelistResponse> {
	
	private static final String HTTP_URI = "/api/auth/onevera/tenants?";
	private static final int HTTP_METHOD = Method.GET;

	public WhitelistRequest(Identity identity, Response.Listener<WhitelistResponse> listener, Response.ErrorListener errorListener) 
	{
        // A null body sends the GET with no content, and the URI is used exactly as written,
        // trailing "?" included.
        super(identity, HTTP_METHOD, HTTP_URI, null, listener, errorListener);
	}
	
	@Override
    protected Response<WhitelistResponse> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
            json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }
        return Response.success(WhitelistResponse.fromJson(json), HttpHeaderParser.parseCacheHeaders(response));
    }
}
