package com.lordemex.common.interfaces;

/**
 * Source end. Sinks attached here receive session timeout notifications.
 */
public interface ISessionTimeoutSource {
	/**
	 * Attach listener for onSessionTimeout. should be removed with
	 * detachSessionTimeout function.
	 */
	public void attachSessionTimeout(ISessionTimeoutSink sink);

	/**
	 * Counterpart of attachSessionTimeout. Pass the same sink that was attached earlier.
	 */
	public void detachSessionTimeout(ISessionTimeoutSink sink);

}
