/*
 * Holds the parts of a mail document as strings, filled by Gson from JSON keys named like files.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class GetMailDetailsResponse
{
	public GetMailDetailsResponse() {}

	/**
	 * SerializedName is required here because keys such as "metadata.json" contain dots, which a
	 * Java field name cannot.
	 */
	@SerializedName("metadata.json")
	public String metadata;

	@SerializedName("headers.json")
	public String headers;

	@SerializedName("body.html")
	public String body;

	@SerializedName("attachments.json")
	public String attachments;
	@SerializedName("container")
	public String containerBinaryData;

	public static GetMailDetailsResponse fromJson(String jsonString)
	{
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(jsonString, GetMailDetailsResponse.class);
	}
}
