/*
 * Fetches the details of one document with an authenticated GET and turns the JSON reply into a
 * GetDocDetailsResponse for the listener. The constructor builds the path from the doc id, and
 * Volley later calls parseNetworkResponse on a worker thread to decode and parse the body.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class GetDocDetailsRequest extends AuthenticatedBaseRequest<GetDocDetailsResponse>
{
	public static final String TAG = GetAccessRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/doc/details/";
	private static final int HTTP_METHOD = Method.GET;

	public GetDocDetailsRequest(Identity identity, String docId, Response.Listener<GetDocDetailsResponse> listener, Response.ErrorListener errorListener)
	{
		// The path is HTTP_URI with the doc id added by DataUtils.pathAppend, and no body is sent.
		super(identity, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, docId), null, listener, errorListener);
	}

	@Override
	protected Response<GetDocDetailsResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			// The charset comes from the response headers; if decoding fails, the error is only
			// logged and jsonString stays null.
			jsonString =
				new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{

			Utils.logE(e);
		}

		GetDocDetailsResponse getDocDetailsResponse = GetDocDetailsResponse.fromJson(jsonString);

		// The cache data built from the response headers decides how Volley may cache this result.
		return Response.success(getDocDetailsResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

}
