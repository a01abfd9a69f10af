/*
 * Result of a single-document key lookup. Gson reads key and docId from the server JSON. fromJson
 * then overwrites the access fields with those of the document-access response, so both sources
 * end up in one object, which toJson can serialize back with Gson.
 */
package com.lordemex.common.api.keyservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.models.PolicyModel;

import java.util.List;

public class GetKeyResponse {
    @SerializedName("key")
    public String key;

    @SerializedName("docId")
    public String docId;

    /**
     * These fields have no SerializedName, so Gson matches them by field name if the JSON has
     * them. fromJson replaces them anyway.
     */
    public PolicyModel policies;
    public String timeBombExpiration;
    public String remainingTimeBombDurationSeconds;
    public String role;
    public boolean enableSharing;
    public List<PolicyModel> sharingPolicies;
    public long startTime;
    public long endTime;

    /**
     * Copies timeBombExpiration and role out of the given policies, so policies must be non-null.
     */
    public GetKeyResponse(String key, PolicyModel policies) {
        this.key = key;
        this.policies = policies;
        this.timeBombExpiration = this.policies.timeBombExpiration;
        this.role = this.policies.role;
    }

    public static GetKeyResponse fromJson(String json, GetDocAccessResponse docAccessResponse) {
        Gson gson;
        GsonBuilder gsonBld = new GsonBuilder();
        gson = gsonBld.create();
        GetKeyResponse getKeyResponse = gson.fromJson(json, GetKeyResponse.class);
        getKeyResponse.policies = docAccessResponse.policies;
        getKeyResponse.role = docAccessResponse.role;
        getKeyResponse.timeBombExpiration = docAccessResponse.timeBombExpiration;
        getKeyResponse.remainingTimeBombDurationSeconds = docAccessResponse.remainingTimeBombDurationSeconds;
        getKeyResponse.enableSharing = docAccessResponse.enableSharing;
        getKeyResponse.sharingPolicies = docAccessResponse.sharingPolicies;
        getKeyResponse.startTime = docAccessResponse.startTime;
        getKeyResponse.endTime = docAccessResponse.endTime;

        return getKeyResponse;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
