/*
 * Creates a secure mail through an authenticated POST to the mail endpoint, or to another method
 * and URI the caller picks. makeBody builds the JSON, and parseNetworkResponse turns the reply
 * into a CreateMailResponse and decrypts its service tokens through the session manager. The
 * top-level token is decrypted whenever a session manager exists. The metadata tokens are
 * decrypted only when metadata is present and the token is non-empty.
 */
package com.lordemex.common.api.cloud;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CreateMailRequest extends AuthenticatedBaseRequest<CreateMailResponse> {
    public static final String TAG = CreateDocRequest.class.getSimpleName();
    private static final int HTTP_METHOD = Request.Method.POST;
    private static final String HTTP_URI = "/api/mail";

    @SuppressWarnings("unused")
    public CreateMailRequest(Identity identity,
                             String body,
                             Response.Listener<CreateMailResponse> listener,
                             Response.ErrorListener errorListener) {
        super(identity, HTTP_METHOD, HTTP_URI, body, listener, errorListener);
    }

    /**
     * Lets callers change the HTTP method and URI while keeping the same response parsing and
     * token decryption.
     */
    public CreateMailRequest(int httpMethod,
                      String httpUri,
                      Identity identity,
                      String body,
                      Response.Listener<CreateMailResponse> listener,
                      Response.ErrorListener errorListener) {
        super(identity, httpMethod, httpUri, body, listener, errorListener);
    }

    @Override
    protected Response<CreateMailResponse> parseNetworkResponse(NetworkResponse response) {
        String ret = null;
        try {
            // A charset failure leaves ret null, which leads to the ParseError below.
            ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        CreateMailResponse createMailResponse = CreateMailResponse.fromJson(ret);
        // A null parse result is reported as a ParseError, not passed to the listener.
        if (createMailResponse == null)
            return Response.error(new ParseError(response));
        if (getSessionManager() != null) {
            // Decrypted unconditionally, even when empty, unlike the metadata tokens below.
            createMailResponse.keyServiceToken =
                    getSessionManager().decrypt(createMailResponse.keyServiceToken);
            if (createMailResponse.metadata != null) {
                // Only non-empty tokens are decrypted. For example, metadata with an empty
                // emcServiceToken and a set keyServiceToken decrypts only the latter.
                if (! TextUtils.isEmpty(createMailResponse.metadata.emcServiceToken)) {
                    createMailResponse.metadata.emcServiceToken =
                            getSessionManager().decrypt(createMailResponse.metadata.emcServiceToken);
                }
                if (! TextUtils.isEmpty(createMailResponse.metadata.keyServiceToken)) {
                    createMailResponse.metadata.keyServiceToken =
                            getSessionManager().decrypt(createMailResponse.metadata.keyServiceToken);
                }
            }
        }

        return Response.success(createMailResponse,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Uses put, so a null policyId, subject or sender drops that key. isDraft appears only when
     * true, so a non-draft body has no isDraft key at all. Each list becomes a JSON array.
     */
    public static String makeBody(boolean isDraft,
                                  String policyId,
                                  String subject,
                                  String sender,
                                  List<String> to,
                                  List<String> cc,
                                  List<String> bcc,
                                  List<String> attachments) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("policyId", policyId);
            jsonObject.put("subject", subject);
            jsonObject.put("sender", sender);
            if (isDraft) jsonObject.put("isDraft", isDraft);
            jsonObject.put("toRecipients", new JSONArray(to));
            jsonObject.put("ccRecipients", new JSONArray(cc));
            jsonObject.put("bccRecipients", new JSONArray(bcc));
            jsonObject.put("attachments", new JSONArray(attachments));
        } catch (JSONException e) {
            // The exception is only logged, and whatever was put so far is still returned.
            Utils.logE(e);
        }

        return jsonObject.toString();
    }
}
