/*
 * Posts a JSON body to the shell endpoint to fetch the HTML shell template and passes the raw
 * NetworkResponse to the listener. Callers build the body with createBody and pass it to the
 * constructor. createBody sends the stored hash only when the template file exists locally.
 * parseNetworkResponse only logs the decoded reply, and deliverResponse hands the response on.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTemplateRequest extends AuthenticatedBaseRequest<NetworkResponse>
{
	public static final String TAG = GetTemplateRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/shell";
	private static final int HTTP_METHOD = Method.POST;

	private Listener<NetworkResponse> mResponseListener;

	public GetTemplateRequest(Identity identity, String body, Listener<NetworkResponse> listener,
		ErrorListener errorListener)
	{
		super(identity, HTTP_METHOD, HTTP_URI, body, listener, errorListener);
		this.mResponseListener = listener;
	}

	/**
	 * Builds {"name":"shell2.html","hash":h}. With no local template file h is "", and otherwise
	 * it is the shell hash kept in the identity's settings. A hash is therefore sent only for a
	 * file that is actually present.
	 */
	public static String createBody(Identity identity) throws JSONException
	{
		boolean templateOldExists = FilesManager.getInstance().getShellTemplateFile(identity).exists();
		JSONObject templateObject = new JSONObject();
		// On a fresh key, accumulate stores a single value, just like put, not an array.
		templateObject.accumulate("name", "shell2.html");

		if (templateOldExists)
			templateObject.accumulate("hash", identity.getSettings().getShellHash());
		else
			templateObject.accumulate("hash", "");

		return templateObject.toString();
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Utils.logV(TAG, jsonString);

		} catch (UnsupportedEncodingException e)
		{

			Utils.logE(e);
		}

		// The unchanged raw response becomes the result; the logging above does not alter it.
		return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(NetworkResponse response)
	{
		// A null listener drops the response.
		if (this.mResponseListener != null)
		{
			this.mResponseListener.onResponse(response);
		}
	}

}
