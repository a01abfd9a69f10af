/*
 * Polls the queued push messages for an identity with an authenticated GET and no body. The JSON
 * reply is parsed into a GetPushResponse and handed to the listener.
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

public class GetPushRequest extends AuthenticatedBaseRequest<GetPushResponse>
{
	public static final String TAG = GetPushRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/push/queued";
	private static final int HTTP_METHOD = Method.GET;

	public GetPushRequest(Identity identity, Listener<GetPushResponse> listener, ErrorListener errorListener)
	{
		super(identity, HTTP_METHOD, HTTP_URI, null, listener, errorListener);
	}

	@Override
	protected Response<GetPushResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			// If decoding fails, the error is only logged and null goes on to fromJson.
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{
			Utils.logE(e);
		}

		GetPushResponse pushResponse = GetPushResponse.fromJson(jsonString);
		// The cache data is taken from the response headers.
		return Response.success(pushResponse, HttpHeaderParser.parseCacheHeaders(response));
	}
}
