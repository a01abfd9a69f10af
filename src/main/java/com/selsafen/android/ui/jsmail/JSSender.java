/*
 * Describes the sending account passed to the JavaScript composer: its address and display name
 * through the inherited recipient fields, plus signature, tenant name and server URL. fromIdentity
 * builds it from an Identity, and fromJson restores it from JSON.
 */
package com.selsafen.android.ui.jsmail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.sdk.internal.securemail.MailHeaders.MailRecipient;

public class JSSender extends MailRecipient {

    @SerializedName("signature")
    private String signature;
    @SerializedName("tenant")
    private String tenant;
    /**
     * Exposed to JSON under the key serverUrl, not tenantUrl, so the JavaScript side must use that
     * key.
     */
    @SerializedName("serverUrl")
    private String tenantUrl;

    public JSSender(String mail, String displayName, String signature, String tenantName, String tenantUrl) {
        super(displayName, mail);
        this.signature = signature;
        this.tenant = tenantName;
        this.tenantUrl = tenantUrl;
    }

    public String getSignature() {
        return this.signature;
    }

    public static JSSender fromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json, JSSender.class);
    }

    public static JSSender fromIdentity(Context context, Identity identity) {
        // The settings user id serves as the mail address and also as the key for looking up the
        // display name.
        String mail = identity.getSettings().getUserId();
        return new JSSender(mail, EmailUtils.getName(context, mail), identity.getSettings().getSecuremailSignature(), identity.getTenantName(), identity.getServerUrl());
    }

    public String getTenant() {
        return this.tenant;
    }

    public String getTenantUrl() {
        return this.tenantUrl;
    }
}
