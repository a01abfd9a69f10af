/*
 * Checked exception thrown by getKeySafe after it wipes all identities; getIdentity returns the
 * master it found, possibly null.
 */
package com.lordemex.common.managers;

import com.lordemex.common.identity.Identity;

public class SecureStorageResetException extends Exception {

    private Identity mIdentity;

    SecureStorageResetException(Identity id){
        super();
        mIdentity = id;
    }

    public Identity getIdentity() {
        return mIdentity;
    }
}
