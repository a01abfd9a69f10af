/*
 * Fetches a document sync snapshot. The constructor builds a GET URL that carries the sync id as
 * an encoded query parameter, and parseNetworkResponse turns the body into a SyncResponse through
 * Gson. When a session manager is present, the key service token is decrypted in place before the
 * listener sees it; otherwise it stays as the server sent it.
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
import java.net.URLEncoder;

public class SyncRequest extends AuthenticatedBaseRequest<SyncResponse> {
	
	private static final String HTTP_URI = "/api/v4/doc/sync";
	private static final int HTTP_METHOD = Method.GET;
	public static final String TAG = SyncRequest.class.getSimpleName();


	public SyncRequest(Identity identity, String syncId, Response.Listener<SyncResponse> listener, Response.ErrorListener errorListener) {
        super(identity, HTTP_METHOD, getUrl(syncId), null, listener, errorListener);
	}
	
	@Override
    protected Response<SyncResponse> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
            json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }
        SyncResponse ret = SyncResponse.fromJson(json);
        if (getSessionManager() != null) {
        	ret.keyServiceToken = getSessionManager().decrypt(ret.keyServiceToken);
        }
        return Response.success(ret, HttpHeaderParser.parseCacheHeaders(response));
    }

	public static String getUrl(String aSyncId) {
        try {
			// URL-encoding stops characters such as '&' or '=' in the id from splitting the query,
			// so "a b&c" becomes "a+b%26c". If encoding throws, the catch leaves the raw id in
			// place.
			aSyncId = URLEncoder.encode(aSyncId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Utils.logE(e);
		}
		return DataUtils.pathAppend(HTTP_URI, String.format("?syncId=%s", aSyncId));
	}
}
