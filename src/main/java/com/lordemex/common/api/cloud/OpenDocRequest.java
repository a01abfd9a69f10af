/*
 * Opens a document by posting a JSON body holding its doc id, then parses the reply into a
 * GetDocAccessResponse for the listener. Callers build the body with makeBody and pass it to the
 * constructor.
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

import org.json.JSONException;
import org.json.JSONObject;

public class OpenDocRequest extends AuthenticatedBaseRequest<GetDocAccessResponse>
{
	public static final String TAG = OpenDocRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/v3/doc/open";
	private static final int HTTP_METHOD = Method.POST;

	public OpenDocRequest(Identity identity, String body, Listener<GetDocAccessResponse> listener,
			ErrorListener errorListener)
	{
		super(identity, HTTP_METHOD, HTTP_URI, body, listener, errorListener);
	}

	@Override
	protected Response<GetDocAccessResponse> parseNetworkResponse(NetworkResponse response)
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

		GetDocAccessResponse getDocAccessResponse = GetDocAccessResponse.fromJson(jsonString);
		return Response.success(getDocAccessResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * Returns {"docId":"<id>"}; for example, "42" gives {"docId":"42"}.
	 */
	public static String makeBody(String docId)
	{
		JSONObject tagObject = new JSONObject();
		try
		{
			tagObject.accumulate("docId", docId);
		} catch (JSONException e)
		{
			// A JSONException is only logged, and the method still returns the object's text as it
			// stands.
			Utils.logE(e);
		}

		return tagObject.toString();
	}

}
