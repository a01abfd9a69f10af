/*
 * Reads, writes and clears a document's policy, stored as JSON in the identity's secure storage
 * under the document id, through one lazily created instance.
 */
package com.lordemex.common.managers;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.DataUtils;

public class PolicyManager {
	private static final String TAG = PolicyManager.class.getSimpleName();
    private static PolicyManager mInstance;

    protected PolicyManager() {
    }

    public static PolicyManager getInstance() {
        if (mInstance == null) {
            mInstance = new PolicyManager();
        }
        return mInstance;
    }

    public PolicyModel getPolicies(Identity identity, String docId) {
    	String policiesJson = identity.getSecureStorage().getDocPolicies(docId);
    	// A missing or empty stored value means the document has no policy, so null is returned
    	// and no parsing is attempted.
    	if (DataUtils.isEmpty(policiesJson))
    		return null;
    	
    	return PolicyModel.fromJson(policiesJson);
    }

    public void setPolicies(Identity identity, String docId, PolicyModel policy) {
	    setPolicies(identity, docId, policy.toJson());
    }

    public void setPolicies(Identity identity, String docId, String policyJson) {
			identity.getSecureStorage().setDocPolicies(docId, policyJson);
    }
    
    public void clearPolicies(Identity identity, String docId) {
    	// Clearing stores null for the document, so later getPolicies calls return null.
    	identity.getSecureStorage().setDocPolicies(docId, null);
    }

    public boolean allowThirdPartyViewers() {
        // Returns true in every case; no identity or policy is consulted.
        return true;
    }
}
