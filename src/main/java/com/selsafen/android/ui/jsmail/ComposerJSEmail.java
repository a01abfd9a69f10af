/*
 * Models the JSON document exchanged with the compose editor through Gson, with each field's JSON
 * key fixed by @SerializedName. A ComposerJSEmail carries the load type and a ComposerSecureMail
 * holding headers, bodies and attachments. It also carries key, recipients, senders, authenticated
 * user, copy-paste policy and inline attachments. The load type is kept as the editor's camelCase
 * string and converted to and from MailComposeLoadTypes by enumToString and stringToEnum. toJson
 * writes nulls explicitly, and fromJson rebuilds the object from such text.
 */
package com.selsafen.android.ui.jsmail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.sdk.internal.securemail.MailHeaders;
import com.lordemex.sdk.internal.securemail.MailMetadata;
import com.lordemex.sdk.internal.securemail.SecureMailContainer;

import java.util.ArrayList;
import java.util.List;

public class ComposerJSEmail {

    /**
     * Stored as a string rather than the enum so Gson writes the editor's spelling, e.g.
     * "replyAll".
     */
    @SerializedName("type")
    private String type = enumToString(MailComposeLoadTypes.NEW);// new, view, reply, replyAll, forward
    @SerializedName("mail")
    private ComposerSecureMail mail;
    /**
     * True only via the new-mail constructor; the other constructors leave it false.
     */
    @SerializedName("owner")
    private boolean isOwner;
    @SerializedName("key")
    private String key;
    @SerializedName("recipients")
    private List<? extends MailHeaders.MailRecipient> recipients = new ArrayList<>();
    @SerializedName("senders")
    private List<JSSender> senders = new ArrayList<>();
    @SerializedName("authenticatedUser")
    private JSSender authenticatedUser;
    @SerializedName("applyPolicies")
    private ApplyPolicies applyPolicies = null;
    /**
     * Final and constant, so every serialized object carries "Android" and getSource returns it.
     */
    @SerializedName("source")
    private final String source = "Android";
    @SerializedName("inlineAttachmentData")
    private List<InlineAttachment> inlineAttachmentData = new ArrayList<InlineAttachment>();

    // Use this for 'New' mail
    ComposerJSEmail(MailHeaders.MailRecipient from) {
        type = enumToString(MailComposeLoadTypes.NEW);
        // Starts from empty headers with only the sender set; see
        // ComposerMailHeaders(MailRecipient).
        mail = new ComposerSecureMail(from);
        isOwner = true;
        applyPolicies = new ApplyPolicies("ALLOW");
    }

    // Use this for 'Reply', 'Reply All', 'Forward', etc
    ComposerJSEmail(MailComposeLoadTypes loadType, MailHeaders.MailRecipient from) {
        // Same as the new-mail case except for the chosen type and that isOwner is left false.
        type = enumToString(loadType);
        mail = new ComposerSecureMail(from);
        applyPolicies = new ApplyPolicies("ALLOW");
    }

    // Use this constructor to create your object that will be json encoded
    ComposerJSEmail(MailComposeLoadTypes loadType, ComposerSecureMail vcsmailMessage, String encryptKey,
            List<MailHeaders.MailRecipient> recipients, String t, List<JSSender> senders) {
        // Lists are stored as given, not copied, so later changes by the caller show up in the
        // JSON.
        type = enumToString(loadType);
        mail = vcsmailMessage;
        key = encryptKey;
        this.recipients = recipients;
        this.senders = senders;
        applyPolicies = new ApplyPolicies("ALLOW");
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setMail(ComposerSecureMail mail) {
        this.mail = mail;
    }

    public ComposerSecureMail getMail() {
        return mail;
    }

    public void setRecipients(List<? extends MailHeaders.MailRecipient> recipients) {
        this.recipients = recipients;
    }

    public List<? extends MailHeaders.MailRecipient> getRecipients() {
        return recipients;
    }

    public void setSenders(List<JSSender> senders) {
        this.senders = senders;
    }

    public List<JSSender> getSenders() {
        return senders;
    }

    // new, view, reply, replyAll, forward
    public void setType(MailComposeLoadTypes t) {
        type = enumToString(t);
    }

    public MailComposeLoadTypes getType() {
        return stringToEnum(type);
    }

    public void setCopyPaste(String c) {
        // Replaces the whole policy object; the value becomes copyPaste in the JSON.
        applyPolicies = new ApplyPolicies(c);
    }

    public ApplyPolicies getCopyPaste() {
        return applyPolicies;
    }

    /**
     * Parses text of the shape toJson produces; the type string must be one stringToEnum can map
     * back when getType is called.
     */
    public static ComposerJSEmail fromJson(String json) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.fromJson(json, ComposerJSEmail.class);
    }

    public String toJson() {
        // serializeNulls makes unset fields such as key or authenticatedUser appear as null
        // instead of being omitted.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(this);
    }

    public void setApplyPolicies(ApplyPolicies applyPolicies) {
        this.applyPolicies = applyPolicies;
    }

    public ApplyPolicies getApplyPolicies() {
        return applyPolicies;
    }

    public void setAuthenticatedUser(JSSender authenticatedUser) {
        this.authenticatedUser = authenticatedUser;
    }

    public JSSender getAuthenticatedUser() {
        return authenticatedUser;
    }

    private static String enumToString(MailComposeLoadTypes loadType) {
        // Lower-cases the name and turns one underscore into camelCase: REPLY_ALL becomes
        // "reply_all", splits into "reply" and "all", and 'a' minus 32 gives 'A', yielding
        // "replyAll"; names without an underscore, such as FORWARD, just become "forward".
        String jsString = loadType.name().toLowerCase();
        if (jsString.contains("_")) {
            String[] s = jsString.split("_");
            jsString = s[0] + (char) ((int) s[1].charAt(0) - 32) + s[1].substring(1);
        }
        return jsString;
    }

    private static MailComposeLoadTypes stringToEnum(String jsString) {
        char[] saFinal;
        // Reverses enumToString: an upper-case letter adds one slot for the inserted underscore.
        // Every character below 'a' (97) becomes '_' followed by its lower-case form, so
        // "replyAll" (8 chars, 9 slots) becomes "reply_all", then "REPLY_ALL" for valueOf; a
        // string naming no constant makes valueOf throw IllegalArgumentException.
        if (jsString.matches(".*[A-Z].*")) {
            saFinal = new char[jsString.length() + 1];
        }
        else {
            saFinal = new char[jsString.length()];
        }
        int i = 0;
        for (int c : jsString.toCharArray()) {
            if (c < 97) {
                saFinal[i++] = '_';
                c = c + ('a' - 'A');
            }
            saFinal[i++] = (char) c;
        }
        jsString = new String(saFinal);
        return MailComposeLoadTypes.valueOf(jsString.toUpperCase());
    }

    /**
     * The mail payload; its JSON keys are file-like names such as "headers.json" and "body.html",
     * and each body defaults to an empty string.
     */
    public static class ComposerSecureMail {
        @SerializedName("headers.json")
        private ComposerMailHeaders headers;
        @SerializedName("metadata.json")
        private MailMetadata metadata = MailMetadata.fromJson("");
        @SerializedName("body.html")
        private String htmlBody = "";
        @SerializedName("body.txt")
        private String txtBody = "";
        @SerializedName("body.rtf")
        private String rtfBody = "";
        @SerializedName("attachments.json")
        private List<ComposerJsAttachment> attachments;

        ComposerSecureMail(MailHeaders.MailRecipient from) {
            headers = new ComposerMailHeaders(from);
        }

        /**
         * The body argument fills only the HTML body; the text and RTF bodies stay empty.
         */
        public ComposerSecureMail(MailMetadata metadata, ComposerMailHeaders headers, String body,
                List<ComposerJsAttachment> attachments) {
            this.metadata = metadata;
            this.headers = headers;
            htmlBody = body;
            this.attachments = attachments;
        }

        public void setAttachments(List<ComposerJsAttachment> attachments) {
            this.attachments = attachments;
        }

        public List<ComposerJsAttachment> getAttachments() {
            return attachments;
        }

        public void setHtmlBody(String body) {
            htmlBody = body;
        }

        public String getHtmlBody() {
            return htmlBody;
        }

        public void setRtfBody(String body) {
            rtfBody = body;
        }

        public String getRtfBody() {
            return rtfBody;
        }

        public void setTxtBody(String body) {
            txtBody = body;
        }

        public String getTxtBody() {
            return txtBody;
        }

        public void setHeaders(MailHeaders headers) {
            // A ComposerMailHeaders is kept as the same object; any other MailHeaders is copied
            // into a new one, which starts with an empty BCC list.
            if (headers instanceof ComposerMailHeaders) {
                this.headers = (ComposerMailHeaders) headers;
            }
            else {
                this.headers = new ComposerMailHeaders(headers);
            }
        }

        public ComposerMailHeaders getHeaders() {
            return headers;
        }

        public void setMetadata(MailMetadata metadata) {
            this.metadata = metadata;
        }

        public MailMetadata getMetadata() {
            return metadata;
        }
        public static ComposerSecureMail fromJson(String json) {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(json, ComposerSecureMail.class);
        }

        public String toJson() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }

    /**
     * Adds a BCC list to MailHeaders; after either constructor the to, cc and BCC lists and the
     * subject are non-null.
     */
    public static class ComposerMailHeaders extends MailHeaders {
        @SerializedName("bccRecipients")
        private List<MailHeaders.MailRecipient> bccRecipients = new ArrayList<MailHeaders.MailRecipient>(); // Used for BCC'ing

        public ComposerMailHeaders(MailHeaders.MailRecipient from) {
            subject = "";
            fromRecipient = from;
            this.toRecipients = new ArrayList<MailHeaders.MailRecipient>();
            this.ccRecipients = new ArrayList<MailHeaders.MailRecipient>();
            // The body format is stored as the enum's ordinal, the same form the copying
            // constructor takes from getBodyFormat().
            bodyFormat = SecureMailContainer.BodyFormat.BodyFormatHtml.ordinal();
            bccRecipients = new ArrayList<MailHeaders.MailRecipient>();
        }

        public ComposerMailHeaders(MailHeaders headers) {
            toRecipients = headers.getToRecipients();
            if (toRecipients == null) {
                toRecipients = new ArrayList<MailHeaders.MailRecipient>();
            }
            ccRecipients = headers.getCcRecipients();
            if (ccRecipients == null) {
                ccRecipients = new ArrayList<MailHeaders.MailRecipient>();
            }
            subject = headers.getSubject();
            if (subject == null) {
                subject = "";
            }
            date = headers.getDate();
            bodyFormat = headers.getBodyFormat().ordinal();
            fromRecipient = headers.getFromRecipient();
            // With no structured sender, one is built from getFrom() with an empty first argument.
            if (fromRecipient == null) {
                fromRecipient = new MailHeaders.MailRecipient("", headers.getFrom());
            }
            // BCC is never copied from the source headers; it always starts empty.
            bccRecipients = new ArrayList<MailHeaders.MailRecipient>();
        }

        public void setBccRecipients(List<MailRecipient> bccRecipients) {
            this.bccRecipients = bccRecipients;
        }

        public List<MailRecipient> getBccRecipients() {
            return bccRecipients;
        }

        public void setToRecipients(List<MailRecipient> toRecipients) {
            this.toRecipients = toRecipients;
        }

        public void setCCRecipients(List<MailRecipient> ccRecipients) {
            this.ccRecipients = ccRecipients;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }

    public static class ApplyPolicies {
        @SerializedName("copyPaste")
        public String copyPaste;

        /**
         * key is the copyPaste value; the constructors in this class pass "ALLOW".
         */
        public ApplyPolicies(String key) {
            copyPaste = key;
        }
    }

    public static class InlineAttachment {
        @SerializedName("contentId")
        public final String contentId;
        @SerializedName("attachmentData")
        public final String attachmentData;
        @SerializedName("mimeType")
        public final String mimeType;

        /**
         * Package-private, so inline attachments are built inside this package and then set
         * through setInlineAttachmentData.
         */
        InlineAttachment(String contentId, String attachmentData, String mimeType) {
            this.attachmentData = attachmentData;
            this.contentId = contentId;
            this.mimeType = mimeType;
        }
    }

    public void setInlineAttachmentData(List<InlineAttachment> inlineAttachmentData) {
        this.inlineAttachmentData = inlineAttachmentData;
    }

    public String getSource() {
        return source;
    }

    /**
     * Each constant maps to the editor string produced by enumToString: NEW "new", REPLY "reply",
     * REPLY_ALL "replyAll", FORWARD "forward", VIEW "view".
     */
    enum MailComposeLoadTypes {
        NEW, REPLY, REPLY_ALL, FORWARD, VIEW;
    }
}
