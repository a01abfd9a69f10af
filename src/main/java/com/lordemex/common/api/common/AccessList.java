/*
 * Turns a list of grantable users, groups or domains into a JSON array for an access update, with
 * one object per entry in list order. toJson and toJsonArray walk the list and call serialize on
 * each entry. serialize writes the resource name, a type chosen by the entry's runtime class, the
 * action from the grant flag, the policy id, optional start and end times as epoch milliseconds,
 * and sharing policy ids. The two flags set at construction apply alike to every entry.
 */
package com.lordemex.common.api.common;

import android.annotation.SuppressLint;

import com.lordemex.common.api.cloud.UpdateAccessRequest;
import com.lordemex.common.models.DomainModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.GroupModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.UserModel;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Used to serialize the list of permissions to JSON for the update access command.
 */
public class AccessList {
    /**
     * Held as passed in, and read again on each serialization call.
     */
    private List<Grantable> mGrantables;
    private boolean mGrant;  // true - granting , false - revoking
    private boolean mIsAccessControlOnly;  //true - when only the access is granted, and the policies field will be null

    private static final String KEY_RESOURCE = "resourceName";
    private static final String KEY_RESOURCE_TYPE = "resourceType";
    private static final String KEY_ACTION = "action";
    private static final String KEY_POLICY = "policies";
    private static final String KEY_START_ACCESS = "startTime";
    private static final String KEY_END_ACCESS = "endTime";
    private static final String KEY_ENABLE_SHARING = "enableSharing";
    private static final String KEY_SHARING_POLICIES = "sharingPolicies";

    public AccessList(List<Grantable> grantables, boolean grant, boolean isAccessControlOnly) {
        mGrantables = grantables;
        mGrant = grant;
        mIsAccessControlOnly = isAccessControlOnly;
    }

    /**
     * Gives the same content as toJsonArray, as text.
     */
    public String toJson() throws JSONException {
        return toJsonArray().toString();
    }

    private JSONObject serialize(Grantable grantable) throws JSONException {
        JSONObject json = new JSONObject();

        json.put(KEY_RESOURCE, grantable.getResourceName());

        // The type comes from the runtime class, so only user, group and domain models can be
        // serialized; any other entry throws and aborts the whole array, not just that entry.
        if(grantable instanceof UserModel)
            json.put(KEY_RESOURCE_TYPE, UpdateAccessRequest.ResourceType.USER.name());
        else if(grantable instanceof GroupModel)
            json.put(KEY_RESOURCE_TYPE, UpdateAccessRequest.ResourceType.GROUP.name());
        else if(grantable instanceof DomainModel)
            json.put(KEY_RESOURCE_TYPE, UpdateAccessRequest.ResourceType.DOMAIN.name());
        else
            throw new RuntimeException("Unknown resource type: " + grantable.getClass().getName());

        // In access-control-only mode the grantable's policy id is never put here; otherwise it is
        // put only when a policy is set.
        if(mIsAccessControlOnly)
            json.put(KEY_POLICY, null);
        else if(grantable.getPolicy() != null)
            json.put(KEY_POLICY, grantable.getPolicy().policyId);

        if(mGrant)
            json.put(KEY_ACTION, UpdateAccessRequest.ActionType.GRANT.name());
        else
            json.put(KEY_ACTION, UpdateAccessRequest.ActionType.REVOKE.name());


        Date startDate = grantable.getStartTime();
        Date endDate = grantable.getEndTime();

        // A zero epoch time counts as unset, like null, and the key is left out; a start of new
        // Date(0) adds nothing, while new Date(1500) adds startTime "1500".
        if (startDate != null && startDate.getTime() != 0) {
            json.put(KEY_START_ACCESS, formattedTimestamp(startDate));
        }
        if (endDate != null && endDate.getTime() != 0) {
            json.put(KEY_END_ACCESS, formattedTimestamp(endDate));
        }

        // This depends only on a policy being set, so it runs in access-control-only mode too.
        // enableSharing is true exactly when at least one sharing policy exists: two sharing
        // policies give true and a two-id array, none give false and an empty array.
        if (grantable.getPolicy() != null) {
            List<PolicyModel> sharingPolicies = grantable.getPolicy().getSharingPolicies();
            json.put(KEY_ENABLE_SHARING, sharingPolicies.size() > 0);
            JSONArray sharingPolicyArray = new JSONArray();
            for (PolicyModel sharingPolicy : sharingPolicies) {
                sharingPolicyArray.put(sharingPolicy.policyId);
            }
            json.put(KEY_SHARING_POLICIES, sharingPolicyArray);
        }

        return json;

    }

    /**
     * @param date timestamp to be formatted
     * @return A string holding the timestamp in milliseconds since the epoch
     */
    @SuppressLint("SimpleDateFormat")
    private String formattedTimestamp(Date date) {
        // Plain decimal milliseconds with no date pattern: a Date of 1000 ms gives "1000".
        return new Long(date.getTime()).toString();
    }

    /**
     * Builds a new array on each call, so later changes to the list show up in the next call.
     */
    public JSONArray toJsonArray() throws JSONException {
        JSONArray json = new JSONArray();

        for(Grantable grantable : mGrantables) {
            json.put(serialize(grantable));
        }
        return json;
    }
}
