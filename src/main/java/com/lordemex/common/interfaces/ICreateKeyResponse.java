/*
 * Key creation result: object id, plus setters for key and token.
 */
package com.lordemex.common.interfaces;

public interface ICreateKeyResponse extends IKeyServiceTokenProvider {
	String getObjectId();
	void setKeyServiceToken(String token);
	void setKey(String key);
}
