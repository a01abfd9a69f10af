/*
 * Holds the server's list of pending document access requests, which fromJson reads from the
 * "pendingRequests" array into PendingApproval entries. Each entry keeps its request time as epoch
 * milliseconds and formats it on demand through the shared DATE_FORMAT.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PendingApprovalsResponse {
	/**
	 * The pattern gives day, abbreviated month, year and 12-hour time with an AM/PM marker;
	 * Locale.US fixes the month names and the marker whatever the device language is.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM, yyyy hh:mm a", Locale.US);
	public static class PendingApproval {
		@SerializedName("docId")
		public String docId;
		@SerializedName("resourceName")
		public String resourceName;
		@SerializedName("docName")
		public String docName;
		@SerializedName("docOpenCount")
		public int docOpenCount;
		/**
		 * Epoch milliseconds read from the JSON key "lastUpdated"; getRequestedTime formats them
		 * in the default time zone.
		 */
		@SerializedName("lastUpdated")
		public long requestedTime;
		@SerializedName("accessId")
		public String accessId;
		public String getRequestedTime() {
			return DATE_FORMAT.format(new Date(requestedTime));
		}
		public static PendingApproval fromJson(String json) {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			return gson.fromJson(json, PendingApproval.class);
		}
		/**
		 * Hashes docId alone, which stays consistent with equals because any two equal entries
		 * share a docId.
		 */
		@Override
		public int hashCode() {
		    return docId.hashCode();
		}
		/**
		 * Two entries match on docId, requestedTime and resourceName ignoring case; docName,
		 * accessId and docOpenCount are ignored, so a HashSet keeps one entry for each such
		 * triple.
		 */
		@Override
		public boolean equals(Object other) {
		    if (other instanceof PendingApproval) {
		    	PendingApproval rOther = (PendingApproval) other;
		    	if (rOther.docId.equals(this.docId) && 
		    			rOther.requestedTime == this.requestedTime  && 
		    			rOther.resourceName.equalsIgnoreCase(this.resourceName)) {
		    		return true;
		    	}
		    }
		    return false;
		}
		
	}
	
	@SerializedName("pendingRequests")
	private List<PendingApproval> pendingApprovals;
	
	private PendingApprovalsResponse(List<PendingApproval> pendingApprovals) {
		this.pendingApprovals = pendingApprovals;
	}
	public List<PendingApproval> getPendingApprovals() {
		return pendingApprovals;
	}
	
	public static PendingApprovalsResponse fromJson(String json) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return gson.fromJson(json, PendingApprovalsResponse.class);
	}
}
