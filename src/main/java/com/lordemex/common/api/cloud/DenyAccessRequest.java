/*
 * Builds an authenticated PUT to the access-grant endpoint for one document hash and turns the
 * reply into a DenyAccessResponse. The JSON body is fixed and sets the state to REVOKED. The body
 * is built once, in the constructor, and the reply is parsed by Volley after the request runs.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DenyAccessRequest extends AuthenticatedBaseRequest<DenyAccessResponse> {

    public static final String TAG = UpdateAccessRequest.class.getSimpleName();

    private static final int HTTP_METHOD = Request.Method.PUT;

    private static final String HTTP_URI = "/api/access/grant/";

    public DenyAccessRequest(Service service,
                             String mDocHash,
                             Response.Listener listener,
                             Response.ErrorListener errorListener) {
        super(service,
                HTTP_METHOD,
                DataUtils.pathAppend(HTTP_URI, mDocHash),
                requestBody(),
                listener,
                errorListener);
    }

    private static String requestBody() {
        JSONObject requestJson = new JSONObject();

        try {
            // On a fresh object, accumulate simply puts each key, so the body becomes
            // {"state":"REVOKED","policies":""}.
            requestJson.accumulate("state", "REVOKED");
            requestJson.accumulate("policies", "");
        }
        catch (JSONException ex) {
            // After a JSON error, the partly built object is still serialized and sent.
            Utils.logE(ex);
        }

        return requestJson.toString();
    }

    @Override
    protected Response<DenyAccessResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // If the charset is unsupported, jsonString stays null and is still passed to
            // fromJson.
            Utils.logE(e);
        }
        return Response.success(DenyAccessResponse.fromJson(jsonString),
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
