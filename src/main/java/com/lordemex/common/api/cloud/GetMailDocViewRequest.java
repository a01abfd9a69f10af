/*
 * Asks for the view data of one mail document with an authenticated GET. The result is a
 * GetMailDocViewResponse tagged with the mail id the caller gave. That response can then go to
 * GetMailDetailsRequest, which sends its JSON, mailId included, as the metadata part.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetMailDocViewRequest extends AuthenticatedBaseRequest<GetMailDocViewResponse>
{
	public static final String TAG = GetAccessRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/doc/view/";
	private static final int HTTP_METHOD = Method.GET;
	/**
	 * Used only to stamp onto the parsed response; it is not part of the URL.
	 */
	private String mailId;

	public GetMailDocViewRequest(Identity identity, String mailId, String docId,
			Response.Listener<GetMailDocViewResponse> listener, Response.ErrorListener errorListener)
	{
		super(identity, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, docId), null, listener, errorListener);
		this.mailId = mailId;

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError
	{
		// Starts from the base class params and creates a map when there are none, so the
		// mime-type entry is always added.
		Map<String, String> map = super.getParams();
		if (map == null)
			map = new HashMap<String, String>();
		map.put("X-MimeType", "remoteEmail");

		return map;
	}

	@Override
	protected Response<GetMailDocViewResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{

			Utils.logE(e);
		}

		GetMailDocViewResponse docViewResponse = GetMailDocViewResponse.fromJson(jsonString);
		// A null parse result becomes a ParseError, so the listener never receives null and the
		// mailId write below always has an object.
		if (docViewResponse == null)
			return Response.error(new ParseError(response));
		// Overwrites any mailId that came in the JSON with the caller's value.
		docViewResponse.mailId = mailId;

		return Response.success(docViewResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

}
