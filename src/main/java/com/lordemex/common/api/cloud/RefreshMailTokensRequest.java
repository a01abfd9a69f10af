/*
 * Fetches new tokens for a mail item with an authenticated GET to /api/mail/newtokens/ plus the
 * mail id, and decrypts the returned tokens before delivering them. The body is parsed into a
 * RefreshMailTokensResponse, and a null parse result is reported as a ParseError instead of a
 * success.
 */
package com.lordemex.common.api.cloud;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class RefreshMailTokensRequest extends AuthenticatedBaseRequest<RefreshMailTokensResponse> {
	public static final String HTTP_URI = "/api/mail/newtokens/";
	public static final int HTTP_METHOD = Method.GET;
	public RefreshMailTokensRequest(Service service, String mailId, Response.Listener<RefreshMailTokensResponse> listener,
			Response.ErrorListener errorListener) {
		super(service, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, mailId), null, listener, errorListener);
	}
	@Override
	protected Response<RefreshMailTokensResponse> parseNetworkResponse(NetworkResponse response) {
		String parsed = null;
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		RefreshMailTokensResponse res = RefreshMailTokensResponse.fromJson(parsed);
		if (res == null)
			return Response.error(new ParseError(response));
		// With a session manager present, the top-level keyServiceToken and the metadata's
		// keyServiceToken and emcServiceToken are replaced in place by their decrypted values.
		// Null or empty values and a missing metadata object are skipped. Without a session
		// manager, all tokens pass through as received.
		if (getSessionManager() != null) {
			if (!TextUtils.isEmpty(res.keyServiceToken))
				res.keyServiceToken = getSessionManager().decrypt(res.keyServiceToken);
			if (res.metadata != null) {
				if (!TextUtils.isEmpty(res.metadata.keyServiceToken)) {
					res.metadata.keyServiceToken = getSessionManager().decrypt(res.metadata.keyServiceToken);
				}
				if (!TextUtils.isEmpty(res.metadata.emcServiceToken)) {
					res.metadata.emcServiceToken = getSessionManager().decrypt(res.metadata.emcServiceToken);
				}
			}
		}
		return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));		
	}
}
