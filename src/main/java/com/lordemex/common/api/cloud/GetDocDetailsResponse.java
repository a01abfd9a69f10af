/*
 * Wraps a DocDetailsModel parsed from a JSON reply.
 */
package com.lordemex.common.api.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordemex.common.models.DocDetailsModel;

public class GetDocDetailsResponse
{

	public DocDetailsModel details;

	public static GetDocDetailsResponse fromJson(String jsonString)
	{
		Gson gson = new GsonBuilder().create();
		// The whole JSON body is parsed as the model itself, not read from a "details" key.
		DocDetailsModel details = gson.fromJson(jsonString, DocDetailsModel.class);
		return new GetDocDetailsResponse(details);
	}

	public GetDocDetailsResponse(DocDetailsModel docdetails)
	{
		this.details = docdetails;
	}

}
