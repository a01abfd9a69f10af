/*
 * Parses a device-update reply with Gson into a class that declares no fields, so no reply values
 * are kept.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DeviceUpdateResponse {

    public static DeviceUpdateResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        DeviceUpdateResponse response = gson.fromJson(jsonString, DeviceUpdateResponse.class);

        return response;
    }

}
