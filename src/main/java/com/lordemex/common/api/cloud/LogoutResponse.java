/*
 * An empty result type for logout; with no fields, fromJson keeps nothing from the body.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LogoutResponse
{

	public static LogoutResponse fromJson(String jsonString)
	{
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(jsonString, LogoutResponse.class);
	}
}
