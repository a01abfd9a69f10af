/*
 * Callbacks for when an identity is deleted or created.
 */
package com.lordemex.common.interfaces;

public interface IIdentityListener {
	void onDeleteIdentity();

	void onNewIdentity();
}
