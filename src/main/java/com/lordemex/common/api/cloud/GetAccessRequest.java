/*
 * Fetches all access grants for one document with an authenticated GET and parses them into a
 * GetAccessResponse. The policy list given at construction is stored on the request and passed to
 * the parser. The parser uses it to look up each grant's sharing policies by id. Only a reference
 * is stored, so entries added to the list before parsing are still seen.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetAccessRequest extends AuthenticatedBaseRequest<GetAccessResponse> {

    public static final String TAG = "GetAccessRequest";

    private static final int HTTP_METHOD = Request.Method.GET;

    private static final String HTTP_URI = "/api/access/all/";

    /**
     * Holds the known policies used to resolve the sharing-policy ids in the reply; it is kept by
     * reference until parsing.
     */
    private List<PolicyModel> policies;

    public GetAccessRequest(Identity identity,
                            String docId,
                            Response.Listener<GetAccessResponse> listener,
                            Response.ErrorListener errorListener) {
        // Without a policy list, an empty one is used. Sharing-enabled grants then get an empty
        // sharing-policy list.
        this(identity, docId, new ArrayList<PolicyModel>(), listener, errorListener);
    }

    public GetAccessRequest(Identity identity,
                            String docId,
                            List<PolicyModel> policies,
                            Response.Listener<GetAccessResponse> listener,
                            Response.ErrorListener errorListener) {
        super(identity,
                HTTP_METHOD,
                DataUtils.pathAppend(HTTP_URI, docId),
                null,
                listener,
                errorListener);
        this.policies = policies;
    }

    @Override
    protected Response<GetAccessResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data,
                                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
           // A charset failure leaves jsonString null for the parser.
           Utils.logE(e);
        }
        return Response.success(GetAccessResponse.fromJson(jsonString, this.policies),
                                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
