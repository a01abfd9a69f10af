/*
 * Fetches the policy set with an authenticated GET to /api/ps and turns the body into a
 * PolicySetResponse.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class PolicySetRequest extends AuthenticatedBaseRequest<PolicySetResponse> {
	private static final String HTTP_URI = "/api/ps";
	private static final int HTTP_METHOD = Method.GET;
	public static final String TAG = PolicySetRequest.class.getSimpleName();
	public PolicySetRequest(Identity identity, String data,
			Response.Listener<PolicySetResponse> listener,
			Response.ErrorListener errorListener) {
		super(identity, HTTP_METHOD, HTTP_URI, data, listener, errorListener);	
	}

	@Override
	protected Response<PolicySetResponse> parseNetworkResponse(
			NetworkResponse response) {
		// The body bytes are decoded with the charset named in the Content-Type header, and Volley
		// falls back to ISO-8859-1 when none is given. If decoding fails, the error is only logged
		// and a null string goes to fromJson.
		String parsed = null;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		return Response.success(PolicySetResponse.fromJson(parsed), HttpHeaderParser.parseCacheHeaders(response));
	}
	
}
