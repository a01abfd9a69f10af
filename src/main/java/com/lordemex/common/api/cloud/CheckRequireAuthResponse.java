/*
 * Gson model for the access-check reply: whether the document is open, its id and the policy's
 * auth setting.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CheckRequireAuthResponse {

	/**
	 * A primitive, so a missing "open" field reads as false.
	 */
	@SerializedName("open")
	public boolean open;
	
	@SerializedName("docId")
	public String docId;
	
	@SerializedName("policyAuthSetting")
	public String policyAuthSetting;
	

	/**
	 * Returns null for null input.
	 */
	public static CheckRequireAuthResponse fromJson(String json){
		Gson gson = new GsonBuilder().create();
		CheckRequireAuthResponse response = gson.fromJson(json, CheckRequireAuthResponse.class);
		
		return response;
	}
}
