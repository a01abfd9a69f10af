/*
 * Fetches the offline authentication template with an authenticated GET and passes the raw
 * NetworkResponse, bytes and headers, to the listener unparsed. parseNetworkResponse only logs the
 * decoded body, and deliverResponse hands the result to the listener this class keeps.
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

public class GetOfflineAuthRequest extends AuthenticatedBaseRequest<NetworkResponse>
{
	public static final String TAG = GetTemplateRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/auth/template/offline";
	private static final int HTTP_METHOD = Method.GET;

	/**
	 * Kept here so deliverResponse can reach the listener; when it is null, the result is dropped.
	 */
	private Listener<NetworkResponse> mResponseListener;

	public GetOfflineAuthRequest(Identity identity, Listener<NetworkResponse> listener, ErrorListener errorListener)
	{
		super(identity, HTTP_METHOD, HTTP_URI, null, listener, errorListener);
		this.mResponseListener = listener;
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Logs the whole body at verbose level, and a decoding failure affects only this log.
			Utils.logV(TAG, jsonString);

		} catch (UnsupportedEncodingException e)
		{

			Utils.logE(e);
		}

		// The unchanged raw response becomes the result, with cache data from its headers.
		return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(NetworkResponse response)
	{
		if (this.mResponseListener != null)
		{
			this.mResponseListener.onResponse(response);
		}
	}

}
