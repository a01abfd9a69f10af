/*
 * Gson model for the document-creation reply that also serves as a key holder through its two
 * interfaces. getObjectId exposes the docId, getKeyToken exposes the service token, which
 * CreateDocRequest may already have decrypted, and setKey/getKey store a key supplied later.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.interfaces.ICreateKeyResponse;
import com.lordemex.common.interfaces.IKeyServiceTokenProvider;

@SuppressWarnings("unused")
public class CreateDocResponse implements IKeyServiceTokenProvider, ICreateKeyResponse {
    @SerializedName("docId")
    public String docId;

    @SerializedName("docName")
    public String docName;

    @SerializedName("docHash")
    public String docHash;

    /**
     * After CreateDocRequest parses the reply, this holds the decrypted token whenever a session
     * manager was present.
     */
    @SerializedName("keyServiceToken")
    public String keyServiceToken;

    @SerializedName("id")
    public String id;

    @SerializedName("author")
    public String author;

    @SerializedName("tenantId")
    public String tenantId;

    private String key;

    public static CreateDocResponse fromJson(String json){
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, CreateDocResponse.class);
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
     * The object this key belongs to is the document, identified by docId.
     */
    @Override public String getObjectId() {
        return docId;
    }

    @Override
    public void setKeyServiceToken(String token) {
        keyServiceToken = token;
    }

    public static class NoKeyError extends Exception { }

}
