/*
 * Parses the mail token refresh reply into the CreateMailResponse shape, registering
 * JSON_OBJECT_DESERIALIZER so that org.json.JSONObject values are built by that adapter.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RefreshMailTokensResponse extends CreateMailResponse {
	public static RefreshMailTokensResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.registerTypeAdapter(org.json.JSONObject.class, JSON_OBJECT_DESERIALIZER).create();
		return gson.fromJson(json, RefreshMailTokensResponse.class);
	}
}
