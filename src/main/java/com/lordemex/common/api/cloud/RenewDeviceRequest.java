/*
 * Renews the device token with a POST to /api/v3/dev/token/renew, authenticated by a Basic header
 * built from the identity's user id and user token. With a session manager, the header value is
 * encrypted and sent under the manager's header key, and the returned deviceToken is decrypted
 * before delivery.
 */
package com.lordemex.common.api.cloud;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.BaseRequest;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RenewDeviceRequest extends BaseRequest<RenewDeviceResponse> {
	public static final String TAG = RegisterDeviceRequest.class.getSimpleName();

	private static final String HTTP_URI = "/api/v3/dev/token/renew";
	private static final int HTTP_METHOD = Method.POST;

	public RenewDeviceRequest(Identity identity, String data,
			Response.Listener<RenewDeviceResponse> listener,
			Response.ErrorListener errorListener) {
		super(identity, HTTP_METHOD, HTTP_URI, data, listener,
				errorListener);
	}

	@Override
	protected Response<RenewDeviceResponse> parseNetworkResponse(
			NetworkResponse response) {
		String json = null;
		try {
			json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		// The decrypted token replaces the parsed one on the same object, so listeners see only
		// the plain value when a session manager exists.
		RenewDeviceResponse result = RenewDeviceResponse.fromJson(json);
		if (getSessionManager() != null)
			result.deviceToken = getSessionManager().decrypt(result.deviceToken);
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));		
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		IdentitySettings settings = getIdentity().getSettings();
		// A null user id or token is written as the text "null" by String.format.
		String auth = String.format("%s:%s", settings.getUserId(),
				settings.getUserToken());
		String headerValue = Base64.encodeToString(auth.getBytes(),
				Base64.NO_WRAP);
		String headerKey = "Authorization";
		SecureSessionManager sessionManager = getSessionManager();
		if (sessionManager != null) {
			// Encryption runs on the credentials after they are Base64-encoded, and "Basic " is
			// prefixed to the result in both cases.
			headerValue = sessionManager.encryptAndB64(headerValue);
			headerKey = sessionManager.getAuthHeaderKey();
		}
		headers.put(headerKey, "Basic " + headerValue);
		return headers;
	}

}
