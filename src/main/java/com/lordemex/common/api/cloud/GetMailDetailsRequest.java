/*
 * Posts a multipart form to the remote-email view endpoint and reports either a
 * GetMailDetailsResponse or a VolleyError to the listeners given at construction. It uses a plain
 * HttpsURLConnection rather than the Volley queue. The caller first gets a GetMailDocViewResponse,
 * whose JSON and key token fill the form parts. run sets the headers from the Identity and its
 * session manager, writes four parts and reads the reply body or the error stream. run blocks on
 * the network and calls the listeners on whatever thread runs it.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.managers.NetworkManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.virt.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

public class GetMailDetailsRequest implements Runnable
{

	/**
	 * The query string asks for the remote-email view, and run appends this path to the identity's
	 * server URL.
	 */
	private static final String HTTP_URI = "/api/v3/doc/view?X-Mime-Type=remoteEmail";
	/**
	 * The boundary is fixed once per instance from the clock, as "SwA" + millis + "SwA". The same
	 * value must appear in the Content-Type header and before every part.
	 */
	private final String DELIMITER = "--", BOUNDARY =
		"SwA" + Long.toString(System.currentTimeMillis()) + "SwA";
	public static final String TAG = OpenDocRequest.class.getSimpleName();

	private GetMailDocViewResponse mGetMailDocViewResponse;

	private Response.Listener<GetMailDetailsResponse> listener;
	private ErrorListener errorListener;
	private final String LINE_END = "\r\n";
	private Identity mIdentity;
	
	/**
	 * These are the response shapes a caller can request, and run always asks for CONTAINER_ONLY.
	 */
	public static enum MailResponseFormatTypes
	{
		META_DATA, CONTAINER_ONLY, META_DATA_AND_CONTAINER;
	}

	public GetMailDetailsRequest(Identity identity, GetMailDocViewResponse getMailDocViewResponse,
			Listener<GetMailDetailsResponse> listener, ErrorListener errorListener)
	{
		this.mIdentity = identity;
		this.listener = listener;
		this.errorListener = errorListener;
		this.mGetMailDocViewResponse = getMailDocViewResponse;

	}

	/**
	 * Decodes and parses a reply the same way run does, but in Volley's Response form.
	 */
	protected Response<GetMailDetailsResponse> parseNetworkResponse(NetworkResponse response)
	{
		String jsonString = null;
		try
		{
			jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

		} catch (UnsupportedEncodingException e)
		{
			Utils.logE(e);
		}

		GetMailDetailsResponse mailDetailsResponse = GetMailDetailsResponse.fromJson(jsonString);
		return Response.success(mailDetailsResponse, HttpHeaderParser.parseCacheHeaders(response));

	}

	public Response.Listener<GetMailDetailsResponse> getListener()
	{
		return this.listener;
	}

	public Response.ErrorListener getErrorListener()
	{
		return this.errorListener;
	}

	@Override
	public void run()
	{
		HttpsURLConnection connection = null;
		try
		{
			URL url = new URL(mIdentity.getServerUrl() + HTTP_URI);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("Connection", "Keep-Alive");
			// The server splits the body on this boundary, so it must match the one written
			// between the parts.
			headerMap.put("Content-Type", "multipart/form-data; BOUNDARY=" + BOUNDARY);
			headerMap.put("Accept-Charset", "utf-8");
			SecureSessionManager sessionManager = mIdentity.getSessionManager();
			headerMap.put("User-Agent", "VDS-Android");
			headerMap.put("X-VDS-CLIENT-VERSION", ProcessManager.getInstance().getAppVersionName());
			// The session id header is sent only when a session manager exists.
			if (sessionManager != null)
				headerMap.put("X-VDS-SSESSION", sessionManager.getSessionId());
			// With a session manager, its own header name carries the auth value; without one, the
			// standard Authorization header does.
			headerMap.put(sessionManager != null ? sessionManager.getAuthHeaderKey() : "Authorization",
					NetworkManager.getUserAuthHeader(mIdentity, sessionManager));

			Iterator iterator = headerMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Entry<String, String> entry = (Entry<String, String>) iterator.next();
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();

			// Write the multipart/form-data request
			OutputStream out = connection.getOutputStream();
			// Each part is written as "--" plus the boundary, CRLF, a Content-Disposition line, a
			// blank line, the value, then CRLF. writeBytes keeps only the low byte of each char,
			// so the metadata, which may hold any text, is written as UTF-8 bytes.
			DataOutputStream stream = new DataOutputStream(out);
			stream.writeBytes(DELIMITER);
			stream.writeBytes(BOUNDARY);
			stream.writeBytes(LINE_END);
			stream.writeBytes("Content-Disposition: form-data; name=\"keyAccessURL\"");
			stream.writeBytes(LINE_END);
			stream.writeBytes(LINE_END);
			stream.writeBytes(mIdentity.getSettings().getKeyServiceUrl());
			stream.writeBytes(LINE_END);

			stream.writeBytes(DELIMITER);
			stream.writeBytes(BOUNDARY);
			stream.writeBytes(LINE_END);
			stream.writeBytes("Content-Disposition: form-data; name=\"metadata\"");
			stream.writeBytes(LINE_END);
			stream.writeBytes(LINE_END);
			stream.write(mGetMailDocViewResponse.toJson().getBytes("UTF-8"));
			stream.writeBytes(LINE_END);

			stream.writeBytes(DELIMITER);
			stream.writeBytes(BOUNDARY);
			stream.writeBytes(LINE_END);
			stream.writeBytes("Content-Disposition: form-data; name=\"keyAccessToken\"");
			stream.writeBytes(LINE_END);
			stream.writeBytes(LINE_END);
			stream.writeBytes(mGetMailDocViewResponse.keyServiceToken);
			stream.writeBytes(LINE_END);

			stream.writeBytes(DELIMITER);
			stream.writeBytes(BOUNDARY);
			stream.writeBytes(LINE_END);
			stream.writeBytes("Content-Disposition: form-data; name=\"responseType\"");
			stream.writeBytes(LINE_END);
			stream.writeBytes(LINE_END);
			// Sends the enum constant's name, "CONTAINER_ONLY", as the field value.
			stream.writeBytes(MailResponseFormatTypes.CONTAINER_ONLY.name());
			stream.writeBytes(LINE_END);

			// The closing delimiter, "--" + boundary + "--", marks the end of the multipart body
			// for the server's form parser.
			stream.writeBytes(DELIMITER);
			stream.writeBytes(BOUNDARY);
			stream.writeBytes(DELIMITER);
			stream.writeBytes(LINE_END);

			stream.flush();
			// Closing the stream finishes the body, and getResponseCode then blocks until the
			// status arrives.
			stream.close();

			// Only 200 counts as success; any other status, including other 2xx codes, goes to the
			// error branch.
			if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
			{
				// Without a listener the success body is never read.
				if (listener != null)
				{
					InputStream inputStream = connection.getInputStream();
					String result = IOUtils.toString(inputStream);
					IOUtils.closeQuietly(inputStream);
					GetMailDetailsResponse responseStructure = GetMailDetailsResponse.fromJson(result);
					this.listener.onResponse(responseStructure);
				}

			} else
			{
				// getErrorStream can return null when there is no error body, and in that case the
				// message is empty.
				InputStream inputStream = connection.getErrorStream();
				StringBuffer resultbuffer = new StringBuffer();
				if (inputStream != null)
				{
					List<String> lineList = IOUtils.readLines(inputStream);
					for (Object object : lineList)
					{
						// Each line gets a "\n" added back, so the lines "a" and "b" become
						// "a\nb\n".
						resultbuffer.append((String) object + "\n");
					}

					IOUtils.closeQuietly(inputStream);
				}

				if (this.errorListener != null)
				{
					this.errorListener.onErrorResponse(new VolleyError(resultbuffer.toString()));
				}
			}

			// The finally block also disconnects, so the connection is released on every path,
			// including after exceptions.
			connection.disconnect();

		} catch (MalformedURLException e)
		{
			if (this.errorListener != null)
				this.errorListener.onErrorResponse(new VolleyError("URL incorrect"));
			e.printStackTrace();
		} catch (IOException e)
		{
			// Failures while writing the body or reading the reply are reported as "connection - "
			// followed by the exception's localized message.
			if (this.errorListener != null)
				this.errorListener.onErrorResponse(new VolleyError("connection - " + e.getLocalizedMessage()));
			e.printStackTrace();
		} finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

}
