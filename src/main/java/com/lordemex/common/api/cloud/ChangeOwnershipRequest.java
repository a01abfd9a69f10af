/*
 * Sends an authenticated PUT that reassigns a document's author, with the document id appended to
 * the doc path. makeBody builds the JSON body from a DocDetailsModel, the constructor places it in
 * the request, and parseNetworkResponse decodes the reply into a ChangeOwnershipResponse that
 * callers can check with isSame.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ChangeOwnershipRequest extends AuthenticatedBaseRequest<ChangeOwnershipResponse> {
    public ChangeOwnershipRequest(Identity identity,
                                  String docId,
                                  String body,
                                  Response.Listener<ChangeOwnershipResponse> listener,
                                  Response.ErrorListener errorListener) {
        // The target URI is HTTP_URI with docId added through DataUtils.pathAppend, so each
        // request addresses one document.
        super(identity, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, docId), body, listener, errorListener);
    }

    @Override
    protected Response<ChangeOwnershipResponse> parseNetworkResponse(NetworkResponse response) {
        String ret = null;
        try {
            // On a charset failure ret stays null, and the response succeeds with a null object
            // instead of an error.
            ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        return Response.success(ChangeOwnershipResponse.fromJson(ret),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    public static String makeBody(DocDetailsModel doc) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.accumulate("author", doc.author);
        } catch (JSONException e) {
            Utils.logE(e);
        }

        return jsonObject.toString();
    }

    private static final int HTTP_METHOD = Request.Method.PUT;
    private static final String HTTP_URI = "/api/doc/";
}
