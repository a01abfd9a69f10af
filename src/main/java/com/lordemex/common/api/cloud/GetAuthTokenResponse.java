/*
 * Maps the token reply's username, userToken and canProtect keys onto public fields with Gson.
 * Keys missing from the JSON leave the strings null and canProtect false.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class GetAuthTokenResponse {

    @SerializedName("username")
    public String username;

    @SerializedName("userToken")
    public String userToken;

    @SerializedName("canProtect")
    public boolean canProtect;

    public static GetAuthTokenResponse fromJson(String jsonString) {
        Gson gson = new GsonBuilder().create();

        GetAuthTokenResponse authResponse = gson.fromJson(jsonString, GetAuthTokenResponse.class);

        return authResponse;
    }
}
