/*
 * Single-method source of the key service token as text.
 */
package com.lordemex.common.interfaces;

public interface IKeyServiceTokenProvider {
	public String getKeyToken();
}
