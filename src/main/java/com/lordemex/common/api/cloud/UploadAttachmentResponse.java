/*
 * Decodes the upload reply through Gson and keeps only its "id" field; any other fields in the
 * JSON are ignored.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class UploadAttachmentResponse
{
	@SerializedName("id")
	public String id;

	public static UploadAttachmentResponse fromJson(String aJson)
	{
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(aJson, UploadAttachmentResponse.class);
	}
}
