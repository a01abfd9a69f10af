/*
 * Declares a single accessor that returns an Identity.
 */
package com.lordemex.common.identity;

public interface IdentityProvider {
  Identity getIdentity();
}
