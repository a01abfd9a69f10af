/*
 * Holds the request id and user from an access request reply.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class RequestAccessResponse {
	@SerializedName("reqId")
	public String reqId;
	@SerializedName("user")
	public String user;
	public static RequestAccessResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.fromJson(json, RequestAccessResponse.class);
	}
	/**
	 * Success depends only on the "user" key being present and non-null; reqId is not checked.
	 */
	public boolean wasSuccessful() {
		return (user != null);
	}
}
