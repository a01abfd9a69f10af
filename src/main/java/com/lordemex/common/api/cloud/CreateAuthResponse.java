/*
 * Gson model for the reply that creates an auth request: its id, the provider and its URL, a
 * secret, and a nested AuthConfig with the init URL and the allowed provider names.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CreateAuthResponse {
	
	@SerializedName("reqId")
	public String reqId;
	
	@SerializedName("provider")
	public String provider;
	
	@SerializedName("providerURL")
	public String providerURL;
	
	@SerializedName("authSecret")
	public String authSecret;
	
	@SerializedName("authConfig")
	public AuthConfig authConfig;
	
	public static CreateAuthResponse fromJson(String json){
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, CreateAuthResponse.class);
	}
	
	/**
	 * Maps the nested "authConfig" object. When that key is absent, the outer field stays null.
	 */
	public class AuthConfig
	{
		@SerializedName("authInitURL")
		public String authInitURL;
		
		@SerializedName("providers")
		public ArrayList<String> providers;
	}

}
