/*
 * Pairs a document id with a key string and converts it to and from JSON through Gson, using the
 * keys docId and key.
 */
package com.lordemex.common.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class KeyEntry {
    @SerializedName("docId")
    public String docId;

    @SerializedName("key")
    public String key;

    public static KeyEntry fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonString, KeyEntry.class);
    }

    public String toJson() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
