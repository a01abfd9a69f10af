/*
 * Sends an authenticated PUT to the device-update endpoint and parses the reply into a
 * DeviceDetailsUpdateResponse. The JSON body reports the Android SDK level and release string. The
 * body is built once, when the constructor runs.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordemex.common.api.common.AuthenticatedBaseRequest;
import com.lordemex.common.identity.Service;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.virt.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailsUpdateRequest extends AuthenticatedBaseRequest<DeviceDetailsUpdateResponse> {
    public static final String TAG = "DeviceDetailsUpdateRequest";

    private static final String HTTP_URI = "/api/v3/dev/update/";


    public DeviceDetailsUpdateRequest(Service service, Response.Listener<DeviceDetailsUpdateResponse> listener, Response.ErrorListener errorListener) {
        super(service, Request.Method.PUT, HTTP_URI, postBody(), listener, errorListener);
    }

    private static String postBody() {
        JSONObject json = new JSONObject();
        try {

            final String deviceName = DeviceUtils.getPhysicalDeviceId() + " + " + DeviceUtils.getDeviceName();

            // SDK_INT is sent as a string, so API level 33 becomes "33". RELEASE is the
            // user-visible version string.
            json.accumulate("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
            json.accumulate("osVersion", android.os.Build.VERSION.RELEASE);

        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and any keys already set are still sent.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected Response<DeviceDetailsUpdateResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;

        try {
            jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // With an unsupported charset, jsonString stays null and is still handed to fromJson.
            Utils.logE(e);
        }

        return Response.success(DeviceDetailsUpdateResponse.fromJson(jsonString),
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }


}
