/*
 * Holds a decoded sync payload: the accessible documents, the next sync id, a key service token
 * and policies keyed by id. getPolicies(AccessModel) resolves an access entry's policy id against
 * that map and copies the entry's per-document settings onto the result. setKeys fills each
 * document's key by decrypting the matching key entries with the session manager.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.interfaces.IKeyServiceTokenProvider;
import com.lordemex.common.models.AccessModel;
import com.lordemex.common.models.KeyEntry;
import com.lordemex.common.models.PolicyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SyncResponse implements IKeyServiceTokenProvider {
    @SerializedName("docs")
    public List<AccessModel> docs;

    @SerializedName("syncId")
    public String syncId;

    @SerializedName("keyServiceToken")
    public String keyServiceToken;

    @SerializedName("policies")
    public Map<String, PolicyModel> policies;

    public static SyncResponse fromJson(String json) {
		Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, SyncResponse.class);
	}

    /**
     * A response without a "policies" object gives null for every id.
     */
    public PolicyModel getPolicies(String aPolicyId) {
        return policies != null ? policies.get(aPolicyId) : null;
    }

    public PolicyModel getPolicies(AccessModel aAccess) {
        PolicyModel ret = getPolicies(aAccess.policies);

        // These writes change the instance stored in the map, so documents that share a policy id
        // share one object, and the latest call's role and time-bomb values win.
        if (ret != null) {
            ret.timeBombCalculated = false;
            ret.role = aAccess.role;
            ret.timeBombExpiration = aAccess.timeBombExpiration;
            ret.remainingTimeBombDurationSeconds = aAccess.remainingTimeBombDurationSeconds;
            ret.enableSharing = aAccess.enableSharing;
            // The sharing policy found by id is wrapped in a one-element list, so an unknown id
            // yields a list holding a single null.
            ret.sharingPolicies = new ArrayList<>(Arrays.asList(policies.get(aAccess.sharingPolicies)));
        }

        return ret;
    }

    public void setKeys(List<KeyEntry> aEntries, SecureSessionManager aSessionManager) {
        for (KeyEntry e : aEntries) {
            if (e != null) {
                // Every document with a matching docId receives the key, duplicates included; key
                // entries with a null key change nothing.
                for (AccessModel a : docs) {
                    if (a.docId.equals(e.docId) && e.key != null) {
                        a.key = aSessionManager.decrypt(e.key);
                    }
                }
            }
        }
    }

    @Override
    public String getKeyToken() {
        return keyServiceToken;
    }
}
