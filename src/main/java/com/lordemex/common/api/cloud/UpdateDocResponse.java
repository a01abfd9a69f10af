/*
 * Decodes a document-update reply with Gson into an object that declares no fields, so no values
 * from the body are kept.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UpdateDocResponse 
{
	public static UpdateDocResponse fromJson(String aJson)
	{
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(aJson, UpdateDocResponse.class);
	}
}
