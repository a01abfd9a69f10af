/*
 * Answers a query naming a tenant by name and server URL with a JSON object holding that tenant's
 * user token, taken from the identities registered with the identity manager.
 */
package com.selsafen.android.webserver;

import android.net.Uri;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.virt.Utils;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenRequestHandler implements HttpRequestHandler {
	
	private final static String TAG = "AuthTokenRequestHandler";

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		String json = "";
		
		try {
			// The request line carries the path plus query, e.g.
			// /v3/auth_token?tenantName=a&tenantUrl=b, which Uri parses so each query value can be
			// read.
			Uri params = Uri.parse(request.getRequestLine().getUri());
			String tenantName = null;
			String tenantUrl = null;
			
			try {
				tenantName = params.getQueryParameter("tenantName");
				tenantUrl = params.getQueryParameter("tenantUrl");
			} catch(Throwable e) {
				Utils.logE(e);
			}
			
			String user_token = null;
			
			if(tenantName != null && tenantUrl != null) {
				Iterator<Identity> identities = IdentityManager.getInstance().getRegisteredIdentities().iterator();
				Identity identity = null;
				
				// There is no break, so if several identities match both name and URL exactly, the
				// last one in iteration order supplies the token.
				while(identities.hasNext()) {
					Identity ident = identities.next();
					if(ident.getName().equals(tenantName) && ident.getServerUrl().equals(tenantUrl)) {
						identity = ident;
					}
				}
				
				if(identity != null) {
					user_token = identity.getSettings().getUserToken();
				}
			}
			
			JSONObject object = new JSONObject();
			
			object.accumulate("auth_token", user_token);
			
			json = object.toString();
		} catch (JSONException e) {
			Utils.logE(e);
		}
		
		Utils.logV(TAG, String.format("response = %s", json));
		StringEntity entity = new StringEntity(json);
		entity.setContentType("application/json");
		response.setEntity(entity);
	}

	
}
