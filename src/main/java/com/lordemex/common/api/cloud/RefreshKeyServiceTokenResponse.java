/*
 * Holds the keyServiceToken string from the token refresh reply; fromJson maps the JSON key of the
 * same name with a default Gson.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class RefreshKeyServiceTokenResponse {
	@SerializedName("keyServiceToken")
	public String keyServiceToken;
	public static RefreshKeyServiceTokenResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.fromJson(json, RefreshKeyServiceTokenResponse.class);
	}
}
