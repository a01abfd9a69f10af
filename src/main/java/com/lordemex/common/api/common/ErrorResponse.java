package com.lordemex.common.api.common;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.R;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.virt.Utils;

/**
 * Handles the more structured error responses sent by the VERA server
 */
public class ErrorResponse {

    private static final String TAG = ErrorResponse.class.getSimpleName();

    @SerializedName("type")
    public String type;

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public String code;

    @SerializedName("field")
    public String field;

    /**
     * Returns null when there is no error or no network response to parse.
     */
    public static ErrorResponse fromVolleyError(VolleyError error) {
        if(error != null && error.networkResponse != null)
            return fromNetworkResponse(error.networkResponse);

        return null;
    }

    public static ErrorResponse fromNetworkResponse(NetworkResponse response) {
        return fromByteArray(response.data);
    }

    public static ErrorResponse fromByteArray(byte[] buffer) {
        // Decodes with the platform default charset. A null buffer throws.
        return fromJson(new String(buffer));
    }

    /**
     * Never returns null. Text that is not JSON, or JSON that maps to null, becomes an
     * ErrorResponse whose message is the raw text, or a generic message when the text is empty.
     */
    public static ErrorResponse fromJson(String json) {
        ErrorResponse response = null;
        try {
            final GsonBuilder builder = new GsonBuilder();
            response = builder.create().fromJson(json, ErrorResponse.class);
        } catch (JsonSyntaxException ex) {
            Utils.logE(ex);
        }
        if (response == null) {
            if (json != null && json.length() > 0) {
                Log.d(TAG, "server response: " + json);
                response = new ErrorResponse(json);

            } else {
                Log.d(TAG, "server response a blank text");
                response = new ErrorResponse("An unknown error has occurred");
            }
        }
        return response;
    }

    public ErrorResponse(String message) {
        this.message = message;
    }

    public ErrorResponse(int messageId) {
        // Needs the ProcessManager context to resolve the string resource.
        this(ProcessManager.getContext().getResources().getString(messageId));
    }

    /**
     * @return boolean indicating whether the request failed because the access grant expired
     */
    public boolean isAccessExpired() {
        // Treats both an expired grant and an exhausted use count as an expired access grant.
        return "ACCESS_EXPIRED".equalsIgnoreCase(code)
                || "ACCESS_COUNT_EXCEEDED".equalsIgnoreCase(code);
    }


    /**
     * @return boolean indicating whether the request failed because of a disabled platform
     */
    public boolean isPlatformDisabled() {
        // Concatenating turns a null code into "null", which never matches.
        return "PLATFORM_NOT_ALLOWED".equalsIgnoreCase(""+code);
    }


    /**
     * @return boolean indicating whether the request failed because the user has no access to the document
     */
    public boolean isNoAccess() {
        return "NO_DOC_ACCESS".equalsIgnoreCase(code);
    }


    /**
     * @return boolean indicating whether the request failed because the user access to the document is being synced
     */
    public boolean isDocSyncPending()  {
        return "DOC_ACCESS_SYNC_PENDING".equalsIgnoreCase(code);
    }



    /**
     * @return boolean indicating whether the response carries any error code
     */
    public boolean isTokenExpired() {
        return !TextUtils.isEmpty(code);
    }

    /**
     * @return boolean indicating whether the request failed because the secure session is invalid or expired.
     */
    public boolean isInvalidSession() {
        return "INVALID_SECURE_SESSION".equalsIgnoreCase(code)
                || "EXPIRED_SECURE_SESSION".equalsIgnoreCase(code);
    }

    /**
     * @return boolean indicating whether the request failed because user access has not started.
     */
    public boolean isAccessNotStarted(){
        return "ACCESS_NOT_STARTED".equalsIgnoreCase(code);
    }


    /**
     * @return The error title based on the code; the unknown-error title if nothing matches
     */
    public String getLocalizedErrorTitle() {
        return getLocalizedErrorTitle(ProcessManager.getContext().getString(R.string.error_unknown_title));
    }

    /**
     * @param defaultString The string to return if nothing matches
     * @return The error title based on the code
     */
    public String getLocalizedErrorTitle(String defaultString) {
        if(code != null) {
              if(code.equalsIgnoreCase("OBJECT_NOT_FOUND")){
            }
        }
        return defaultString;
    }


    /**
     * @return The error message based on the code; the unknown-error message if no match
     */
    public String getLocalizedErrorMessage() {
        return getLocalizedErrorMessage(ProcessManager.getContext().getString(R.string.error_unknown));
    }


    /**
     * @param defaultString The string to return if nothing matches
     * @return The error message based on the code
     */
    public String getLocalizedErrorMessage(String defaultString) {
        // Codes are compared case-insensitively. Only OBJECT_NOT_FOUND has its own message, and
        // every other code gets defaultString.
        if(code != null) {
            if(code.equalsIgnoreCase("OBJECT_NOT_FOUND")){
                return ProcessManager.getContext().getString(R.string.error_object_not_found_message);
            }
        }
        return defaultString;
    }
}
