/*
 * Adds chainable setters to IdentitySettings so that code in the identity package, which alone can
 * call the package-private constructor, can change an identity's settings. Most setters assign an
 * inherited field and return this, so calls can be chained in one expression. The registration
 * date, user token, device id and device token are not kept in fields; they are written through to
 * the host's secure storage when the setter runs. setKeyServiceUrl returns nothing, so it has to
 * come last in a chain.
 */
package com.lordemex.common.identity;

import com.lordemex.common.api.cloud.SmtpSettings;

public class WriteIdentitySettings extends IdentitySettings {

	WriteIdentitySettings(Identity id) {
		super(id);
	}

	public WriteIdentitySettings setCanRequest(boolean canRequest) {
		this.canRequest = canRequest;
		return this;
	}

	public WriteIdentitySettings setCanProtect(boolean canProtect) {
		this.canProtect = canProtect;
		return this;
	}

	public WriteIdentitySettings setAllowThirdParty(boolean allowThirdParty) {
		this.allowThirdParty = allowThirdParty;
		return this;
	}

	public WriteIdentitySettings setAuthPending(boolean authPending) {
		this.authPending = authPending;
		return this;
	}

	/**
	 * The value goes straight to secure storage; this object keeps no copy of it, and reads must
	 * come from that storage.
	 */
	public WriteIdentitySettings setRegistrationDate(long regDate) {
		host.getSecureStorage().setRegistrationTimestamp(regDate);
		return this;
	}

	public WriteIdentitySettings setPassHash(String pHash) {
		this.passHash = pHash;
		return this;
	}

	public WriteIdentitySettings setUserId(String userId) {
		this.userId = userId;
		return this;
	}
	
	public WriteIdentitySettings setRegistered(boolean registered) {
		this.registered = registered;
		return this;
	}
	
	public WriteIdentitySettings setShellHash(String shellHash) {
		this.shellHash = shellHash;
		return this;
	}

	public WriteIdentitySettings setUserToken(String userToken) {
		// Like the registration date, the user token, device id and device token pass straight
		// through to secure storage and take effect as soon as each setter is called.
		this.host.getSecureStorage().setUserToken(userToken);
		return this;
	}

	public WriteIdentitySettings setDeviceId(String deviceId) {
		this.host.getSecureStorage().setDeviceId(deviceId);
		return this;
	}

	public WriteIdentitySettings setDeviceToken(String deviceToken) {
		this.host.getSecureStorage().setDeviceToken(deviceToken);
		return this;
	}

	public WriteIdentitySettings setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
		return this;
	}

	public WriteIdentitySettings setRegistrationAppVersion(long version) {
		this.registrationAppVersion = version;
		return this;
	}

	public WriteIdentitySettings setSessionTimedOut(boolean b) {
		this.sessionIsTimedOut = b;
		return this;
	}

	/**
	 * KeyService parses the settings' key service URL with java.net.URL when it is built, so a
	 * malformed value makes fromIdentity throw, and a URL with no port resolves to 443.
	 */
	public void setKeyServiceUrl(String url) {
		keyServiceUrl = url;
	}

	public WriteIdentitySettings setAccessControlOnly(boolean flag) {
		this.accessControlOnly = flag;
		return this;
	}

	public WriteIdentitySettings setFeedbackEmail(String email) {
		this.feedbackEmail = email;
		return this;
	}

	public WriteIdentitySettings setEnableClientLogout(boolean b) {
		this.enableClientLogout = b;
		return this;
	}

	public WriteIdentitySettings setSecuremailEnabled(boolean b) {
		this.enableSecureEmail = b;
		return this;
	}

	public WriteIdentitySettings setSecuremailSignature(String text) {
		this.mailSignature = text;
		return this;
	}

	public WriteIdentitySettings setSmtpSettings(SmtpSettings smtpSettings) {
		this.smtpSettings = smtpSettings;
		return this;
	}

	public WriteIdentitySettings setAuthProvider(String oAuthProvider) {
		this.authProvider = oAuthProvider;
		return this;
	}

	public WriteIdentitySettings enablePrimaryTenantChange(boolean enabled) {
		this.enablePrimaryTenantChange = enabled;
		return this;
	}

	public WriteIdentitySettings setSupportEmail(String email) {
		this.supportEmail = email;
		return this;
	}

	public WriteIdentitySettings setSmailAccessPointUrl(String apUrl) {
		this.smailAccessPointUrl = apUrl;
		return this;
	}

	public WriteIdentitySettings setCanRequestAccessSmail(
			boolean canRequestAccessSmail) {
		this.canRequestAccessSmail = canRequestAccessSmail;
		return this;
	}

	public WriteIdentitySettings setIsPushEnabled(boolean pushEnabled) {
		this.isPushEnabled = pushEnabled;
		return this;
	}
}
