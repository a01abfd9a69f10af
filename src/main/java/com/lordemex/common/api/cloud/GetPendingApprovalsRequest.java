/*
 * Lists the pending access requests for one document. It sends an authenticated GET on a path
 * ending in the doc id and parses the JSON reply into a PendingApprovalsResponse. Unlike the
 * sibling requests it is built from a Service rather than an Identity, so the base class
 * constructor takes a Service here.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class GetPendingApprovalsRequest extends AuthenticatedBaseRequest<PendingApprovalsResponse>
{

	private static final String HTTP_URI = "/api/access/req/doc/";
	private static final int HTTP_METHOD = Method.GET;

	public GetPendingApprovalsRequest(Service service, String docId, Listener<PendingApprovalsResponse> listener,
		ErrorListener errorListener)
	{
		// The path is the base URI with the doc id added by DataUtils.pathAppend, and no body is
		// sent.
		super(service, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, docId), null, listener, errorListener);
	}

	@Override
	protected Response<PendingApprovalsResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			// The charset comes from the response headers; if decoding fails, the error is only
			// logged and jsonString stays null.
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{
			Utils.logE(e);
		}

		PendingApprovalsResponse pendingApprovalsResponse = PendingApprovalsResponse.fromJson(jsonString);
		return Response.success(pendingApprovalsResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

}
