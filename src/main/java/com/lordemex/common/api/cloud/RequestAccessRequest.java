/*
 * Asks for access to a document with an authenticated POST to /api/access/req/doc/ plus the
 * document id, sends the document name in a JSON body, and parses the reply into a
 * RequestAccessResponse.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAccessRequest extends AuthenticatedBaseRequest<RequestAccessResponse> {
	private static final String HTTP_URI = "/api/access/req/doc/";
	private static final int HTTP_METHOD = Method.POST;
	public static final String TAG = RequestAccessRequest.class.getSimpleName();	
	/**
	 * Produces {"docName":"<name>"}. org.json drops a key put with a null value, so a null docName
	 * yields "{}". A JSONException is ignored and leaves the object empty.
	 */
	private static String createBody(String docName) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("docName", docName);
		} catch (JSONException e) {

		}
		return obj.toString();
	}
	public RequestAccessRequest(Identity identity, String docId, String docName, 
			Response.Listener<RequestAccessResponse> listener,
			Response.ErrorListener errorListener) {
		// createBody is static because it has to run before the superclass constructor, where no
		// instance state is usable.
		super(identity, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, docId), 
				createBody(docName), listener, errorListener);
	}
	@Override
	protected Response<RequestAccessResponse> parseNetworkResponse(
			NetworkResponse response) {
		String parsed = null;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		return Response.success(RequestAccessResponse.fromJson(parsed), HttpHeaderParser.parseCacheHeaders(response));
	}
	

}
