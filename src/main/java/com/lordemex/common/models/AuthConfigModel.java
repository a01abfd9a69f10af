/*
 * Carries a user's authentication settings for a tenant, built only by parsing JSON with Gson;
 * this class offers no way to write it back. The partnerAuthConfig key holds a nested object of
 * the same type, so one config can hold another, to any depth the JSON gives.
 */
package com.lordemex.common.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Base authentication config model. The models are sent as JSON which is why
 * we need JSON key attributes
 */
public class AuthConfigModel {
    @SerializedName("tenant")
    public String tenant;

    @SerializedName("username")
    public String username;

    @SerializedName("authSecret")
    public String authSecret;

    @SerializedName("userToken")
    public String userToken;

    @SerializedName("userId")
    public String userId;

    @SerializedName("userRole")
    public String userRole;

    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("canProtect")
    public boolean canProtect;

    @SerializedName("protocol")
    public String protocol;

    /**
     * The JSON key is tenantURL while the field is tenantUrl; renaming either side breaks the
     * mapping.
     */
    @SerializedName("tenantURL")
    public String tenantUrl;

    @SerializedName("docAccess1FAToken")
    public String docAccess1FAToken;

    @SerializedName("docAccess1FATokenCreated")
    public String docAccess1FATokenCreated;

    @SerializedName("docAccess2FAToken")
    public String docAccess2FAToken;

    @SerializedName("docAccess2FATokenCreated")
    public String docAccess2FATokenCreated;

    @SerializedName("partnerAuthConfig")
    public AuthConfigModel trustedTenantRefreshToken;

    public static AuthConfigModel fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, AuthConfigModel.class);
    }
}
