/*
 * Represents a mail recipient exchanged with the JavaScript composer as JSON, carrying the address
 * both in the inherited address field and in its own mailbox field. getMail and fromJson copy
 * whichever of the two is filled into the empty one, so either JSON shape yields a usable address.
 * The static helpers convert between recipient lists and plain address strings.
 */
package com.selsafen.android.ui.jsmail;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.sdk.internal.securemail.MailHeaders.MailRecipient;

import java.util.ArrayList;
import java.util.List;

public class JSContact extends MailRecipient {

    /**
     * Serialized under the key mailbox; it duplicates the inherited address, so JSON from the
     * composer may supply either one.
     */
    @SerializedName("mailbox")
    private String mailbox;

    public JSContact(String mailbox, String name) {
        // The parent constructor takes the name first and the mailbox second, the reverse of this
        // constructor's parameter order.
        super(name, mailbox);
        this.mailbox = mailbox;
    }

    /**
     * Syncs the two fields as a side effect before returning; if both are empty, the result is
     * whatever address holds, which may be null or empty.
     */
    public String getMail() {
        if (TextUtils.isEmpty(this.mailbox) && !TextUtils.isEmpty(address)) {
            this.mailbox = address;
        }
        if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(this.mailbox)) {
            address = this.mailbox;
        }

        return this.address;
    }

    public String getName() {
        return this.displayName;
    }

    public static JSContact fromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        JSContact contact = gson.fromJson(json, JSContact.class);

        if (TextUtils.isEmpty(contact.mailbox) && !TextUtils.isEmpty(contact.address)) {
            contact.mailbox = contact.address;
        }
        if (!TextUtils.isEmpty(contact.mailbox) && TextUtils.isEmpty(contact.address)) {
            contact.address = contact.mailbox;
        }
        return contact;
    }

    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.toJson(this);
    }

    public static String toJson(List<JSContact> contacts) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.toJson(contacts);
    }

    /**
     * Returns null, not an empty list, when the input is null or empty; JSContact entries go
     * through getMail, so a contact with only a mailbox still contributes its address.
     */
    public static List<String> toMailAddresses(List<? extends MailRecipient> recipients) {
        List<String> strRecipients = null;
        if (recipients != null && recipients.size() > 0) {
            strRecipients = new ArrayList<>();
            for (MailRecipient recipient : recipients) {
                if (recipient instanceof JSContact) {
                    strRecipients.add(((JSContact)recipient).getMail());
                } else {
                    strRecipients.add(recipient.address);
                }
            }
        }
        return strRecipients;
    }

    /**
     * Follows the same null-for-empty rule as toMailAddresses; each display name is looked up
     * through EmailUtils.getName with the given context.
     */
    public static List<JSContact> fromMailAddresses(Context context, String[] mailAddresses) {
        List<JSContact> recipients = null;
        if (mailAddresses != null && mailAddresses.length > 0) {
            recipients = new ArrayList<>();
            for (String mailAddress : mailAddresses) {
                recipients.add(new JSContact(mailAddress, EmailUtils.getName(context, mailAddress)));
            }
        }
        return recipients;
    }

}
