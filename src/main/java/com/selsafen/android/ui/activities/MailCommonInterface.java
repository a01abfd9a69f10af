/*
 * Declares the contract between a secure-mail screen and its helpers: shared intent or bundle keys
 * for composing, replying and forwarding, the attachment actions, and accessors for the mail
 * container and its attachments.
 */
package com.selsafen.android.ui.activities;

import com.lordemex.sdk.internal.securemail.AttachmentInfo;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;

public interface MailCommonInterface {

    String BODY = "body";
    String ORIGINATOR = "originator";
    String VMAIL = "vmail";
    String VMAIL_POLICY = "vmail_policy";
    String VMAIL_KEY = "vmail_key";
    String IS_FORWARD = "is_forward";
    String TO_ADDRESS = "to_address";
    String CC_ADDRESS = "cc_address";
    String REPLY_ALL = "reply_all";
    String SUBJECT = "subject";
    String FORWARD_INCLUDE_RECEPIENTS = "forward_include_recepients";
    String IDENTITY = "Identity";

    /**
     * The actions a caller can request through onAttachmentAction for a single attachment.
     */
    public  enum  AttachmentAction { SHOW, DOWNLOAD, REMOVE };

    MailContainer getContainerViewHolder();
    SecureMailContainer getMailContainer();
    String getAtachment(AttachmentInfo attachmentInfo);
    void onAttachmentAction(AttachmentAction action, AttachmentInfo attachmentInfo);




}
