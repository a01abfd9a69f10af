/*
 * Holds a secure session reply: a session id, a challenge, a public key, a secret key, an iv and a
 * cipher suite name, each a plain string that Gson maps from the JSON key of the same name.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class SecureSessionResponse {
	@SerializedName("id")
	public String id;
	@SerializedName("challenge")
	public String challenge;
	@SerializedName("publicKey")
	public String publicKey;
	@SerializedName("secretKey")
	public String secretKey;
	@SerializedName("iv")
	public String iv;
	@SerializedName("cipherSuite")
	public String cipherSuite;
	public static SecureSessionResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.fromJson(json, SecureSessionResponse.class);
	}


}
