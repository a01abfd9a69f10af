/*
 * Ends the session for an identity with an authenticated GET on the logout path and parses the
 * reply into a LogoutResponse for the listener.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class LogoutRequest extends AuthenticatedBaseRequest<LogoutResponse>
{
	public static final String TAG = EventRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/auth/logout";
	private static final int HTTP_METHOD = Method.GET;

	public LogoutRequest(Identity identity, Listener<LogoutResponse> listener, ErrorListener errorListener)
	{
		// An empty string is passed as the body, where the other GET requests pass null.
		super(identity, HTTP_METHOD, HTTP_URI, "", listener, errorListener);
	}

	@Override
	protected Response<LogoutResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{
			Utils.logE(e);
		}

		// LogoutResponse declares no fields, so the parsed object carries no data from the body.
		LogoutResponse logoutResponse = LogoutResponse.fromJson(jsonString);

		return Response.success(logoutResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

}
