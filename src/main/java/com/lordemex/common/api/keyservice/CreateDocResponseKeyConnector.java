/*
 * Holds the JSON reply of the document-key creation call. Gson fills each public field from the
 * JSON name in its SerializedName annotation, and fromJson builds a new default Gson instance on
 * every call.
 */
package com.lordemex.common.api.keyservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class CreateDocResponseKeyConnector {
    @SerializedName("key")
    public String key;

    @SerializedName("docId")
    public String docId;

    @SerializedName("id")
    public String id;

    @SerializedName("tenantId")
    public String tenantId;

    @SerializedName("docName")
    public String docName;

    @SerializedName("author")
    public String author;

    @SerializedName("docHash")
    public String docHash;

    public static CreateDocResponseKeyConnector fromJson(String json) {
        Gson gson;
        GsonBuilder gsonBld = new GsonBuilder();
        gson = gsonBld.create();
        return gson.fromJson(json, CreateDocResponseKeyConnector.class);
    }

}
