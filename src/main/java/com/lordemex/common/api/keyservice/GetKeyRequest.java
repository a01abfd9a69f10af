/*
 * Fetches the key for one document with a GET to the key path plus that document's id. The
 * document-access response given at construction is used in three ways: for the id in the path, as
 * the token provider, and as the source of the access fields merged into the parsed reply. The key
 * in the reply is decrypted when a session manager is present.
 */
package com.lordemex.common.api.keyservice;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.identity.KeyService;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

public class GetKeyRequest extends AuthenticatedKeyConnectorRequest<GetKeyResponse> {

    public static final String TAG = GetKeyRequest.class.getSimpleName();

    private static final int HTTP_METHOD = Request.Method.GET;
    private static final String HTTP_URI = "/api/v3/key/doc/";

    /**
     * Kept so that parseNetworkResponse can copy its access data into the result.
     */
    private GetDocAccessResponse docAccessResponse;

    public GetKeyRequest(KeyService service, GetDocAccessResponse docAccessResponse,
                         Response.Listener<GetKeyResponse> listener, Response.ErrorListener errorListener) {
        // A GET carries no body, so null is passed for it.
        super(service, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, docAccessResponse.docId), null, listener, errorListener, docAccessResponse);

        this.docAccessResponse = docAccessResponse;
    }

    @Override
    protected Response<GetKeyResponse> parseNetworkResponse(NetworkResponse cachedResponse) {
        String parsedString = null;
        try {
            parsedString = new String(cachedResponse.data,
                    HttpHeaderParser.parseCharset(cachedResponse.headers));

        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        GetKeyResponse getKeyResponse = GetKeyResponse.fromJson(parsedString, this.docAccessResponse);

        // Decryption runs after the merge and replaces only the key field.
        if (getSessionManager() != null)
        {
            String decrypedKey = getSessionManager().decrypt(getKeyResponse.key);
            getKeyResponse.key = decrypedKey;
        }

        return Response.success(getKeyResponse, HttpHeaderParser.parseCacheHeaders(cachedResponse));
    }
}
