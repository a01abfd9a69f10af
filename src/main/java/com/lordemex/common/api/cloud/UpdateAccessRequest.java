/*
 * Sends an access change for one document as a PUT to a fixed endpoint. Callers build the JSON
 * body with makeGrantBody or makeRevokeBody, which differ only in the grant flag handed to
 * AccessList, and pass that body to the constructor. The reply is decoded into an
 * UpdateAccessResponse.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AccessList;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccessRequest extends AuthenticatedBaseRequest<UpdateAccessResponse>
{
	public static final String TAG = UpdateAccessRequest.class.getSimpleName();
	private static final String HTTP_URI = "/api/v2/access";
	private static final int HTTP_METHOD = Method.PUT;
	
    public UpdateAccessRequest(Identity aIdentity, String aHttpUri, String aBody, Response.Listener<UpdateAccessResponse> aListener, Response.ErrorListener aErrorListener) 
    {
        // The request always targets HTTP_URI, and the document id travels in the body rather than
        // in the path.
        super(aIdentity, HTTP_METHOD, HTTP_URI, aBody, aListener, aErrorListener);
    }
	
	@Override
    protected Response<UpdateAccessResponse> parseNetworkResponse(NetworkResponse response) 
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
        // If the bytes could not be decoded, json stays null and Gson returns null, so the
        // listener gets a successful response with a null payload.
        return Response.success(UpdateAccessResponse.fromJson(json), HttpHeaderParser.parseCacheHeaders(response));
    }
	
	public enum ResourceType { USER, GROUP, DOMAIN }
	public enum ActionType {REVOKE, GRANT}
	
	/**
	 * On a fresh JSONObject, accumulate acts like put and gives {"docId": ..., "accessList":
	 * [...]}, where the array comes from AccessList built from the grantables, the grant flag and
	 * the access-control-only flag. A JSONException is logged, and any keys already added are
	 * still returned.
	 */
	private static String makeBody(String aDocId, boolean aGrant, List<Grantable> aGrantables, boolean aIsAccessControlOnly)
    {
		JSONObject js = new JSONObject();
		try 
		{
			js.accumulate("docId", aDocId);
			AccessList list = new AccessList(aGrantables, aGrant, aIsAccessControlOnly);
			js.accumulate("accessList", list.toJsonArray());
		} 
		catch (JSONException e) 
		{
			Utils.logE(e);
		}
		return js.toString();
    }
	
	public static String makeGrantBody(String aDocId, List<Grantable> aGrantables, boolean aIsAccessControlOnly)
	{
		return makeBody(aDocId, true, aGrantables, aIsAccessControlOnly);
	}
	
	public static String makeRevokeBody(String aDocId, List<Grantable> aGrantables, boolean aIsAccessControlOnly)
	{
		return makeBody(aDocId, false, aGrantables, aIsAccessControlOnly);
	}
}
