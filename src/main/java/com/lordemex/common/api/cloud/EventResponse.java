/*
 * Parses an event reply with Gson into a class that declares no fields, so no reply values are
 * kept.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class EventResponse {

    public static EventResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        EventResponse eventResponse = gson.fromJson(jsonString, EventResponse.class);

        return eventResponse;
    }

}
