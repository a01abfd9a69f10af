/*
 * Requests a fresh key service token with an authenticated GET whose path carries an id and a
 * readOnly flag, and parses the reply into a RefreshKeyServiceTokenResponse.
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

public class RefreshKeyServiceTokenRequest extends
		AuthenticatedBaseRequest<RefreshKeyServiceTokenResponse> {
	private static final String TAG = GetAccessRequest.class.getSimpleName();
	private static final int HTTP_METHOD = Method.GET;

	private static final String HTTP_URI = "/api/v2/access/keytoken/";
	
	public RefreshKeyServiceTokenRequest(Identity identity,
			String orgId, boolean writeAccess,
			Response.Listener<RefreshKeyServiceTokenResponse> listener,
			Response.ErrorListener errorListener) {
		super(identity, HTTP_METHOD, getUrl(orgId, writeAccess), null, listener,
				errorListener);
	}

	@Override
	protected Response<RefreshKeyServiceTokenResponse> parseNetworkResponse(
			NetworkResponse response) {
		String parsed = null;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		return Response.success(RefreshKeyServiceTokenResponse.fromJson(parsed), HttpHeaderParser.parseCacheHeaders(response));
	}
	
	/**
	 * The flag is inverted: writeAccess true yields "?readOnly=false" and false yields
	 * "?readOnly=true". The query is appended after the id, and the result after HTTP_URI, both
	 * through DataUtils.pathAppend. The constructor passes its orgId in as accessId.
	 */
	public static String getUrl(String accessId, boolean writeAccess) {
		String url = DataUtils.pathAppend(accessId, String.format("?readOnly=%b", !writeAccess));
		url = DataUtils.pathAppend(HTTP_URI, url);
		return url;
	}
}
