/*
 * Caches one value per identity id in a HashMap, building it through create on first request.
 */
package com.lordemex.common.identity;

import java.util.HashMap;

public abstract class IdentityMap<T> extends HashMap<String, T>{

	private static final long serialVersionUID = 1L;

	protected abstract T create(Identity ident);
	
	public final T getByIdentity(Identity ident) {
		T t = get(ident.getId());
		if (t == null) {
			t =  create(ident);
		}
		put(ident.getId(), t);
		return t;
	}
}
