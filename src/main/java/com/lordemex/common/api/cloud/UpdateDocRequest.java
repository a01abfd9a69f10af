/*
 * Updates one document's state with a PUT to the state endpoint joined with the document id.
 * makeBody serializes only the model's state into the JSON body, and the reply is decoded into an
 * UpdateDocResponse through Gson.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.DocDetailsModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDocRequest extends AuthenticatedBaseRequest<UpdateDocResponse>
{
	public static final String TAG = UpdateDocRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/doc/state/";
	private static final int HTTP_METHOD = Method.PUT;

	public UpdateDocRequest(Identity aIdentity, String aDocId, String aBody, Response.Listener<UpdateDocResponse> aListener, Response.ErrorListener aErrorListener) 
	{
		// The document id goes into the path here and is appended without URL-encoding, so the
		// body carries only the state.
		super(aIdentity, HTTP_METHOD, DataUtils.pathAppend(HTTP_URI, aDocId), aBody, aListener, aErrorListener);
	}

	@Override
	protected Response<UpdateDocResponse> parseNetworkResponse(NetworkResponse response) 
	{
		String json = null;
		try 
		{
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} 
		catch (UnsupportedEncodingException e) 
		{
			Utils.logE(e);
		}
		return Response.success(UpdateDocResponse.fromJson(json), HttpHeaderParser.parseCacheHeaders(response));
	}
	
	public static String makeBody(DocDetailsModel aModel)
	{
		JSONObject js = new JSONObject();
		try 
		{
			// Fields of the model other than state are not sent. If accumulate throws, the error
			// is logged and the empty object "{}" is returned.
			js.accumulate("state", aModel.state);
		} 
		catch (JSONException e) 
		{
			Utils.logE(e);
		}
		String json = js.toString();

		return json;
	}
}
