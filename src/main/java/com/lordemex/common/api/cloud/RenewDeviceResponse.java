/*
 * Holds a device id and token read from a JSON reply, with Gson mapping each field from its
 * annotated key.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class RenewDeviceResponse {
	@SerializedName("deviceId")
	public String deviceId;

	@SerializedName("deviceToken")
	public String deviceToken;

	/**
	 * Builds a default Gson on each call; a key missing from the JSON leaves its field null.
	 */
	public static RenewDeviceResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.fromJson(json, RenewDeviceResponse.class);
	}

}
