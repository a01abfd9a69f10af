package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * This class has no fields, so any JSON object parses to an empty instance. Null or empty input
 * gives null.
 */
public class DenyAccessResponse {

    public static DenyAccessResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        DenyAccessResponse denyAccessResponse = gson.fromJson(jsonString, DenyAccessResponse.class);

        return denyAccessResponse;
    }

}
