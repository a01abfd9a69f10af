/*
 * Sends a POST that creates a document key. The constructor turns the provider's object id into
 * the JSON body. On reply, the body is decoded and parsed into CreateDocResponseKeyConnector, and
 * its key is decrypted when a session manager exists. The same provider object supplies both the
 * body and the auth token.
 */
package com.lordemex.common.api.keyservice;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.identity.Service;
import com.lordemex.common.interfaces.ICreateKeyResponse;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateDocRequestKeyConnector extends AuthenticatedKeyConnectorRequest<CreateDocResponseKeyConnector> {

    private static final int HTTP_METHOD = Request.Method.POST;
    private static final String HTTP_URI = "/api/v3/key/doc";

    public CreateDocRequestKeyConnector(Service service, ICreateKeyResponse tokenProvider, Response.Listener<CreateDocResponseKeyConnector> listener, Response.ErrorListener errorListener) {
        super(service, HTTP_METHOD, HTTP_URI, createBody(tokenProvider), listener, errorListener, tokenProvider);
    }

    /**
     * Produces {"docId": <object id>}. A JSONException is rethrown unchecked, so construction
     * fails instead of sending a body.
     */
    private static String createBody(ICreateKeyResponse tokenProvider) {
        JSONObject json = new JSONObject();
        try {
            json.put("docId", tokenProvider.getObjectId());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

        return json.toString();
    }

    @Override
    protected Response<CreateDocResponseKeyConnector> parseNetworkResponse(NetworkResponse cachedResponse) {
        String parsedString = null;
        try {
            // Decodes the bytes with the charset named in the response headers. On
            // UnsupportedEncodingException the error is only logged and parsedString stays null.
            parsedString = new String(cachedResponse.data,
                    HttpHeaderParser.parseCharset(cachedResponse.headers));

        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        CreateDocResponseKeyConnector createDocResponse = CreateDocResponseKeyConnector.fromJson(parsedString);

        // Without a session manager, the key is handed on exactly as the server sent it.
        if (getSessionManager() != null)
        {
            String decrypedKey = getSessionManager().decrypt(createDocResponse.key);
            createDocResponse.key = decrypedKey;
        }

        return Response.success(createDocResponse, HttpHeaderParser.parseCacheHeaders(cachedResponse));
    }
}
