/*
 * Wraps a secure mail for sending as JSON, adding the reply address, key-service token, body
 * format and the attachment list at top level. fromJson copies that top-level list back into the
 * nested mail, so the two stay in step after a round trip.
 */
package com.lordemex.common.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;

import java.util.List;

public class ConnectorSecureMailModel {
    @SerializedName("bodyFormat")
    public String bodyFormat;

    @SerializedName("keyServiceToken")
    public String keyServiceToken;

    @SerializedName("replyTo")
    public String replyTo;

    @SerializedName("secureMail")
    private SecureMailModel mail;

    @SerializedName("attachments")
    List<SecureMailModel.AttachmentNameAndId> attachmentNameAndIdList;

    public ConnectorSecureMailModel(SecureMailModel secureMailModel, String keyServiceToken) {
        this.mail = secureMailModel;
        this.replyTo = secureMailModel.sender;
        this.keyServiceToken = keyServiceToken;
        this.attachmentNameAndIdList = secureMailModel.localAttachmentNameAndIdList;
        // The body format set here is always the name of BodyFormatHtml, whatever the source mail
        // holds.
        this.bodyFormat = SecureMailContainer.BodyFormat.BodyFormatHtml.name();
    }

    public static ConnectorSecureMailModel fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();
        ConnectorSecureMailModel mail = gson.fromJson(jsonString, ConnectorSecureMailModel.class);
        SecureMailModel mailModel = mail.mail;
        // A payload without a secureMail object leaves mail null, so the copy is skipped.
        if(mailModel != null) {
            mailModel.localAttachmentNameAndIdList = mail.attachmentNameAndIdList;
        }
        return mail;
    }

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
