/*
 * Base for runnable tasks that need a SecureSessionManager and a Volley error listener. Both are
 * given at construction and can be replaced later through the setters. Subclasses supply run() and
 * read both back through the getters. Either may be null, since the constructor accepts any value.
 */
package com.lordemex.common.api.cloud;

import com.android.volley.Response;
import com.lordemex.common.core.SecureSessionManager;

public abstract class SecureSessionManagerDependantRequest implements Runnable {
	private SecureSessionManager mSecureSessionManager = null;
	private Response.ErrorListener errorListener = null;
	public SecureSessionManagerDependantRequest (SecureSessionManager secureSessionManager,
			Response.ErrorListener errorListener) {
		mSecureSessionManager = secureSessionManager;
		this.errorListener = errorListener;
	}
	public void setSecureSessionManager(SecureSessionManager secureSessionManager) {
		mSecureSessionManager = secureSessionManager;
	}
	public SecureSessionManager getSecureSessionManager() {
		return mSecureSessionManager;
	}
	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}
}
