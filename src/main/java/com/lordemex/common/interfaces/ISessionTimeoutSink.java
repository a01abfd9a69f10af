package com.lordemex.common.interfaces;

import com.lordemex.common.identity.Identity;

/**
 * sink end for ISessionTimeoutSource. register to a ISessionTimeoutSource
 * to get session timeout and renew notifications
 */
public interface ISessionTimeoutSink {
	/**
	 * Both callbacks receive the identity whose session timed out or renewed.
	 */
	public void onSessionTimeout(Identity id);
	
	public void onSessionRenew(Identity id);
}
