/*
 * Holds one document-access notification, which can be built from push JSON via Gson, from
 * explicit fields, or from an Android Parcel, and turns it into list and search text. Most data
 * lives in the nested Selsafen object, and its type string drives the class. The type checks
 * compare it case-insensitively, and the field constructor, getActionUser and
 * getUserFriendlyDescription all branch on those checks in the same grant, request, revoke order.
 * writeToParcel and the Parcel constructor must stay in step field for field.
 */
package com.lordemex.common.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.R;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.ProcessManager;

import java.util.Date;

public class NotificationModel implements Parcelable, ISearchableDataModel, IListableDataModel {


    public static final String TAG = NotificationModel.class.getSimpleName();

    /**
     * Android looks up this static field to rebuild instances, and createFromParcel delegates to
     * the Parcel constructor, so that constructor's read order governs what comes back.
     */
    public static final Parcelable.Creator<NotificationModel> CREATOR = new Parcelable.Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel parcel) {
            return new NotificationModel(parcel);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    /**
     * Only Gson fills this, from the push payload's aps object; it is never parcelled, so it is
     * null on any copy read from a Parcel.
     */
    @SerializedName("aps")
    public Aps aps;

    /**
     * Set by the field constructor or the parcel; Gson fills it only when the JSON carries a
     * createdAt key.
     */
    public Date createdAt;

    /**
     * Starts as an empty instance so the setters and both constructors can write into it without a
     * null check.
     */
    @SerializedName("selsafen")
    public Selsafen selsafen = new Selsafen();

    /**
     * Stays 0 when the JSON has no such key; it travels through the parcel as a plain int.
     */
    public int systemNotificationId;
    public String databaseId;

    /**
     * Gson returns null for null or empty input. A JSON "selsafen": null replaces the default
     * instance, so only the null-guarded getters stay usable.
     */
    public static NotificationModel fromJson(final String jsonStr) {
        Gson gson = new GsonBuilder().create();
        NotificationModel jsonObj = gson.fromJson(jsonStr, NotificationModel.class);

        return jsonObj;
    }

    /**
     * Parses exactly as fromJson does, so it returns the same null for null or empty input.
     */
    public static NotificationModel fromPushEvent(final String jsonStr) {
        Gson gson = new GsonBuilder().create();
        NotificationModel jsonObj = gson.fromJson(jsonStr, NotificationModel.class);

        return jsonObj;
    }

    /**
     * Gson skips the static TAG and CREATOR and by default omits null fields, so an unset
     * databaseId or docId simply does not appear in the output.
     */
    public String toJson() {
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(this);

        return jsonStr;
    }

    public NotificationModel() {
        super();
    }

    public NotificationModel(String databaseId, String nickName, String docId, String docName, String reqDocName, String type, String actor, int systemNotificationId, Date createTime, String accountId) {
        this();
        this.databaseId = databaseId;
        this.selsafen.username = nickName;
        this.selsafen.docId = docId;
        this.selsafen.docName = docName;
        this.selsafen.reqDocName = reqDocName;
        this.selsafen.type = type;
        this.selsafen.accountId = accountId;
        this.systemNotificationId = systemNotificationId;

        // The acting user is stored in the field matching the notification type
        if (isAccessGrantedNotification()) {
            this.selsafen.grantor = actor;
        } else if (isAccessRequestedNotification()) {
            this.selsafen.requestor = actor;
        } else if (isAccessRevokedNotification()) {
            this.selsafen.revoker = actor;
        } else {
            // For example, type "doc_locked" lands here, so the actor goes into selsafen.actor,
            // which getActionUser never reads.
            this.selsafen.actor = actor;
        }
        this.createdAt = createTime;
    }

    /**
     * Reads must follow the exact order and types of writeToParcel; adding, removing or reordering
     * a field on one side only shifts every later value. This constructor skips this(), but the
     * field initializer still creates selsafen first.
     */
    public NotificationModel(Parcel parcel) {
        // All four role fields travel, so whichever one the field constructor filled comes back
        // and the other three come back null.
        this.selsafen.username = parcel.readString();
        this.selsafen.docId = parcel.readString();
        this.selsafen.docName = parcel.readString();
        this.selsafen.reqDocName = parcel.readString();
        this.selsafen.type = parcel.readString();
        this.selsafen.actor = parcel.readString();
        this.selsafen.requestor = parcel.readString();
        this.selsafen.grantor = parcel.readString();
        this.selsafen.revoker = parcel.readString();
        this.selsafen.accountId = parcel.readString();
        this.databaseId = parcel.readString();
        this.systemNotificationId = parcel.readInt();
        // The cast relies on this slot holding the Serializable that writeToParcel always writes
        // for createdAt.
        this.createdAt = (Date) parcel.readSerializable();
    }


    /**
     * Maps the push payload's content-available flag; nothing in this class reads it back.
     */
    private class Aps {
        @SerializedName("content-available")
        int contentAvailable;
    }

    /**
     * Non-static inner class holding the notification payload; its private fields are reached only
     * through the outer class's getters and setters.
     */
    public class Selsafen {
        @SerializedName("username")
        private String username;

        @SerializedName("docId")
        private String docId;

        @SerializedName("docName")
        private String docName;

        @SerializedName("reqDocName")
        private String reqDocName;

        @SerializedName("type")
        private String type;

        @SerializedName("actor")
        private String actor;

        @SerializedName("grantor")
        private String grantor;

        @SerializedName("requestor")
        private String requestor;

        @SerializedName("revoker")
        private String revoker;

        @SerializedName("accountId")
        private String accountId;

        /**
         * Only getDeviceId reads this, and neither constructor nor writeToParcel touches it, so it
         * is set only on the JSON path.
         */
        @SerializedName("deviceId")
        private String deviceId;
    }

    /**
     * Unlike the null-guarded getters, this and getAccountId dereference selsafen directly.
     */
    public String getAccount() {
        return this.selsafen.accountId;
    }

    /**
     * Returns the actor only for grant, request and revoke types. Every other type, including
     * null, gives null even when selsafen.actor is set.
     */
    public String getActionUser() {
        String result = null;
        if (isAccessGrantedNotification()) {
            result = this.selsafen.grantor;
        } else if (isAccessRequestedNotification()) {
            result = this.selsafen.requestor;
        } else if (isAccessRevokedNotification()) {
            result = this.selsafen.revoker;
        }
        return result;
    }

    public void setUserName(String nickUserName) {
        this.selsafen.username = nickUserName;
    }


    public String getUsername() {
        return selsafen != null ? selsafen.username : null;
    }

    public String getReqDocName() {
        return selsafen != null ? selsafen.reqDocName : null;
    }

    public String getDocName() {
        return selsafen != null ? selsafen.docName : null;
    }

    public void setDocId(String docId) {
        this.selsafen.docId = docId;
    }

    public String getDocId() {
        return selsafen != null ? selsafen.docId : null;
    }

    public String getType() {
        return selsafen != null ? selsafen.type : null;
    }

    public String getActor() {
        return selsafen != null ? selsafen.actor : null;
    }

    public String getGrantor() {
        return selsafen != null ? selsafen.grantor : null;
    }

    public String getRequestor() {
        return selsafen != null ? selsafen.requestor : null;
    }

    public String getRevoker() {
        return selsafen != null ? selsafen.revoker : null;
    }

    public String getAccountId() {
        return this.selsafen.accountId;
    }

    public void setAccountId(String accountId) {
        this.selsafen.accountId = accountId;
    }

    /**
     * Putting the literal first makes a null type return false rather than throw, so a missing
     * type matches none of these checks; "GRANT_ACCESS" still matches because case is ignored.
     */
    public boolean isAccessGrantedNotification() {
        return "grant_access".equalsIgnoreCase(selsafen.type);
    }

    public boolean isAccessRequestedNotification() {
        return "request_access".equalsIgnoreCase(selsafen.type);
    }

    public boolean isAccessRevokedNotification() {
        return "revoke_access".equalsIgnoreCase(selsafen.type);
    }

    public boolean isDocLockedNotification() {
        return "doc_locked".equalsIgnoreCase(selsafen.type);
    }

    public boolean isDocUnlockedNotification() {
        return "doc_unlocked".equalsIgnoreCase(selsafen.type);
    }

    public boolean isViewDocNotification() {
        return "doc_viewed".equalsIgnoreCase(selsafen.type);
    }

    public boolean isRequestLogs() {
        return "request_logs".equalsIgnoreCase(selsafen.type);
    }

    /**
     * Every string comes from the Context that ProcessManager returns, so a null Context there
     * fails on the first branch that formats text.
     */
    @Override
    public IListableDataModel.UserFriendlyDescription getUserFriendlyDescription() {
        Context context = ProcessManager.getContext();
        IListableDataModel.UserFriendlyDescription description = new IListableDataModel.UserFriendlyDescription();
        if (isAccessGrantedNotification()) {
            description.title = context.getString(R.string.notifs_access_granted_title);
            description.subTitle = context.getString(R.string.notifs_access_granted_msg, getDocName());
        } else if (isAccessRequestedNotification()) {
            description.title = context.getString(R.string.notifs_access_requested_title);
            // A null reqDocName picks the two-argument request message; otherwise the
            // three-argument message also names the requested document alongside docName.
            if (getReqDocName() == null) {
                description.subTitle = context.getString(R.string.notifs_access_requested_msg, getActionUser(), getDocName());
            } else {
                description.subTitle = context.getString(R.string.notifs_access_requested_changed_msg, getActionUser(), getReqDocName(), getDocName());
            }
        } else if (isAccessRevokedNotification()) {
            description.title = context.getString(R.string.notifs_access_revoked_title);
            description.subTitle = context.getString(R.string.notifs_access_revoked_msg, getActionUser(), getDocName());
        } else if (isDocLockedNotification()) {
            description.title = context.getString(R.string.notifs_file_locked_title);
            description.subTitle = context.getString(R.string.notifs_file_locked_msg, getDocName());
        } else if (isDocUnlockedNotification()) {
            description.title = context.getString(R.string.notifs_file_unlocked_title);
            description.subTitle = context.getString(R.string.notifs_file_unlocked_msg, getDocName());
        } else if (isViewDocNotification()) {
            description.title = context.getString(R.string.notifs_file_viewed_title);
            description.subTitle = context.getString(R.string.notifs_file_viewed_msg, getUsername(), getDocName());
        } else if (isRequestLogs()) {
            description.title = context.getString(R.string.notifs_request_logs_title);
            description.subTitle = context.getString(R.string.notifs_request_logs_msg, getUsername());
        } else {
            // A null or unrecognised type ends here with a fixed English literal rather than a
            // string resource, so this text is not localised.
            description.title = "Unknown Notification";
            description.subTitle = "Unknown Notification";
        }
        return description;
    }

    /**
     * The order of these writes defines the wire format the Parcel constructor reads back; aps and
     * deviceId are not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.selsafen.username);
        parcel.writeString(this.selsafen.docId);
        parcel.writeString(this.selsafen.docName);
        parcel.writeString(this.selsafen.reqDocName);
        parcel.writeString(this.selsafen.type);
        parcel.writeString(this.selsafen.actor);
        parcel.writeString(this.selsafen.requestor);
        parcel.writeString(this.selsafen.grantor);
        parcel.writeString(this.selsafen.revoker);
        parcel.writeString(this.selsafen.accountId);
        parcel.writeString(this.databaseId);
        parcel.writeInt(this.systemNotificationId);
        parcel.writeSerializable(this.createdAt);
    }

    @Override
    public String getSearchableString() {
        IListableDataModel.UserFriendlyDescription description = getUserFriendlyDescription();
        // No separator is inserted, so title "A" and subtitle "B" give "AB", and a search term can
        // match across the boundary.
        return description.title + description.subTitle;
    }

    /**
     * Looks up the IdentityManager singleton by selsafen.accountId on each call; nothing is cached
     * in this object.
     */
    public Identity getIdentity() {
        return IdentityManager.getInstance().get(this.selsafen.accountId);
    }

    public String getDeviceId() {
        return this.selsafen.deviceId;
    }

    /**
     * Returning 0 reports that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
