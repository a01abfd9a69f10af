/*
 * Requests the group list with an authenticated GET on a fixed path with no body. The reply is
 * decoded with the charset named in its headers, parsed into a GetGroupsResponse and handed to the
 * listener.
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

public class GetGroupsRequest extends AuthenticatedBaseRequest<GetGroupsResponse>
{
	public static final String TAG = GetGroupsRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/group";
	private static final int HTTP_METHOD = Method.GET;

	public GetGroupsRequest(Identity identity, Listener<GetGroupsResponse> listener, ErrorListener errorListener)
	{
		super(identity, HTTP_METHOD, HTTP_URI, null, listener, errorListener);
	}

	@Override
	protected Response<GetGroupsResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			// If decoding fails, the error is only logged and null is what goes on to fromJson.
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{
			Utils.logE(e);
		}

		GetGroupsResponse groupsResponse = GetGroupsResponse.fromJson(jsonString);
		// The cache data is taken from the response headers.
		return Response.success(groupsResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

}
