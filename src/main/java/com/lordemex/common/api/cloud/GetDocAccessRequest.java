/*
 * Fetches the access details of one document with an authenticated GET on a path ending in its
 * sync id, then parses the reply into a GetDocAccessResponse. When a session manager is present,
 * the reply's key-service token is decrypted in place before the listener receives the response.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDocAccessRequest extends AuthenticatedBaseRequest<GetDocAccessResponse> {

    private static final int HTTP_METHOD = Request.Method.GET;

    private static final String HTTP_URI = "/api/v3/access/doc/";

    public GetDocAccessRequest(Identity identity,
                               String syncId,
                               Response.Listener<GetDocAccessResponse> listener,
                               Response.ErrorListener errorListener) {
        super(identity,
                HTTP_METHOD,
                DataUtils.pathAppend(HTTP_URI, syncId),
                "",
                listener,
                errorListener);
    }

    /**
     * Builds a {"syncId": ...} JSON body for callers that send the id in a body; the constructor
     * does not use it.
     */
    public static String getBodyForSyncId(String syncId) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.accumulate("syncId", syncId);
        }
        catch (JSONException ex) {
            Utils.logE(ex);
        }
        return requestJson.toString();
    }

    @Override
    protected Response<GetDocAccessResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        final GetDocAccessResponse resp = GetDocAccessResponse.fromJson(jsonString);
        // A null parse result is reported to Volley as a ParseError rather than a success.
        if (resp == null)
            return Response.error(new ParseError(networkResponse));
        // Without a session manager, the token is passed on as received.
        if(getSessionManager()!=null){
            resp.keyServiceToken = getSessionManager().decrypt(resp.keyServiceToken);
        }

        return Response.success(resp, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
