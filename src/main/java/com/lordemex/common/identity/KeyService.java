/*
 * Describes the key service endpoint for one identity. The constructor parses the identity's key
 * service URL into host, port and path, and Service.getEndpointUrl combines these into https
 * endpoint URLs. Instances come only from the fromIdentity factories; the two-argument factory
 * also fills the inherited sessionManager. Equality and hashing use host, identity and port.
 */
package com.lordemex.common.identity;

import android.text.TextUtils;

import com.lordemex.common.core.SecureSessionManager;
import com.lordemex.common.virt.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class KeyService extends Service {
	private String fqdn;
	private int port;
	private String path;
	private Identity identity;

	private KeyService(Identity identity) {
		URL url;
		try {
			// A malformed URL is logged and rethrown unchecked, so fromIdentity throws instead of
			// returning a half-built service.
			url = new URL(identity.getSettings().getKeyServiceUrl());

		} catch (MalformedURLException e) {
			Utils.logE(e);
			throw new RuntimeException(e);
		}
		this.fqdn = url.getHost();
		this.port = url.getPort();
		// URL.getPort gives -1 when the URL has no explicit port, so the https default 443 is
		// used; an explicit port such as 8443 is kept.
		if (this.port == -1) {
			this.port = 443;
		}
		this.path = url.getPath();
		this.identity = identity;
	}

	@Override
	public String getFqdn() {
		return fqdn;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public String getPath() {
		// A null or empty path is replaced by the empty string, so formatted URLs never contain a
		// literal "null".
		if(TextUtils.isEmpty(path))
			path = "";
		return path;
	}
	
	public static KeyService fromIdentity(Identity identity, SecureSessionManager sessionManager) {
		KeyService result = KeyService.fromIdentity(identity);
		result.sessionManager = sessionManager;
		return result;
	}
	
	public static KeyService fromIdentity(Identity identity) {
		return new KeyService(identity);
	}

	@Override
	public Identity getIdentity() {
		return this.identity;
	}

	/**
	 * Path and sessionManager are left out here and in equals, so two services that differ only in
	 * path are equal and hash alike.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.fqdn == null) ? 0 : this.fqdn.hashCode());
		result = prime * result
				+ ((this.identity == null) ? 0 : this.identity.hashCode());
		result = prime * result + this.port;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		KeyService other = (KeyService) obj;
		if (this.fqdn == null) {
			if (other.fqdn != null) {
				return false;
			}
		} else if (!this.fqdn.equals(other.fqdn)) {
			return false;
		}
		if (this.identity == null) {
			if (other.identity != null) {
				return false;
			}
		} else if (!this.identity.equals(other.identity)) {
			return false;
		}
		if (this.port != other.port) {
			return false;
		}
		return true;
	}
}
