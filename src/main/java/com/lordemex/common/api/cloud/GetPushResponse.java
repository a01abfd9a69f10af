/*
 * Carries the list of queued notifications read from the "messages" key.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.models.NotificationModel;

import java.util.List;

public class GetPushResponse
{
	@SerializedName("messages")
	public List<NotificationModel> messages;

	public static GetPushResponse fromJson(String jsonString)
	{
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(jsonString, GetPushResponse.class);
	}
}
