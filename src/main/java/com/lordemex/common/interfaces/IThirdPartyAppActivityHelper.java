/*
 * Lets a helper report whether a particular reader app is installed.
 */
package com.lordemex.common.interfaces;

public interface IThirdPartyAppActivityHelper {
	boolean isAdobeReaderInstalled();
}
