/*
 * Gson model for the ownership-change reply, with a helper that compares the returned author to an
 * email address.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class ChangeOwnershipResponse {
    @SerializedName("author")
    public String author;

    public static ChangeOwnershipResponse fromJson(String json){
        Gson gson = new GsonBuilder().create();
        ChangeOwnershipResponse response = gson.fromJson(json, ChangeOwnershipResponse.class);

        return response;
    }

    public boolean isSame(String email){
        if(author != null){
            return author.equalsIgnoreCase(email);
        }

        return false;
    }
}
