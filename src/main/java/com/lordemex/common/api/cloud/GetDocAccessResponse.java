/*
 * Parses a document-access reply with Gson. It copies the top-level time-bomb, sharing,
 * access-control and policy-date values into the nested policies object, so that object carries
 * them on its own. It also acts as an IKeyServiceTokenProvider by returning keyServiceToken, which
 * the request may replace with a decrypted value after parsing.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.interfaces.IKeyServiceTokenProvider;
import com.lordemex.common.models.PolicyModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetDocAccessResponse implements IKeyServiceTokenProvider {

    @SerializedName("docId")
    public String docId;

    @SerializedName("securityLevel")
    public String securityLevel;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("enableSharing")
    public boolean enableSharing;

    @SerializedName("role")
    public String role;

    @SerializedName("keyServiceToken")
    public String keyServiceToken;

    @SerializedName("policies")
    public PolicyModel policies;

    @SerializedName("policiesDate")
    public String policiesDate;

    @SerializedName("remainingTimeBombDurationSeconds")
    public String remainingTimeBombDurationSeconds;

    @SerializedName("timeBombExpiration")
    public String timeBombExpiration;

    @SerializedName("sharingPolicies")
    public List<PolicyModel> sharingPolicies;

    public static GetDocAccessResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        GetDocAccessResponse getDocAccessResponse = gson.fromJson(jsonString, GetDocAccessResponse.class);

        // The policies key must be present in the reply, because the steps below write into that
        // object.
        PolicyModel policies = getDocAccessResponse.policies;
        policies.timeBombExpiration = getDocAccessResponse.timeBombExpiration;
        // Stamps the moment of parsing in PolicyModel's date format as the time the policy was
        // received.
        policies.receivedTimeStamp = PolicyModel.POLICY_DATE_FORMAT.format(new Date());
        policies.remainingTimeBombDurationSeconds = getDocAccessResponse.remainingTimeBombDurationSeconds;
        policies.enableSharing = getDocAccessResponse.enableSharing;
        // Computed from securityLevel: "ACCESS_CONTROL" gives true, and any other value or null
        // gives false.
        policies.accessControlOnly = getDocAccessResponse.isAccessControlOnly();
        policies.policiesDate = getDocAccessResponse.policiesDate;
        final List<PolicyModel> sharingPolicies = getDocAccessResponse.sharingPolicies;
        if(sharingPolicies!=null) {
            // Copies the list into a new ArrayList, so adding or removing entries in the response
            // field does not change the policy's list. When the key is absent, the policy's
            // sharing list is left as it was.
            policies.setSharingPolicies(new ArrayList<>(sharingPolicies));
        }

        return getDocAccessResponse;
    }

    public String toJson() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    @Override
    public String getKeyToken() {
        return keyServiceToken;
    }

    /**
     * Test for Access Control mode.
     *
     * @return true if the document security level is ACCESS_CONTROL.
     */
    public boolean isAccessControlOnly() {
        return "ACCESS_CONTROL".equals(securityLevel);
    }
}
