/*
 * Holds the tenants listed under "oneveraTenants", each with a name and a root URL. Gson fills the
 * private fields by reflection, so neither constructor is needed for parsing. getTenants returns
 * the parsed list itself, or null when the key was absent.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.identity.Identity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class WhitelistResponse {
	@SerializedName("oneveraTenants")
	private List<WhitelistTenant> tenants;

	public WhitelistResponse(List<WhitelistTenant> tenants) {
		super();
		this.tenants = tenants;
	}

	public static WhitelistResponse fromJson(String json) {
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, WhitelistResponse.class);
	}

	public List<WhitelistTenant> getTenants() {
		return tenants;
	}

	public static class WhitelistTenant {
		@SerializedName("tenantName")
		private String tenantName;
		@SerializedName("tenantRootUrl")
		private String tenantUrl;

		public WhitelistTenant(String tenantName, String tenantUrl) {
			this.tenantName = tenantName;
			this.tenantUrl = tenantUrl;
		}

		public static WhitelistTenant fromJson(String json) {
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(json, WhitelistTenant.class);
		}

		/**
		 * tenantRootUrl is parsed into a URL first, so a missing or malformed value throws
		 * MalformedURLException before Identity.createId is called.
		 */
		public String getId() throws MalformedURLException {
			return Identity.createId(tenantName, new URL(tenantUrl));
		}
	}
}
