/*
 * Carries no fields, so fromJson yields an empty object whose only use is to show that the body
 * parsed.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SendSecuremailResponse {
	public static SendSecuremailResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.fromJson(json, SendSecuremailResponse.class);
	}
}
