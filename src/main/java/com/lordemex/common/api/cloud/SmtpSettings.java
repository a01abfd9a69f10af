/*
 * Holds SMTP server settings and Android auth settings read from JSON, writes them back to JSON,
 * and maps the stored connection type and auth type strings to SecureMailManager enums.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.managers.SecureMailManager.SecureMailSendMode;
import com.lordemex.common.managers.SecureMailManager.SecureMailSmtpConnectionType;

public class SmtpSettings {
	@Expose
	@SerializedName("smtpServer")
	public String smtpServer;
	@Expose
	@SerializedName("smtpPort")
	public String smtpPort;
	@Expose
	@SerializedName("smtpConnectionType")
	private String smtpConnectionType;
	@Expose
	@SerializedName("authType")
	private String authType;
	@Expose
	@SerializedName("androidSetting")
	public AuthSettings authSettings;
	public static class AuthSettings {
		@Expose
		@SerializedName("issuer")
		public String issuer;
		@Expose
		@SerializedName("discoveryURL")
		public String discoveryURL;
		@Expose
		@SerializedName("clientID")
		public String clientId;
		@Expose
		@SerializedName("scope")
		public String scope;
		@Expose
		@SerializedName("redirectURL")
		public String redirectURL;
		
		public static AuthSettings fromJson(String json) {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			return gson.fromJson(json, AuthSettings.class);
		}
		public String toJson() {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			return gson.toJson(this);
		}
		
	}
	public static SmtpSettings fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();		
		return gson.fromJson(json, SmtpSettings.class);
	}
	public String toJson() {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();		
		return gson.toJson(this);
	}

	public SecureMailSendMode getAuthType() {
		// Enum.valueOf throws IllegalArgumentException for a name with no matching constant and
		// NullPointerException when authType is null; the name must match exactly, including case.
		return SecureMailSendMode.valueOf(authType);
	}
	public SecureMailSmtpConnectionType getSmtpConnectionType() {
		// TLS is the fallback: any failure, including a null or unknown name, is caught and leaves
		// TLS in place.
		SecureMailSmtpConnectionType res = SecureMailSmtpConnectionType.TLS;
		try {
			res = SecureMailSmtpConnectionType.valueOf(smtpConnectionType);
		} catch (Exception ex) {
			// ignore it
		}
		return res;
	}
}
