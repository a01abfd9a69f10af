/*
 * Gson model for the branding reply, holding just the shell background colour string.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class BrandDetailsResponse {

	@SerializedName("shellBgColor")
	public String shellBgColor;
	
	/**
	 * Fields the JSON doesn't contain stay null. Null input gives a null result.
	 */
	public static BrandDetailsResponse fromJson(String json){
		Gson gson = new GsonBuilder().create();
		BrandDetailsResponse response = gson.fromJson(json, BrandDetailsResponse.class);
		
		return response;
	}
}
