/*
 * Holds the client settings reply, mapped by Gson from JSON keys to public fields, and can write
 * itself back out with toJson. Gson applies the SerializedName keys in both directions, so toJson
 * output uses the server's key names and can be read back by fromJson.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class GetClientSettingsResponse {

    @SerializedName("devSessionTimeout")
    public long sessionTimeout;

    @SerializedName("canProtect")
    public boolean canProtect;

    @SerializedName("enableSecureEmail")
    public boolean enableSecureEmail;

    @SerializedName("canRequestAccess")
    public boolean canRequestAccess;

    @SerializedName("canRequestAccessSmail")
    public boolean canRequestAccessSmail;

    @SerializedName("helpdeskEmail")
    public String helpdeskEmail;

    @SerializedName("supportEmail")
    public String supportEmail;

    @SerializedName("mailEditorUrl")
    public String mailEditorUrl;

    @SerializedName("keyServiceUrl")
    public String keyServiceUrl;

    @SerializedName("smailAccessPointUrl")
    public String smailAccessPointUrl;

    @SerializedName("mailSignature")
    public String mailSignature;

    @SerializedName("secureMailSendMode")
    public String secureMailSendMode;

    @SerializedName("authProvider")
    public String authProvider;

    @SerializedName("isPushEnabled")
    public boolean isPushEnabled;

    /**
     * Gson matches keys exactly, so this field is filled only from the enableMobileThirdPartyViewr
     * key.
     */
    @SerializedName("enableMobileThirdPartyViewr")
    public boolean enableThirdPartyViewer;

    @SerializedName("enablePrimaryTenantChange")
    public boolean enablePrimaryTenantChange;

    @SerializedName("enableClientLogout")
    public boolean enableClientLogout;

    /**
     * The enableAccessControl key fills a field named accessControlOnly, so a true value from the
     * server reads as access-control-only mode here.
     */
    @SerializedName("enableAccessControl")
    public boolean accessControlOnly;

    /**
     * This is a nested object parsed into SmtpSettings; it stays null when the key is absent.
     */
    @SerializedName("smtpAuthSetting")
    public SmtpSettings smtpSettings;

    public static GetClientSettingsResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        GetClientSettingsResponse clientSettings = gson.fromJson(jsonString, GetClientSettingsResponse.class);

        return clientSettings;
    }

    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }
}
