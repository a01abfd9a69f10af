/*
 * Opens a secure session with a POST to /api/ssession, built on BaseRequest with a Service instead
 * of the authenticated base, and parses the reply into a SecureSessionResponse.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.BaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class SecureSessionRequest extends BaseRequest<SecureSessionResponse> {
	private static final String HTTP_URI = "/api/ssession";
	private static final int HTTP_METHOD = Method.POST;
	public static final String TAG = CreateAuthRequest.class.getSimpleName();

	public SecureSessionRequest(Service service, String data,
			Response.Listener<SecureSessionResponse> listener,
			Response.ErrorListener errorListener) {
		super(service, HTTP_METHOD, HTTP_URI, data, listener, errorListener);
	}

	@Override
	protected Response<SecureSessionResponse> parseNetworkResponse(
			NetworkResponse response) {
		String parsed = null;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		// Unlike device registration, no field is decrypted here, so the id, challenge, keys, iv
		// and cipherSuite reach the listener exactly as parsed. A failed decode is only logged and
		// passes null to fromJson.
		return Response.success(SecureSessionResponse.fromJson(parsed), HttpHeaderParser.parseCacheHeaders(response));		
	}

}
