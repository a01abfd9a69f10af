/*
 * Describes one audit event about a document or session, such as an open, a close, a policy
 * enforcement or a logout, and turns it into JSON for the server. The static factories fill in
 * type, action text and result for each case, and the constructor stamps the creation time in
 * milliseconds. toApiJson builds the server payload with org.json, while toJson and fromJson use
 * Gson with the field names as keys. equals and hashCode cover the same fields so events can be
 * kept in hashed sets.
 */
package com.lordemex.common.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventModel {

    /**
     * Each constant carries a numeric code that parseValue maps back to the constant.
     */
    public enum EventType {
        UNKNOWN(0),
        POLICY_ENFORCE(1),
        CLOSE(2),
        OPEN(3),
        LOGOUT(4);
        public int value;
        public static final String TAG = EventType.class.getSimpleName();

        EventType(int value) {
            this.value = value;
        }

        /**
         * Maps a numeric code back to a type: 3 gives OPEN, while 0 or any unknown code such as 9
         * gives UNKNOWN instead of throwing.
         */
        public static EventType parseValue(int value) {
            switch(value) {
                case 1:
                    return POLICY_ENFORCE;

                case 2:
                    return CLOSE;

                case 3:
                    return OPEN;

                case 4:
                    return LOGOUT;

                default:
                    return UNKNOWN;
            }
        }
    }

    public enum EventResult {
        ALLOW,
        BLOCK,
        SUCCESS
    }

    public enum EventAction {
        UNKNOWN(0),
        OFFLINE(1),
        TIME(2),
        COPY(3),
        AUTH(4),
        UNSECURE(5),
        LOGOUT(6),
        SCREEN_CAPTURED(7);
        public int value;
        public static final String TAG = EventAction.class.getSimpleName();

        EventAction(int value) {
            this.value = value;
        }

        /**
         * Same scheme as EventType.parseValue: 7 gives SCREEN_CAPTURED, anything outside 1 to 7
         * gives UNKNOWN.
         */
        public static EventAction parseValue(int value) {
            switch(value) {
                case 1:
                    return OFFLINE;

                case 2:
                    return TIME;

                case 3:
                    return COPY;

                case 4:
                    return AUTH;

                case 5:
                    return UNSECURE;

                case 6:
                    return LOGOUT;

                case 7:
                    return SCREEN_CAPTURED;

                default:
                    return UNKNOWN;
            }
        }
    }

    public EventType type;
    /**
     * Free text whose meaning depends on type: an EventAction name, a file name, a path or a
     * timestamp, as set by the factories.
     */
    public String action;
    public EventResult result;
    public long time;
    public boolean online;
    /**
     * Session id, set only by the session constructor; toApiJson sends it only when it is not
     * null.
     */
    public String docsession;
	public String docId;
	public String mergedPolicyName;

    /**
     * Extra key-value pairs sent as a nested object; no factory here fills it, so callers set it
     * directly.
     */
    public TreeMap<String, String> genericInfo;

    public EventModel(EventType type, String action, EventResult result,
                       String docId, boolean online, String mergedPolicyName) {
        this.type = type;
        this.action = action;
        this.result = result;
        // Stamping the time here means two otherwise equal events made in different milliseconds
        // compare unequal.
        this.time = System.currentTimeMillis();
        this.online = online;
        this.docId = docId;
		this.mergedPolicyName = mergedPolicyName;
    }

    public EventModel(String docsession, EventType type, String action,
                       EventResult result, String docId, boolean online, String mergedPolicyName) {
        // Delegates to the other constructor, so the time stamp and all shared fields are set the
        // same way before the session id.
        this(type, action, result, docId, online, mergedPolicyName);
        this.docsession = docsession;
    }

    public String toApiJson() {
        JSONObject json = new JSONObject();
        try {
            // On fresh keys accumulate acts like put; the type name goes out as action and the
            // free text as actionInfo.
            json.accumulate("action", this.type.name());
            json.accumulate("actionInfo", this.action);
            json.accumulate("result", this.result.name());
            json.accumulate("time", this.time);
            json.accumulate("docId", this.docId);
			// The boolean online flag becomes the string ONLINE or OFFLINE.
			json.accumulate("deviceState", this.online ? "ONLINE" : "OFFLINE");
            if(this.docsession != null) {
                json.accumulate("docSessionId", this.docsession);
            }

            // Optional keys are added only when set, so the server sees no docSessionId,
            // assignInfo or genericInfo for those left null.
            if(null != this.mergedPolicyName) {
                json.accumulate("assignInfo", this.mergedPolicyName);
            }

            if (this.genericInfo != null) {
                // The map is wrapped as a nested JSON object rather than a string.
                json.accumulate("genericInfo", new JSONObject(this.genericInfo));
            }
        } catch (JSONException e) {
            // A JSON error is logged and whatever was built so far is still returned.
            Utils.logE(e);
        }
        return json.toString();
    }

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public static EventModel offlineAccess(final String docId, final boolean blocked, final boolean networkStatus, final String mergedPolicyName) {
        return new EventModel(EventType.POLICY_ENFORCE, EventAction.OFFLINE.name(),
                blocked ? EventResult.ALLOW : EventResult.BLOCK, docId, networkStatus, mergedPolicyName);
    }

    public static EventModel timebombExpired(final String docId, final boolean networkStatus, final String mergedPolicyName) {
        return new EventModel(EventType.POLICY_ENFORCE, EventAction.TIME.name(), EventResult.BLOCK, 
            docId, networkStatus, mergedPolicyName);
    }

    public static EventModel copyPaste(final String docId, final boolean blocked, final boolean networkStatus, final String mergedPolicyName) {
        return new EventModel(EventType.POLICY_ENFORCE, EventAction.COPY.name(),
                blocked ? EventResult.ALLOW : EventResult.BLOCK, docId, networkStatus, mergedPolicyName);
    }

    public static EventModel screenCaptured(final String docId, final boolean blocked, final boolean networkStatus, final String mergedPolicyName) {
        return new EventModel(EventType.POLICY_ENFORCE, EventAction.SCREEN_CAPTURED.name(),
                blocked ? EventResult.ALLOW : EventResult.BLOCK, docId, networkStatus, mergedPolicyName);
    }

    public static EventModel auth(final String docId, final boolean blocked, final boolean networkStatus) {
        return new EventModel(EventType.POLICY_ENFORCE, EventAction.AUTH.name(),
                blocked ? EventResult.ALLOW : EventResult.BLOCK, docId, networkStatus, null);
    }

    public static EventModel closeDoc(final UUID docSession, final String docId,
                                      final long timestamp, final boolean networkStatus, final String mergedPolicyName) {
        // The action text is the timestamp in decimal, so 1234 becomes "1234"; docSession must not
        // be null.
        return new EventModel(docSession.toString(), EventType.CLOSE, Long.valueOf(timestamp).toString(),
                EventResult.ALLOW, docId, networkStatus, mergedPolicyName);
    }

    public static EventModel openDoc(final UUID docSession, final String docId, final String docPath, final boolean networkStatus, final String mergedPolicyName) {
        // Only the last path segment is sent, so a path like /docs/a/report.pdf gives report.pdf.
        File file = new File(docPath);
        String docName = file.getName();
        return new EventModel(docSession.toString(), EventType.OPEN, docName, EventResult.ALLOW, docId, networkStatus, mergedPolicyName);
    }

    public static EventModel unsecureDoc(final String docId, final String docPath, final boolean blocked, final boolean networkStatus, final String mergedPolicyName) {
        // Reuses the OPEN type with the full path as action text and no session id.
        return new EventModel(EventType.OPEN, docPath,
                blocked ? EventResult.ALLOW : EventResult.BLOCK, docId, networkStatus, mergedPolicyName);
    }

    public static EventModel logout(final boolean networkStatus) {
        // Logout has no document and no policy, and is the only factory giving SUCCESS.
        return new EventModel(EventType.LOGOUT, EventAction.LOGOUT.name(), EventResult.SUCCESS, null, networkStatus, null);
    }

    public static EventModel fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, EventModel.class);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        result = prime * result + ((docId == null) ? 0 : docId.hashCode());
        result = prime * result + ((docsession == null) ? 0 : docsession.hashCode());
        result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
        // Folds the 64-bit time into an int by XOR of its high and low halves, as Long.hashCode
        // does.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((mergedPolicyName == null) ? 0 : mergedPolicyName.hashCode());
        return result;
    }

    /**
     * online and genericInfo take no part in equality, so events differing only there are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EventModel other = (EventModel) obj;
        if (action == null) {
            if (other.action != null)
                return false;
        } else if (!action.equals(other.action))
            return false;
        if (docId == null) {
            if (other.docId != null)
                return false;
        } else if (!docId.equals(other.docId))
            return false;
        if (docsession == null) {
            if (other.docsession != null)
                return false;
        } else if (!docsession.equals(other.docsession))
            return false;
        if (result != other.result)
            return false;
        if (time != other.time)
            return false;
        if (type != other.type)
            return false;
		// Null on both sides counts as equal; null on one side only does not.
		if (mergedPolicyName == null ? other.mergedPolicyName != null : !mergedPolicyName.equals(other.mergedPolicyName))
            return false;
        return true;
    }

}
