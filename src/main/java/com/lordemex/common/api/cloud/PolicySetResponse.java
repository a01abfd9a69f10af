/*
 * Wraps the policy list that the server sends as a bare JSON array.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordemex.common.models.PolicyModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicySetResponse {
	public List<PolicyModel> policies; 
	public static PolicySetResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		// A TypeToken keeps the List<PolicyModel> element type that erasure would drop, so Gson
		// builds PolicyModel objects and not maps.
		Type listType = new TypeToken<List<PolicyModel>>(){}.getType();
		List<PolicyModel> pol = gson.fromJson(json, listType);
		return new PolicySetResponse(pol);
	}
	
	private PolicySetResponse(List<PolicyModel> policies) {
		this.policies = policies;
	}
	/**
	 * Builds a new map on each call; a later policy with a repeated policyId replaces the earlier
	 * one.
	 */
	public Map<String, PolicyModel> getPoliciesMap() {
		Map<String, PolicyModel> polMap = new HashMap<String, PolicyModel>();
		for(PolicyModel pol : policies) {
			polMap.put(pol.policyId, pol);
		}
		return polMap;
	}
	
	
}
