/*
 * Reports as JSON whether the master identity's settings mark it registered, e.g.
 * {"registered":true}; the answer is false unless both tenant query parameters are present and a
 * master identity exists.
 */
package com.selsafen.android.webserver;

import android.net.Uri;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.virt.Utils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredRequestHandler implements HttpRequestHandler {
	
	private final static String TAG = "RegisteredRequestHandler";

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		
		Utils.logV(TAG, String.format("handle(%s)", request.getRequestLine().getUri()));
		
		String json = "";
		
		try {
			// Query values are read through Uri, which percent-decodes them; a failure while
			// reading is logged and leaves both names null.
			Uri params = Uri.parse(request.getRequestLine().getUri());
			String tenantName = null;
			String tenantUrl = null;
			
			try {
				tenantName = params.getQueryParameter("tenantName");
				tenantUrl = params.getQueryParameter("tenantUrl");
			} catch(Throwable e) {
				Utils.logE(e);
			}
			
			boolean registered = false;
			
			// The parameters only gate the lookup here; the flag itself always comes from the
			// single master identity.
			if(tenantName != null && tenantUrl != null) {
				Identity masterIdentity = IdentityManager.getInstance().getMasterIdentity();
				
				if(masterIdentity != null) {
					registered = masterIdentity.getSettings().isRegistered();
				}
			}
			
			JSONObject object = new JSONObject();
			
			object.accumulate("registered", registered);
			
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
