/*
 * Receives separate notifications for going online and going offline.
 */
package com.lordemex.common.interfaces;

public interface IConnectivityListener {
	void notifyOnline();

	void notifyOffline();
}
