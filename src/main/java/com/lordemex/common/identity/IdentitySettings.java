/*
 * Holds one identity's account flags and server-provided settings, serialized with the identity
 * through its @Expose fields. The host back reference is not exposed, so it is left out of
 * Identity.toJson output and has to be reattached after a restore. save and the token, device and
 * registration-date getters all go through host and read the identity's secure storage rather than
 * fields here.
 */
package com.lordemex.common.identity;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lordemex.common.api.cloud.SmtpSettings;

public class IdentitySettings {
  @Expose
  String userId;

  @Expose
  boolean registered;

  @Expose
  String passHash;

  @Expose
  String registrationId;

  @Expose
  long registrationAppVersion;

  @Expose
  String shellHash;

  @Expose
  boolean sessionIsTimedOut;

  @Expose
  String keyServiceUrl;

  @Expose
  boolean accessControlOnly;

  @Expose
  String feedbackEmail;

  @Expose
  boolean enableClientLogout;

  @Expose
  public boolean enableSecureEmail;

  /*
  Email address to use for displaying contact information to user when an account is requested.
   */
  @Expose
  public String supportEmail;

  /*
  GSS auth provider, which may have a custom URL
   */
  @Expose
  public String authProvider;

  /*
  STMP sever settings
   */
  @Expose
  public SmtpSettings smtpSettings;

  @Expose
  public String mailSignature;

  @Expose
  boolean canRequest;

  @Expose
  boolean canProtect;

  @Expose
  boolean allowThirdParty;

  @Expose
  boolean authPending;

  @Expose
  public String smailAccessPointUrl;

  @Expose
  boolean canRequestAccessSmail;

  @Expose
  public boolean enablePrimaryTenantChange;

  @Expose
  boolean isPushEnabled;

  public boolean isEnableClientLogout() {
    return enableClientLogout;
  }

  public boolean isCanRequest() {
    return canRequest;
  }

  public boolean isCanProtect() {
    return canProtect;
  }

  public boolean isAllowThirdParty() {
    return allowThirdParty;
  }

  public boolean isAuthPending() {
    return authPending;
  }

  public long getRegistrationDate() {
    // FIXME add to identity settings
    return host.getSecureStorage().getRegistrationTimestamp();
  }

  public String getPassHash() {
    return passHash;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isRegistered() {
    return registered;
  }

  public String getShellHash() {
    return shellHash;
  }

  public String getUserToken() {
    // XXX cleaner access to storage.. refactor
    return host.getSecureStorage().getUserToken();
  }

  Identity host;

  public IdentitySettings(Identity host) {
    this.host = host;
  }

  public boolean save() {
    // Persists the whole owning identity, not just these settings, through the IdentityManager
    // singleton.
    return host.save();
  }

  public String getDeviceId() {
    return host.getSecureStorage().getDeviceId();
  }

  public String getDeviceToken() {
    return host.getSecureStorage().getDeviceToken();
  }

  public String getFeedbackEmail() {
    return feedbackEmail;
  }

  public String getRegistrationId() {
    return registrationId;
  }

  public long getRegistrationAppVersion() {
    return registrationAppVersion;
  }

  // FIXME conditions below are not properly defined. Remove and replace by
  // isSessionDead() ?
  public boolean isLoggedOut() {
    // Logged out means the secure storage holds no user token, either null or empty, rather than a
    // flag stored here.
    String ut = getUserToken();
    return ut == null || ut.isEmpty();
  }

  public boolean isSessionTimedOut() {
    // Cleared for every identity when IdentityManager initializes.
    return sessionIsTimedOut;
  }

  public String getKeyServiceUrl() {
    return keyServiceUrl;
  }

  public boolean getAccessControlOnly() {
    return accessControlOnly;
  }

  protected static IdentitySettings fromJson(String json) {
    // Leaves host null, so save and the storage-backed getters throw NullPointerException on the
    // result unless host is set first.
    return new GsonBuilder().create().fromJson(json, IdentitySettings.class);
  }

  public boolean isSecuremailEnabled() {
    return enableSecureEmail;
  }

  public String getSecuremailSignature() {
    return mailSignature;
  }

  public boolean canRequestAccessSmail() {
    return canRequestAccessSmail;
  }

  public boolean isPushEnabled(){
    return isPushEnabled;
  }

}
