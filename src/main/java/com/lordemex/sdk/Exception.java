/*
 * Unchecked exception for errors reported as JSON, carrying an error type and a string-to-string
 * property map besides the message. Within this package the simple name Exception refers to this
 * class, not to java.lang.Exception.
 */
package com.lordemex.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

public class Exception extends RuntimeException {

    private String type;
    private Hashtable<String, String> customProperties;

    public Exception(String message) {
        super(message);
    }

    public Exception(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * customProperties must not be null, since the Hashtable copy throws NullPointerException on
     * null.
     */
    public Exception(String message, String type, Map<String, String> customProperties) {
        super(message);
        this.type = type;
        this.customProperties = new Hashtable<>(customProperties);
    }

    /**
     * Parses a JSON object and reads its message, type and customProperties entries;
     * customProperties must be present as a nested object.
     */
    public static Exception create(String jsonString) {
        Type typeOfHashMap = new TypeToken<Map<String, Object>>() {}.getType();
        Map<String, Object> jsonObject = new Gson().fromJson(jsonString, typeOfHashMap);
        return new Exception((String)jsonObject.get("message"),
                (String)jsonObject.get("type"),
                (Map<String, String>)jsonObject.get("customProperties"));
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getCustomProperties() {
        return customProperties;
    }
}
