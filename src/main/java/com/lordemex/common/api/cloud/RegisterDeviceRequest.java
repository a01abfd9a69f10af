/*
 * Registers the device with a POST to /api/v3/dev, sending the identity's user id and user token
 * as a Basic header instead of using the authenticated base class. When a session manager is
 * available, the header is encrypted and sent under the key the manager supplies, and the returned
 * deviceToken is decrypted before delivery.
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

public class RegisterDeviceRequest extends BaseRequest<RegisterDeviceResponse> {

	private static final String HTTP_URI = "/api/v3/dev";
	private static final int HTTP_METHOD = Method.POST;
	public static final String TAG = RegisterDeviceRequest.class.getSimpleName();
	
	public RegisterDeviceRequest(Identity identity,  String data,
			Response.Listener<RegisterDeviceResponse> listener,
			Response.ErrorListener errorListener) {
		super(identity, HTTP_METHOD, HTTP_URI, data, listener,
				errorListener);
	}
	public void setSessionManager(SecureSessionManager sessionManager) {
		mSessionManager = sessionManager;
	}
	@Override
	protected Response<RegisterDeviceResponse> parseNetworkResponse(
			NetworkResponse response) {
		String json = null;
		try {
			json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		RegisterDeviceResponse result = RegisterDeviceResponse.fromJson(json);
		if (getSessionManager() != null)
			result.deviceToken = getSessionManager().decrypt(result.deviceToken);
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));		
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();
		IdentitySettings settings = getIdentity().getSettings();
		String userName = settings.getUserId();
		// A missing user id or token is only logged, and String.format then writes the text "null"
		// into the credentials.
		if (userName == null)
			Utils.logE(TAG, "username is null");
		String userToken = settings.getUserToken();
		if (userToken == null)
			Utils.logE(TAG, "userToken is null");
        String auth = String.format("%s:%s",userName, userToken);  
        // NO_WRAP keeps the Base64 output on one line so it forms a valid header value; for user
        // id "u" and token "t", "u:t" becomes "dTp0" and the header is "Basic dTp0".
        String headerValue = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        String headerKey = "Authorization";
		SecureSessionManager sessionManager = getSessionManager();
		if (sessionManager != null) {
			// Both the header name and the value are replaced here, but the "Basic " prefix is
			// still added in front of the encrypted value.
			headerKey = sessionManager.getAuthHeaderKey();
			headerValue = sessionManager.encryptAndB64(headerValue);
		}
        headers.put(headerKey, "Basic " + headerValue);
		return headers;
	}

}
