/*
 * Single callback raised when the timebomb expires; implementers choose the reaction.
 */
package com.lordemex.common.interfaces;

public interface ITimebombExpirationHandler {
	public void onTimebombExpired();
}
