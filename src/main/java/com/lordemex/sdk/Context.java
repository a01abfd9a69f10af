/*
 * Carries the connection, credential and behaviour settings that configure the native layer, as a
 * plain bean that Gson turns into and out of JSON. Instances come either from the no-arg
 * constructor plus setters, or from JSON read from a File, an InputStream or a String. Each JSON
 * constructor parses into a temporary Context and copies its fields into this one through
 * setContext. toJson produces the string Classificator hands to createNativeHandle, with the field
 * names, such as serverUrl or isAuditLogEnabled, as JSON keys.
 */
package com.lordemex.sdk;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Context {
    private String serverUrl;
    private String tenant;
    private String userName;
    private String keyServiceUrl;
    private String appId;
    private String appSecret;
    private String signCertificatePath;
    private String signCertificatePassword;
    private String proxyUrl;
    private String curlOptCAInfo;
    private String curlOptCAPath;
    private boolean curlEnableDebugLogs;
    /**
     * Defaults to 10; Gson builds the temporary Context through the no-arg constructor, so JSON
     * without this key still yields 10 after setContext copies it.
     */
    private int localStateGracePeriodMinutes = 10;
    private boolean isAuditLogEnabled;
    private boolean shouldBlockOnAuditLogFailure;
    private boolean winShouldUseWinHttp;
    private boolean useOfficeCustomPropertiesForTags;
    private boolean retainTagInfoWhenSecuring;

    public Context() {

    }

    /**
     * Reads the file with FileReader, so the platform default charset applies. The reader is
     * closed in finally even when parsing throws, and an IOException from close is ignored; Gson
     * parse errors still propagate.
     */
    public Context(File contextFile) throws FileNotFoundException {
        FileReader reader = new FileReader(contextFile);
        try {
            setContext(new Gson().fromJson(reader, Context.class));
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the whole stream line by line, rejoining the lines with "\n", then parses the text
     * with the platform default charset. Closing the BufferedReader in finally also closes the
     * caller's stream.
     */
    public Context(InputStream contextInputStream) throws IOException {
        InputStreamReader inputStreamReader = new InputStreamReader(contextInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException e) {
            // Rethrows unchanged; the finally block still closes the reader first.
            throw e;
        } finally {
            bufferedReader.close();
        }
        String contextJson = stringBuilder.toString();
        setContext(new Gson().fromJson(contextJson, Context.class));
    }

    /**
     * contextJson must hold a JSON object; if Gson returns null, setContext throws
     * NullPointerException when reading its fields.
     */
    public Context(String contextJson) {
        setContext(new Gson().fromJson(contextJson, Context.class));
    }

    /**
     * Copies every field of the parsed Context, including the grace period and all flags; a field
     * added to the class must also be copied here, or the JSON constructors will leave it at its
     * default.
     */
    private void setContext(Context context) {
        this.serverUrl = context.serverUrl;
        this.tenant = context.tenant;
        this.userName = context.userName;
        this.keyServiceUrl = context.keyServiceUrl;
        this.appId = context.appId;
        this.appSecret = context.appSecret;
        this.signCertificatePath = context.signCertificatePath;
        this.signCertificatePassword = context.signCertificatePassword;
        this.proxyUrl = context.proxyUrl;
        this.curlOptCAInfo = context.curlOptCAInfo;
        this.curlOptCAPath = context.curlOptCAPath;
        this.curlEnableDebugLogs = context.curlEnableDebugLogs;
        this.winShouldUseWinHttp = context.winShouldUseWinHttp;
        this.localStateGracePeriodMinutes = context.localStateGracePeriodMinutes;
        this.isAuditLogEnabled = context.isAuditLogEnabled;
        this.shouldBlockOnAuditLogFailure = context.shouldBlockOnAuditLogFailure;
        this.useOfficeCustomPropertiesForTags = context.useOfficeCustomPropertiesForTags;
        this.retainTagInfoWhenSecuring = context.retainTagInfoWhenSecuring;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getKeyServiceUrl() {
        return keyServiceUrl;
    }

    public void setKeyServiceUrl(String keyServiceUrl) {
        this.keyServiceUrl = keyServiceUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getSignCertificatePath() {
        return signCertificatePath;
    }

    public void setSignCertificatePath(String signCertificatePath) {
        this.signCertificatePath = signCertificatePath;
    }

    public String getSignCertificatePassword() {
        return signCertificatePassword;
    }

    public void setSignCertificatePassword(String signCertificatePassword) {
        this.signCertificatePassword = signCertificatePassword;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getCurlOptCAInfo() {
        return curlOptCAInfo;
    }

    public void setCurlOptCAInfo(String curlOptCAInfo) {
        this.curlOptCAInfo = curlOptCAInfo;
    }

    public String getCurlOptCAPath() {
        return curlOptCAPath;
    }

    public void setCurlOptCAPath(String curlOptCAPath) {
        this.curlOptCAPath = curlOptCAPath;
    }

    public boolean getCurlEnableDebugLogs() {
        return curlEnableDebugLogs;
    }

    public void setCurlEnableDebugLogs(boolean curlEnableDebugLogs) {
        this.curlEnableDebugLogs = curlEnableDebugLogs;
    }

    public boolean getWinShouldUseWinHttp() {
        return winShouldUseWinHttp;
    }

    public void setWinShouldUseWinHttp(boolean winShouldUseWinHttp) {
        this.winShouldUseWinHttp = winShouldUseWinHttp;
    }

    public boolean getIsAuditLogEnabled() {
        return isAuditLogEnabled;
    }

    public void setIsAuditLogEnabled(boolean isAuditLogEnabled) {
        this.isAuditLogEnabled = isAuditLogEnabled;
    }

    public boolean getShouldBlockOnAuditLogFailure() {
        return shouldBlockOnAuditLogFailure;
    }

    public void setShouldBlockOnAuditLogFailure(boolean shouldBlockOnAuditLogFailure) {
        this.shouldBlockOnAuditLogFailure = shouldBlockOnAuditLogFailure;
    }

    public boolean getUseOfficeCustomPropertiesForTags() {
        return useOfficeCustomPropertiesForTags;
    }

    public void setUseOfficeCustomPropertiesForTags(boolean useOfficeCustomPropertiesForTags) {
        this.useOfficeCustomPropertiesForTags = useOfficeCustomPropertiesForTags;
    }

    public boolean getRetainTagInfoWhenSecuring() {
        return retainTagInfoWhenSecuring;
    }

    public void setRetainTagInfoWhenSecuring(boolean retainTagInfoWhenSecuring) {
        this.retainTagInfoWhenSecuring = retainTagInfoWhenSecuring;
    }

    /**
     * Serialises every instance field under its own name, including appSecret and
     * signCertificatePassword; Classificator passes this string to the native constructor.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
