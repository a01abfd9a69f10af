package com.lordemex.common.identity;

import android.text.TextUtils;

import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.utils.DataUtils;

public abstract class Service {

	/**
	 * @return the server FQDN
	 */
	public abstract String getFqdn();

	/**
	 * @return the server port
	 */
	public abstract int getPort();

	/**
	 * @return the URI path
	 */
	public abstract String getPath();

	/**
	 * Build the URL of an endpoint of the service
	 * 
	 * @param url
	 *            Path of the endpoint
	 * @return Endpoint URL
	 */
	public String getEndpointUrl(String url) {
		String servicePath = getPath();
		if (TextUtils.isEmpty(servicePath))
			servicePath = "";
		else if (servicePath.trim().startsWith("/")) {
			servicePath = servicePath.trim().substring(1);
		}
		String result = DataUtils.pathAppend(
				String.format("https://%s:%d/%s", getFqdn(), getPort(),
						servicePath), url);
		return result;
	}

	public abstract Identity getIdentity();

	/* ----- Session Manager --------- */
	public SecureSessionManager sessionManager;

	public SecureSessionManager getSessionManager() {
		return this.sessionManager;
	}
}
