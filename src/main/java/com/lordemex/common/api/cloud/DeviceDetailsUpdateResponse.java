/*
 * Turns a device-details update reply into an object with Gson. The class declares no fields, so
 * no reply values are kept.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DeviceDetailsUpdateResponse {

    public static DeviceDetailsUpdateResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        DeviceDetailsUpdateResponse response = gson.fromJson(jsonString, DeviceDetailsUpdateResponse.class);

        return response;
    }

}
