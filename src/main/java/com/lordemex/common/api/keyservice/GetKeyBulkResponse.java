/*
 * Typed list of KeyEntry objects, so Gson can read a top-level JSON array straight into it.
 * fromJson makes a fresh default Gson on every call.
 */
package com.lordemex.common.api.keyservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordemex.common.models.KeyEntry;

import java.util.ArrayList;

public class GetKeyBulkResponse extends ArrayList<KeyEntry>
{
    private static final long serialVersionUID = 1L;

    public static GetKeyBulkResponse fromJson(String json) {
        Gson gson;
        GsonBuilder gsonBld = new GsonBuilder();
        gson = gsonBld.create();
        return gson.fromJson(json, GetKeyBulkResponse.class);
    }
}
