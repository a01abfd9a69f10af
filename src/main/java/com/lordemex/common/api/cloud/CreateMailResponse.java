/*
 * Gson model for the create-mail reply, implementing the same key-holder interfaces as the
 * document reply. fromJson registers a deserializer so the org.json field attachmentAccessResponse
 * can be filled. Accessors over secureMail throw NoMailException when the mail object is missing.
 * CreateMailRequest replaces keyServiceToken and the metadata tokens with decrypted values after
 * parsing.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.interfaces.ICreateKeyResponse;
import com.lordemex.common.interfaces.IKeyServiceTokenProvider;
import com.lordemex.common.models.SecureMailModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

@SuppressWarnings("unused")
public class CreateMailResponse implements IKeyServiceTokenProvider, ICreateKeyResponse {

    /**
     * Thrown by every secureMail accessor when the reply has no "secureMail" object.
     */
    public static class NoMailException extends Exception {
        NoMailException() {
            super("SecureMail is null");
        }
    }

    public static class NoKeyError extends Exception { }

    @SerializedName("secureMail")
    public SecureMailModel secureMail;

    @SerializedName("metadata")
    public MailResponseMetadata metadata;

    /**
     * An org.json JSONObject, which needs JSON_OBJECT_DESERIALIZER to be built from the Gson tree.
     */
    @SerializedName("attachmentAccessResponse")
    public JSONObject attachmentAccessResponse;

    @SerializedName("keyServiceToken")
    public String keyServiceToken;

    private String key;

    /**
     * Turns the Gson element back into JSON text and parses it with org.json. A JSONException is
     * wrapped in JsonParseException, so the failure travels up through Gson.fromJson.
     */
    static final JsonDeserializer<JSONObject> JSON_OBJECT_DESERIALIZER =
            new JsonDeserializer<JSONObject>() {
                @Override
                public JSONObject deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException {
                    try {
                        return new JSONObject(json.toString());
                    } catch (JSONException e) {
                        throw new JsonParseException(e);
                    }
                }
            };

    public static CreateMailResponse fromJson(String json){
        // The adapter applies only to JSONObject fields. Everything else is mapped by reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, JSON_OBJECT_DESERIALIZER)
                .create();
        return gson.fromJson(json, CreateMailResponse.class);
    }

    public String getMailId() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.mailId;
    }

    public String getParentMailId() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.parentMailId;
    }

    public String getThreadId() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.threadId;
    }

    public String getMailDocId() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.mailDocId;
    }

    /**
     * Copies the recipient list into an array sized exactly to that list, and likewise for cc and
     * bcc below.
     */
    public String[] getToArray() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.toRecipients.toArray(new String[secureMail.toRecipients.size()]);
    }

    public String[] getCcArray() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.ccRecipients.toArray(new String[secureMail.ccRecipients.size()]);
    }

    public String[] getBccArray() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.bccRecipients.toArray(new String[secureMail.bccRecipients.size()]);
    }

    public String getSubject() throws NoMailException {
        if (secureMail == null)
            throw new NoMailException();

        return secureMail.subject;
    }

    @Override public String getKeyToken() {
        return keyServiceToken;
    }

    public String getKey() throws NoKeyError {
        if (key == null)
            throw new NoKeyError();

        return key;
    }

    @Override public void setKey(String key) {
        this.key = key;
    }

    /**
     * Unlike getMailDocId, returns null instead of throwing when secureMail is missing. The key's
     * object is the mail document, not mailId.
     */
    @Override public String getObjectId() {
        if (secureMail != null)
            return secureMail.mailDocId;

        return null;
    }

    @Override public void setKeyServiceToken(String token) {
        keyServiceToken = token;
    }

    /**
     * Holds extra service tokens, which CreateMailRequest decrypts in place when they are
     * non-empty.
     */
    public static class MailResponseMetadata {
        @SerializedName("keyServiceToken")
        public String keyServiceToken;

        @SerializedName("emcServiceToken")
        public String emcServiceToken;

        /**
         * A plain Gson instance is enough here, since this class has only String fields.
         */
        public static MailResponseMetadata fromJson(String json){
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(json, MailResponseMetadata.class);
        }
    }
}
