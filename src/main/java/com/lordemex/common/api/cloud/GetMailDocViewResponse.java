/*
 * Holds the tokens, ids and names returned for a mail document view. fromJson reads them and
 * toJson writes them back under the same JSON keys. GetMailDocViewRequest sets mailId after
 * parsing. GetMailDetailsRequest sends keyServiceToken and this object's JSON as form parts.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class GetMailDocViewResponse
{

	@SerializedName("storageServiceURL")
	public String storageServiceURL;

	@SerializedName("storageServiceToken")
	public String storageServiceToken;

	@SerializedName("docViewServiceToken")
	public String docViewServiceToken;

	@SerializedName("keyServiceToken")
	public String keyServiceToken;

	@SerializedName("fileName")
	public String fileName;
	@SerializedName("shareId")
	public String shareId;
	@SerializedName("mailDocId")
	public String mailDocId;

	@SerializedName("shareFileId")
	public String shareFileId;
	@SerializedName("shareFolderId")
	public String shareFolderId;
	@SerializedName("type")
	public String type;

	@SerializedName("mailId")
	public String mailId;

	public static GetMailDocViewResponse fromJson(String jsonString)
	{
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(jsonString, GetMailDocViewResponse.class);
	}

	/**
	 * Gson's default settings leave null fields out, so any unset value is missing from the JSON.
	 */
	public String toJson()
	{
		return new GsonBuilder().create().toJson(this);
	}

}
