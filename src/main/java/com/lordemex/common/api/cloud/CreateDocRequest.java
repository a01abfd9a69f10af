/*
 * Creates a document record through an authenticated POST to the v4 doc endpoint. makeBody
 * assembles the JSON, including an access list built from grantables. parseNetworkResponse turns
 * the reply into a CreateDocResponse and, when a session manager is present, decrypts its
 * keyServiceToken in place before the listener sees it.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AccessList;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CreateDocRequest extends AuthenticatedBaseRequest<CreateDocResponse> {
    public static final String TAG = "CreateDocRequest";

    @SuppressWarnings("unused")
    public CreateDocRequest(Identity identity,
                            String body,
                            Response.Listener<CreateDocResponse> listener,
                            Response.ErrorListener errorListener) {
        super(identity, HTTP_METHOD, HTTP_URI, body, listener, errorListener);
    }

    @Override
    protected Response<CreateDocResponse> parseNetworkResponse(NetworkResponse response) {
        String ret = null;
        try {
            ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        // A null parse result, from an empty body or an undecodable charset, becomes a ParseError
        // instead of a success.
        CreateDocResponse createDocResponse = CreateDocResponse.fromJson(ret);
        if (createDocResponse == null)
            return Response.error(new ParseError(response));
        // Without a session manager the token is passed on exactly as the server sent it.
        if (getSessionManager() != null) {
            createDocResponse.keyServiceToken = getSessionManager().decrypt(createDocResponse.keyServiceToken);
        }

        return Response.success(createDocResponse,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Builds {"docName","docHash","securityLevel","accessList"}. useAccessControl chooses the
     * securityLevel, for example true gives "ACCESS_CONTROL" and false gives "DLP", and the same
     * flag is passed to AccessList.
     */
    public static String makeBody(String name, String hash, boolean useAccessControl,
            List<Grantable> grantableList) {
        JSONObject jsonObject = new JSONObject();

        try {
            // On a fresh object accumulate stores each value directly, since no key repeats.
            jsonObject.accumulate("docName", name);
            jsonObject.accumulate("docHash", hash);
            jsonObject.accumulate("securityLevel", (useAccessControl ? "ACCESS_CONTROL" : "DLP"));
            // AccessList converts our grantable list to an object that matches the server
            jsonObject.accumulate("accessList", new AccessList(grantableList, true, useAccessControl).toJsonArray());
        } catch (JSONException e) {
            // The exception is only logged, so the keys added before the failure are still sent.
            Utils.logE(e);
        }

        return jsonObject.toString();
    }

    private static final int HTTP_METHOD = Request.Method.POST;
    private static final String HTTP_URI = "/api/v4/doc";
}
