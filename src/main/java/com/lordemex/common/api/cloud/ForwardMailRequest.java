/*
 * Reuses the mail-creation request to post to an existing mail's forward or reply endpoint. The
 * URI is built from the mail id and a flag.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.utils.DataUtils;

public class ForwardMailRequest extends CreateMailRequest {

    public static final String TAG = CreateDocRequest.class.getSimpleName();

    private static final int HTTP_METHOD = Request.Method.POST;

    private static final String HTTP_URI = "/api/mail";

    private static final String END_POINT_TYPE_FORWARD = "forward";

    private static final String END_POINT_TYPE_REPLY = "reply";

    public ForwardMailRequest(Identity identity,
                              String postBody,
                              boolean isReply,
                              String mailId,
                              Response.Listener<CreateMailResponse> listener,
                              Response.ErrorListener errorListener) {
        super(HTTP_METHOD, urlWithAppendedPath(mailId, isReply), identity, postBody, listener, errorListener);
    }

    private static String urlWithMailId(String mailId) {
        return DataUtils.pathAppend(HTTP_URI, mailId);
    }

    /**
     * Appends the mail id and then the action. For mailId "42" with isReply true, pathAppend joins
     * /api/mail, 42 and reply. With false, the last part is forward.
     */
    private static String urlWithAppendedPath(String mailId, boolean isReply) {
        return DataUtils.pathAppend(urlWithMailId(mailId), isReply ? END_POINT_TYPE_REPLY : END_POINT_TYPE_FORWARD);
    }
}
