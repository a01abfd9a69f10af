/*
 * Holds one document's access decision as read from or written to JSON with Gson: the action,
 * policies, role, security level, state, key, sharing settings and time-bomb values. fromJson and
 * toJson use the same SerializedName keys, so a round trip keeps every field. isEnableAccess and
 * isDisableAccess read accessAction case-insensitively.
 */
package com.lordemex.common.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccessModel {
    @SerializedName("docId")
    public String docId;

    @SerializedName("accessAction")
    public String accessAction;

    @SerializedName("policies")
    public String policies;

    @SerializedName("role")
    public String role;

    @SerializedName("securityLevel")
    public String securityLevel;

    @SerializedName("docState")
    public String docState;

    @SerializedName("key")
    public String key;

    @SerializedName("enableSharing")
    public boolean enableSharing;

    @SerializedName("sharingPolicies")
    public ArrayList<String> sharingPolicies;

    @SerializedName("timeBombExpiration")
    public String timeBombExpiration;

    @SerializedName("remainingTimeBombDurationSeconds")
    public String remainingTimeBombDurationSeconds;

    public static AccessModel fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, AccessModel.class);
    }

    public boolean isEnableAccess() {
        // A null or unrecognised accessAction makes both checks false, so "enable" matches here
        // but an absent action matches neither.
        return "ENABLE".equalsIgnoreCase(accessAction);
    }

    public boolean isDisableAccess() {
        return "DISABLE".equalsIgnoreCase(accessAction);
    }

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
