/*
 * Requests keys for many documents in one POST. The body lists the docIds of the sync response's
 * documents whose access is not disabled, and the same sync response also acts as the token
 * provider. The reply becomes a GetKeyBulkResponse, a list of key entries, which reaches the
 * listener with no decryption step.
 */
package com.lordemex.common.api.keyservice;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.cloud.SyncResponse;
import com.lordemex.common.identity.Service;
import com.lordemex.common.models.AccessModel;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKeyBulkRequest extends AuthenticatedKeyConnectorRequest<GetKeyBulkResponse> {

    public static final String TAG = GetKeyBulkRequest.class.getSimpleName();

    private static final int HTTP_METHOD = Request.Method.POST;
    private static final String HTTP_URI = "/api/v3/key/doc/bulk";

    public GetKeyBulkRequest(
            Service service, SyncResponse syncRequest,
            Response.Listener<GetKeyBulkResponse> listener, Response.ErrorListener errorListener) {
        super(service, HTTP_METHOD, HTTP_URI, getRequestBody(syncRequest), listener, errorListener, syncRequest);
    }

    /**
     * Example: docs A (enabled), B (disabled) and C (enabled) give {"docIds":["A","C"]}. If the
     * list is empty or every document is disabled, an empty array is still sent.
     */
    private static String getRequestBody(SyncResponse syncRequest) {

        final JSONArray docIds = new JSONArray();

        // Populate array of docIds with docIds from server response
        for (AccessModel e : syncRequest.docs) {
            if (!e.isDisableAccess()) {
                docIds.put(e.docId);
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("docIds", docIds);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

        return json.toString();
    }

    @Override
    protected Response<GetKeyBulkResponse> parseNetworkResponse(NetworkResponse cachedResponse) {
        String parsedString = null;
        try {
            // As in the other key requests, a charset error is logged and leaves parsedString
            // null.
            parsedString = new String(cachedResponse.data,
                    HttpHeaderParser.parseCharset(cachedResponse.headers));

        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        // A 204 reply returns a successful Response with an empty result. The body is still decoded first. Unlike
        // GetKeyRequest, no session-manager decryption happens here.
        if (cachedResponse.statusCode == 204) {
            return Response.success(new GetKeyBulkResponse(), HttpHeaderParser.parseCacheHeaders(cachedResponse));
        } else {
            // Any status other than 204 is parsed from the decoded body as a JSON array of key
            // entries.
            return Response.success(GetKeyBulkResponse.fromJson(parsedString), HttpHeaderParser.parseCacheHeaders(cachedResponse));
        }
    }
}
