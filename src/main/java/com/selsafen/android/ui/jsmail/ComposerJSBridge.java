/*
 * Holds the string constants shared between the native compose screen and its JavaScript editor: a
 * URL scheme, event names and script call templates.
 */
package com.selsafen.android.ui.jsmail;

public interface ComposerJSBridge {

    public final static String SCHEME = "verasecuremail://";

    /**
     * Event names the editor page can raise, kept as plain strings.
     */
    public abstract interface UrlEvents {
        public final static String ACTION_ATTACHMENT_CLICKED = "viewAttachment";
        public final static String ACTION_ADD_ATTACHMENT = "addAttachment";

        public final static String CHANGE_SENDER = "senderChanged";
        public final static String HOST_LOADED = "loaded";
        public final static String ACTION_FORWARD = "forward";
        public final static String ACTION_REPLY = "reply";
        public final static String ACTION_REPLY_ALL = "replyAll";
    }

    public abstract interface JSFunctions {
        /**
         * Templates for String.format: each %s is replaced by the call's argument text, and
         * ADD_ATTACHMENT wraps it in square brackets so the argument lands inside an array
         * literal.
         */
        public final static String LOAD_MAIL = "maileditor.compose(%s)";
        public final static String ADD_ATTACHMENT= "maileditor.addAttachment([%s])";
        public final static String GET_SENDER = "maileditor.getSender()";
        public final static String GET_MAIL = "maileditor.getMail()";
        public final static String GET_CLICKED_ATTACHMENT = "maileditor.viewAttachment()";
    }
}
