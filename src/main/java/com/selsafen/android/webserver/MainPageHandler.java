/*
 * Serves the bundled asset local-server/index.html for every request routed to this handler,
 * whatever its URI.
 */
package com.selsafen.android.webserver;

import android.content.Context;

import com.lordemex.common.virt.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class MainPageHandler implements HttpRequestHandler {
	
	private final static String TAG = "MainPageHandler";
	private Context mContext = null;

	public MainPageHandler(Context context) {
		mContext = context;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws UnsupportedEncodingException {
		
		Utils.logV(TAG, String.format("handle(%s)", request.getRequestLine().getUri()));
		
		
		try {
			InputStream in = mContext.getAssets().open("local-server/index.html");
			// A length of -1 marks the size as unknown, so the content interceptor sends the body
			// chunked on HTTP/1.1 instead of with a Content-Length.
			InputStreamEntity entity = new InputStreamEntity(in, -1);
			entity.setContentType("text/html");
			response.setEntity(entity);
		} catch (IOException e) {
			Utils.logE(e);
		}
	}

}
