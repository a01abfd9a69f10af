/*
 * Replies to /v2/ping with a JSONP-style script that calls the requester's callback with a flag
 * saying the app is installed.
 */
package com.selsafen.android.webserver;

import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Handles requests to /v2/ping.
 *
 */
public class PingRequestHandler implements HttpRequestHandler {

	private final static String TAG = "PingRequestHandler";
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws UnsupportedEncodingException {
		
		Utils.logV(TAG, String.format("handle(%s)", request.getRequestLine().getUri()));
		
		String callback = null;
		try {
			URI uri = new URI(request.getRequestLine().getUri());
			List<NameValuePair> params = URLEncodedUtils.parse(uri, HTTP.UTF_8);
			
			// Parameters are decoded as UTF-8; if callback appears more than once, the last value
			// wins.
			for(NameValuePair p : params) {
				if(p.getName().equals("callback")) {
					callback = p.getValue();
				}
			}
		} catch(URISyntaxException e) {
			Utils.logE(e);
		}
			
		// For ?callback=cb the body is cb({appInstalled: true}); with no callback the %s renders
		// as the text null.
		String bodyText = String.format("%s({appInstalled: true})", callback);
		Utils.logV(TAG, String.format("response = %s", bodyText));
		StringEntity se = new StringEntity(bodyText);
		se.setContentType("text/javascript");
		response.setEntity(se);
	}

}
