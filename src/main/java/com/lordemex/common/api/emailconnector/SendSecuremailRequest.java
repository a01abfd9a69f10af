/*
 * Sends a prepared secure mail to the email connector's send endpoint as a two-part multipart
 * POST, written by hand over an HttpsURLConnection inside run. run does nothing over the network
 * without a secure session manager. With one, it builds the endpoint from the identity's settings,
 * sets signed headers, and writes a raw "body" part and a JSON "data" part built from the
 * create-mail response. The result goes to the listener on HTTP 200, or to the error listener with
 * the server's error text or the exception message. The blocking I/O runs on whatever thread calls
 * run.
 */
package com.lordemex.common.api.emailconnector;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.cloud.CreateMailResponse;
import com.lordemex.common.api.cloud.OpenDocRequest;
import com.lordemex.common.api.cloud.SecureSessionManagerDependantRequest;
import com.lordemex.common.api.cloud.SendSecuremailResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.models.ConnectorSecureMailModel;
import com.lordemex.common.virt.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

public class SendSecuremailRequest extends SecureSessionManagerDependantRequest {
    public static final String TAG = OpenDocRequest.class.getSimpleName();
    private final static int HTTP_METHOD= Request.Method.POST;
    /**
     * Appended to the identity's connector access point URL by
     * EmailConnectorService.getEndpointUrl.
     */
    private final static String HTTP_URI = "/api/mail/send";
    private final String DELIMITER = "--";
    /**
     * Unique to each instance because it comes from the construction time: 12345 ms gives
     * "SwA12345SwA". The same value must appear in the Content-Type header and in every part
     * separator.
     */
    private final String BOUNDARY;
    private final String LINE_END = "\r\n";
    private CreateMailResponse createMailResponse;
    private String body;
    private Response.Listener<SendSecuremailResponse> listener;
    private Response.ErrorListener errorListener;
    private Identity mIdentity;

    public SendSecuremailRequest(Identity identity, CreateMailResponse createMailResponse, String body, Response.Listener<SendSecuremailResponse> listener, Response.ErrorListener errorListener) {
        // The superclass gets no success listener. This class keeps both callbacks itself and
        // returns them from getListener and getErrorListener.
        super(null, errorListener);
        this.BOUNDARY = "SwA" + java.lang.Long.toString(System.currentTimeMillis()) + "SwA";
        this.mIdentity = identity;
        this.listener = listener;
        this.errorListener = errorListener;
        this.createMailResponse = createMailResponse;
        this.body = body;
    }

    /**
     * The charset is taken from the response headers. If that charset is not supported, null is
     * passed on to SendSecuremailResponse.fromJson.
     */
    protected Response<SendSecuremailResponse> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException ex) {
            Utils.logE(ex);
            parsed = null;
        }
        return Response.success(SendSecuremailResponse.fromJson(parsed), HttpHeaderParser.parseCacheHeaders(response));
    }

    public Response.Listener<SendSecuremailResponse> getListener() {
        return this.listener;
    }

    @Override
    public Response.ErrorListener getErrorListener() {
        return this.errorListener;
    }

    @Override
    public void run() {
        // With no session manager, nothing is sent and the error listener gets "no secure session
        // - ".
        if (this.getSecureSessionManager() != null) {
            // A new service object is built on each run and carries this request's session
            // manager.
            EmailConnectorService emailConnectorService = EmailConnectorService.fromIdentity(this.mIdentity, this.getSecureSessionManager());
            HttpsURLConnection httpUrlConnection = null;

            try {
                URL url = new URL(emailConnectorService.getEndpointUrl(HTTP_URI));
                // The cast requires the access point URL to use https.
                httpUrlConnection = (HttpsURLConnection) url.openConnection();
                httpUrlConnection.setRequestMethod("POST");
                Map<String, String> httpHeader = new HashMap<String, String>();
                httpHeader.put("Connection", "Keep-Alive");
                httpHeader.put("Content-Type", "multipart/form-data; BOUNDARY=" + this.BOUNDARY);
                httpHeader.put("Accept-Charset", "utf-8");

                String emcTokenB64 = createMailResponse.metadata.emcServiceToken;
                // The auth value is "deviceId:emcToken", Base64-encoded without line breaks and
                // then encrypted and re-encoded by the session manager. For example, "d1:t"
                // encodes to "ZDE6dA==" before encryption.
                String authKey = String.format("%s:%s", this.mIdentity.getSettings().getDeviceId(), emcTokenB64);
                String encodedAuthKey = Base64.encodeToString(authKey.getBytes(), Base64.NO_WRAP);
                encodedAuthKey = getSecureSessionManager().encryptAndB64(encodedAuthKey);
                httpHeader.put("User-Agent", "VDS-Android");
                httpHeader.put("X-VDS-CLIENT-VERSION", ProcessManager.getInstance().getAppVersionName());
                httpHeader.put("X-VDS-SSESSION", getSecureSessionManager().getSessionId());
                httpHeader.put("X-VDS-AUTH", "Basic " + encodedAuthKey);

                // Request properties must be set before connect, because HttpURLConnection rejects
                // them once connected.
                for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                    httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);

                httpUrlConnection.connect();

                String keyTokenB64 = createMailResponse.metadata.keyServiceToken;
                // The key token is encrypted by the session manager before it goes into the data
                // part, just as the auth value is.
                keyTokenB64 = getSecureSessionManager().encryptAndB64(keyTokenB64);

                ConnectorSecureMailModel connectorSecureMailModel = new ConnectorSecureMailModel(createMailResponse.secureMail, keyTokenB64);

                OutputStream httpConnectionOutputStream = httpUrlConnection.getOutputStream();
                DataOutputStream httpWriter = new DataOutputStream(httpConnectionOutputStream);

                // Each part is "--", the boundary and CRLF, then its own headers, a blank line and
                // the content.
                httpWriter.writeBytes(DELIMITER);
                httpWriter.writeBytes(BOUNDARY);
                httpWriter.writeBytes(LINE_END);
                httpWriter.writeBytes("Content-Type: application/octet-stream");
                httpWriter.writeBytes(LINE_END);
                httpWriter.writeBytes("Content-Disposition: form-data; name=\"body\"");
                httpWriter.writeBytes(LINE_END);
                httpWriter.writeBytes(LINE_END);
                // writeBytes keeps only the low byte of each char, so the body and the data, which
                // hold the user's text, are written as UTF-8 bytes.
                httpWriter.write(this.body.getBytes("UTF-8"));
                httpWriter.writeBytes(LINE_END);
                httpWriter.flush();

                    /******* write data part */
                httpWriter.writeBytes(DELIMITER);
                httpWriter.writeBytes(BOUNDARY);
                httpWriter.writeBytes(LINE_END);
                httpWriter.writeBytes("Content-Type: application/json");
                httpWriter.writeBytes(LINE_END);
                httpWriter.writeBytes("Content-Disposition: form-data; name=\"data\"");
                httpWriter.writeBytes(LINE_END);
                httpWriter.writeBytes(LINE_END);
                httpWriter.write(connectorSecureMailModel.toJson().getBytes("UTF-8"));
                httpWriter.writeBytes(LINE_END);
                // The closing separator "--boundary--" ends the multipart body, and close finishes
                // the upload.
                httpWriter.writeBytes(DELIMITER);
                httpWriter.writeBytes(BOUNDARY);
                httpWriter.writeBytes(DELIMITER);
                httpWriter.flush();
                httpWriter.close();
                // getResponseCode waits for the server. Only 200 counts as success, and the
                // listener then gets an empty SendSecuremailResponse, since the response body is
                // not read.
                if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    if (this.listener != null) {
                        SendSecuremailResponse sendsecuremailResponse = new SendSecuremailResponse();
                        this.listener.onResponse(sendsecuremailResponse);
                    }
                }
                else {
                    // The error stream can be null. If present, its lines are joined with newlines
                    // and become the VolleyError message, which stays empty when there is no
                    // stream.
                    InputStream errorStream = httpUrlConnection.getErrorStream();
                    StringBuffer errorText = new StringBuffer();
                    if (errorStream != null) {
                        List<String> errorLines = IOUtils.readLines(errorStream);
                        for (String errorLine : errorLines) {
                            errorText.append(errorLine + "\n");
                        }
                        IOUtils.closeQuietly(errorStream);
                    }

                    if (this.errorListener != null) {
                        this.errorListener.onErrorResponse(new VolleyError(errorText.toString()));
                    }
                }
                httpUrlConnection.disconnect();
            } catch (MalformedURLException mfEx) {
                if (this.errorListener != null) {
                    this.errorListener.onErrorResponse(new VolleyError("URL incorrect"));
                }
                mfEx.printStackTrace();
            } catch (IOException ioEx) {
                if (this.errorListener != null) {
                    this.errorListener.onErrorResponse(new VolleyError("connection - " + ioEx.getLocalizedMessage()));
                }
                ioEx.printStackTrace();
            } finally {
                // Runs on every path through the try, including after an exception has been
                // reported.
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
        }
        else {
            if (this.errorListener != null) {
                this.errorListener.onErrorResponse(new VolleyError("no secure session - "));
            }
        }
    }
}
