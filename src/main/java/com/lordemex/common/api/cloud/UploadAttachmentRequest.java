/*
 * Uploads one mail attachment as a two-part multipart POST that run() makes on its own
 * HttpsURLConnection. It resolves the email connector endpoint from the identity and secure
 * session, and adds authentication headers built from the create-mail response's service token. It
 * then writes the file, encrypted with the given key, as the first part and a JSON part with the
 * file name as the second. It reports either the parsed reply or an error through the stored
 * listeners.
 */
package com.lordemex.common.api.cloud;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.emailconnector.EmailConnectorService;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.virt.Utils;
import com.lordemex.sdk.internal.CryptoUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;


@SuppressWarnings("deprecation")
public class UploadAttachmentRequest extends SecureSessionManagerDependantRequest {

	private static final String HTTP_URI = "/api/mail/attachment";
	public static final String TAG = OpenDocRequest.class.getSimpleName();
	
	private final String DELIMITER = "--";
	/**
	 * The boundary embeds the construction time in milliseconds so that it is unlikely to occur
	 * inside the encrypted bytes. Each instance keeps one value and uses it in both the header and
	 * the body.
	 */
	private final String BOUNDARY = "SwA" + Long.toString(System.currentTimeMillis()) + "SwA";
	private final String LINE_END = "\r\n";
	
	private Identity mIdentity;
	private Response.Listener<UploadAttachmentResponse> listener;
	private Response.ErrorListener errorListener;
	private CreateMailResponse createMailResponse;
	private InputStream file;
	private String fileName;
	private byte[] encryptionKey;
	
	private static final int HTTP_METHOD = 1;
    
	public UploadAttachmentRequest(Identity mIdentity, CreateMailResponse createMailResponse, String fileName, InputStream file, byte[] encryptionKey,Response.Listener<UploadAttachmentResponse> listener, Response.ErrorListener errorListener) 
    {
    		// The superclass receives null as its first argument. The success listener is kept in
    		// this class and invoked only by run().
    		super(null, errorListener);
    	
		   this.mIdentity = mIdentity;;
		   this.listener = listener;
		   this.errorListener = errorListener;
		   this.createMailResponse = createMailResponse;
		   this.file = file;
		   this.fileName = fileName;
		   this.encryptionKey = encryptionKey;
    }
	
    protected Response<SendSecuremailResponse> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
            json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }
        return Response.success(SendSecuremailResponse.fromJson(json), HttpHeaderParser.parseCacheHeaders(response));
    }

	public Response.Listener<UploadAttachmentResponse> getListener() {
		return listener;
	}

	@Override
	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	@Override
	public void run() {
		// Without a secure session, neither the auth header nor the session id can be built, so
		// the upload fails at once through the error listener.
		if(getSecureSessionManager() !=null)
		{
		EmailConnectorService _emailConnectorService = EmailConnectorService.fromIdentity(mIdentity, getSecureSessionManager());
		HttpsURLConnection urlConnection = null;
		DataOutputStream dataOutputStream = null;
		
			try {
				
				String urlstring = _emailConnectorService.getEndpointUrl(HTTP_URI);
				URL url = new URL(urlstring);
				
				urlConnection = (HttpsURLConnection) url.openConnection();
				
				urlConnection.setRequestMethod("POST");
				
				HashMap<String, String> headers = new HashMap<String, String>();
			
				headers.put("Connection", "Keep-Alive");
				// The boundary declared in this header must match the one written between the
				// parts below, or the server cannot split the body.
				headers.put("Content-Type", "multipart/form-data; BOUNDARY=" + BOUNDARY);
				headers.put("Accept-Charset", "utf-8");
				
				String emcServiceToken = createMailResponse.metadata.emcServiceToken;
				// The auth value "deviceId:token" is Base64-encoded without line breaks, then
				// encrypted and Base64-encoded again by the session manager and sent after "Basic
				// ". For example, device "d1" and token "t" give "d1:t", which encodes to
				// "ZDE6dA==" before encryption.
				final String uraw = String.format("%s:%s", mIdentity.getSettings().getDeviceId(), emcServiceToken);
		        final String u64 = Base64.encodeToString(uraw.getBytes(), Base64.NO_WRAP);
		        final String authHeader = getSecureSessionManager().encryptAndB64(u64);
		        headers.put("User-Agent", "VDS-Android");
		        headers.put("X-VDS-CLIENT-VERSION", ProcessManager.getInstance().getAppVersionName()); 
		        headers.put("X-VDS-SSESSION", getSecureSessionManager().getSessionId());
		        headers.put("X-VDS-AUTH", "Basic " + authHeader);
				
				// Request properties must be set before connect() below; the map's iteration order
				// does not matter.
				for(Map.Entry<String, String> entry : headers.entrySet())
				{
					urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
		        
				       
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.connect();
				
				OutputStream outputStream = urlConnection.getOutputStream();
				
				dataOutputStream = new DataOutputStream(outputStream);
				
				// Multipart part 1: the encrypted attachment content
				dataOutputStream.writeBytes(DELIMITER);
				dataOutputStream.writeBytes(BOUNDARY);
				dataOutputStream.writeBytes(LINE_END);
				dataOutputStream.writeBytes("Content-Type: application/octet-stream");
				dataOutputStream.writeBytes(LINE_END);
				dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"attachment\"");
				dataOutputStream.writeBytes(LINE_END);
				// The second LINE_END leaves a blank line that ends the part headers and marks
				// where the binary content begins.
				dataOutputStream.writeBytes(LINE_END);
				
				// The encrypted stream is read whole into one byte array before it is written, so
				// the heap must hold the entire encrypted attachment.
				InputStream encryptedInStream = CryptoUtils.createSimpleEncryptInputStream(file, encryptionKey);
				
				dataOutputStream.write(IOUtils.toByteArray(encryptedInStream));		
				dataOutputStream.writeBytes(LINE_END);
				dataOutputStream.flush();
				
				IOUtils.closeQuietly(encryptedInStream);
				
				// Multipart part 2: JSON metadata with the file name
				dataOutputStream.writeBytes(DELIMITER);
				dataOutputStream.writeBytes(BOUNDARY);
				dataOutputStream.writeBytes(LINE_END);
				dataOutputStream.writeBytes("Content-Type: application/json");
				dataOutputStream.writeBytes(LINE_END);
				dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"data\"");
				dataOutputStream.writeBytes(LINE_END);
				dataOutputStream.writeBytes(LINE_END);
				
				JSONObject object = new JSONObject();
				
				try {
					// A JSONException here is swallowed, which leaves "{}" as the metadata part.
					object.put("name", fileName);	
				} catch(JSONException e1)
				{}
				// The name is written as UTF-8 bytes because writeBytes keeps only the low byte of
				// each char, which would garble a non-ASCII file name.
				dataOutputStream.write(object.toString().getBytes("UTF-8"));
				dataOutputStream.writeBytes(LINE_END);
				
				// "--", the boundary and "--" together close the multipart body.
				dataOutputStream.writeBytes(DELIMITER);
				dataOutputStream.writeBytes(BOUNDARY);
				dataOutputStream.writeBytes(DELIMITER);
				dataOutputStream.flush();
				dataOutputStream.close();
				
				// Only status 200 counts as success; any other code, including other 2xx codes,
				// takes the error branch.
				if(urlConnection.getResponseCode() == 200)
				{	
					if (listener != null){
						UploadAttachmentResponse response = UploadAttachmentResponse
								.fromJson(IOUtils.toString(urlConnection
										.getInputStream()));
						listener.onResponse(response);
					}
					     
				}
				                         
			     else
			     {
			    	 InputStream errorStream = urlConnection.getErrorStream();
			    	 StringBuffer errorString = new StringBuffer();
			    	 if(errorStream !=null)
			    	 {
			    		 // The error body is joined line by line with "\n" into the VolleyError
			    		 // message. The message is empty when the server sends no error stream.
			    		 List<String> errorList = IOUtils.readLines(errorStream);
			    		 for (String string : errorList) {
			    			 errorString.append(string + "\n");
						}
			    		 IOUtils.closeQuietly(errorStream);
			    	 }
			    	 if(errorListener !=null)
			    	 errorListener.onErrorResponse(new VolleyError(errorString.toString()));
			     }
				
				urlConnection.disconnect();
				
			} catch (MalformedURLException e) {
				if(errorListener !=null)
					errorListener.onErrorResponse(new VolleyError("URL incorrect"));
				e.printStackTrace();
				
			} catch (IOException e) {
				if(errorListener !=null)
					errorListener.onErrorResponse(new VolleyError("connection - "+  e.getLocalizedMessage()));
				e.printStackTrace();
			}
			finally
			{
				// The caller's input stream is closed here whether or not the upload succeeded, so
				// it cannot be reused after run().
				IOUtils.closeQuietly(file);
				IOUtils.closeQuietly(dataOutputStream);
				if(urlConnection != null)
					urlConnection.disconnect();
			}
		}
		
		else
		{	
			if(errorListener !=null)
				errorListener.onErrorResponse(new VolleyError("no secure session - "));
		}
	}
}
