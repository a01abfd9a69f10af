/*
 * Represents one secure mail: Gson-mapped header fields (ids, sender, subject, recipients,
 * attachments, thread and policy ids) plus local account, read and favorite state and the path of
 * its container file. open lazily creates a SecureMailContainer on that path and caches it until
 * close releases it, so callers pair the two calls. Between Android components it travels as a
 * Parcel, where CREATOR reads back the sequence writeToParcel emits. save hands the model to
 * SecureMailManager only once a file path is set.
 */
package com.lordemex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;

import java.util.ArrayList;
import java.util.List;

public class SecureMailModel extends BaseDocModel implements Parcelable {
    private String accountId;
    private boolean isRead;
    private boolean isFavorite;
    /**
     * Also serves as this model's id: getId returns this field instead of the base id.
     */
    @SerializedName("mailId")
    public String mailId;

    @SerializedName("mailDocId")
    public String mailDocId;

    @SerializedName("sender")
    public String sender;
    @SerializedName("subject")
    public String subject;
    @SerializedName("created")
    public String created;
    @SerializedName("toRecipients")
    public List<String> toRecipients;
    @SerializedName("ccRecipients")
    public List<String> ccRecipients;
    @SerializedName("bccRecipients")
    public List<String> bccRecipients;
    /**
     * Cached container opened on the file path; null until open and again after close.
     */
    private SecureMailContainer container;

    /**
     * The first seven strings feed the constructor as accountId, mailId, mailDocId, sender,
     * subject, created and path. Because writeToParcel sends getId() third, mailDocId first
     * receives the mail id and is then overwritten by the real mailDocId read after threadId.
     */
    public static final Creator<SecureMailModel> CREATOR = new Creator<SecureMailModel>() {
        @Override
        public SecureMailModel createFromParcel(Parcel source) {
            SecureMailModel createdSecureMailModel = new SecureMailModel(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    RoleModel.parseValue(source.readInt()));
            createdSecureMailModel.setFavorite(source.readInt() == 1);
            createdSecureMailModel.parentMailId = source.readString();
            createdSecureMailModel.threadId = source.readString();
            createdSecureMailModel.mailDocId = source.readString();
            createdSecureMailModel.policyId = source.readString();
            // Lists are allocated first because readList appends into an existing list rather than
            // returning one.
            createdSecureMailModel.toRecipients = new ArrayList<>();
            createdSecureMailModel.ccRecipients = new ArrayList<>();
            createdSecureMailModel.bccRecipients = new ArrayList<>();
            createdSecureMailModel.attachments = new ArrayList<>();

            source.readList(createdSecureMailModel.toRecipients, SecureMailModel.class.getClassLoader());
            source.readList(createdSecureMailModel.ccRecipients, SecureMailModel.class.getClassLoader());
            source.readList(createdSecureMailModel.bccRecipients, SecureMailModel.class.getClassLoader());
            source.readList(createdSecureMailModel.attachments, SecureMailModel.class.getClassLoader());

            // Empty lists are turned into null, so a list parcelled as either null or empty comes
            // back as null; hasAttachments checks for both.
            if (createdSecureMailModel.toRecipients.size() == 0)
                createdSecureMailModel.toRecipients = null;
            if (createdSecureMailModel.ccRecipients.size() == 0)
                createdSecureMailModel.ccRecipients = null;
            if (createdSecureMailModel.bccRecipients.size() == 0)
                createdSecureMailModel.bccRecipients = null;
            if (createdSecureMailModel.attachments.size() == 0)
                createdSecureMailModel.attachments = null;

            return createdSecureMailModel;
        }

        @Override
        public SecureMailModel[] newArray(int size) {
            return new SecureMailModel[size];
        }
    };

    @SerializedName("type")
    public String type;

    @SerializedName("policyId")
    public String policyId;

    @SerializedName("parentMailId")
    public String parentMailId;

    @SerializedName("threadId")
    public String threadId;

    @SerializedName("attachments")
    public List<String> attachments;

    /**
     * Gson skips transient fields by default, and writeToParcel does not write this list, so it
     * exists only in memory.
     */
    public transient List<AttachmentNameAndId> localAttachmentNameAndIdList;

    /**
     * mailId doubles as the base id, and the path and created string also go to the base class.
     */
    public SecureMailModel(String accountId, String mailId, String mailDocId, String sender, String subject, String created, String absolutePath, RoleModel role) {
        super(mailId, absolutePath, created);
        this.mailDocId = mailDocId;
        this.mailId = mailId;
        this.accountId = accountId;
        this.sender = sender;
        this.subject = subject;
        this.created = created;
        setRole(role);
    }

    /**
     * The base id becomes the master identity's id, so a master identity must exist. mailId stays
     * null, so getId returns null until it is assigned.
     */
    public SecureMailModel() {
        super(IdentityManager.getInstance().getMasterIdentity().getId(), null, null);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getId() {
        return mailId;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean hasAttachments() {
        return attachments != null && attachments.size() > 0;
    }

    /**
     * Repeated calls return the same container until close runs.
     */
    public SecureMailContainer open() {
        if (container == null) {
            container = new SecureMailContainer(getFilePath());
        }
        return container;
    }

    /**
     * Does nothing when no container is open; clearing the field lets a later open build a fresh
     * container.
     */
    public void close() {
        if (container != null) {
            container.close();
            container = null;
        }
    }

    /**
     * Returns false without contacting the manager when the path is null or empty.
     */
    public boolean save() {
        if (getFilePath() == null || getFilePath().isEmpty()) return false;
        return SecureMailManager.getInstance().save(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(mailId);
        dest.writeString(getId());
        dest.writeString(sender);
        dest.writeString(subject);
        dest.writeString(created);
        dest.writeString(getFilePath());
        dest.writeInt(getRole().ordinal());
        dest.writeInt(isFavorite ? 1 : 0);
        dest.writeString(parentMailId);
        dest.writeString(threadId);
        dest.writeString(mailDocId);
        dest.writeString(policyId);
        dest.writeList(toRecipients);
        dest.writeList(ccRecipients);
        dest.writeList(bccRecipients);
        dest.writeList(attachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Identity getIdentity() {
        // Looks up the identity by the accountId field, not by the base id.
        return IdentityManager.getInstance().get(accountId);
    }

    @Override
    public boolean isAccessControlOnlyFormat() {
        // Returns false for every mail, so a mail is never treated as access-control-only.
        return false;
    }

    /**
     * One attachment's id, display name, content id and whether it should be secured; parcelled as
     * three strings followed by an int flag.
     */
    public static class AttachmentNameAndId implements Parcelable {
        @SerializedName("id")
        private final String id;
        @SerializedName("name")
        private final String name;
        @SerializedName("contentId")
        private final String contentId;
        @SerializedName("shouldSecure")
        //whether this attachment should be secured or not
        private final boolean shouldSecure;

        public AttachmentNameAndId(final String id, final String name, final String contentId, final boolean shouldSecure) {
            this.id = id;
            this.name = name;
            this.contentId = contentId;
            this.shouldSecure = shouldSecure;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContentId() {
            return contentId;
        }

        public boolean shouldSecure() {
            return shouldSecure;
        }

        public static Parcelable.Creator<AttachmentNameAndId> CREATOR = new Parcelable.Creator<AttachmentNameAndId>() {
            public AttachmentNameAndId createFromParcel(Parcel in) {
                // Reads in the same order writeToParcel writes; shouldSecure is true only for an
                // int of exactly 1.
                return new AttachmentNameAndId(in.readString(), in.readString(), in.readString(), in.readInt() == 1);
            }
            public AttachmentNameAndId[] newArray(int size) {
                return new AttachmentNameAndId[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeString(name);
            parcel.writeString(contentId);
            parcel.writeInt(shouldSecure ? 1 : 0);
        }

        @Override
        public String toString() {
            return id + ":" + name;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }




}
