/*
 * Native interface to a secure session. A handle from newNative, or one rebuilt by fromString from
 * serialized info, is passed to key generation, session setup, challenge checks and string
 * encryption or decryption.
 */
package com.lordemex.common.core;

public class SSMIface {

    static native long newNative();

    static native void deleteNative(long handle);

    static native void generateLocalKeyPair(long handle);

    static native byte[] getPublicKey(long handle);

    static native boolean consumeSessionInfo(long handle, String sessionId, String serverPublicKey);

    static native boolean verifyPeerChallenge(long handle, String challenge, String iv);

    static native String getSessionId(long handle);

    static native String encryptAndB64(long handle, String data);

    static native String decrypt(long handle, String data);

    static native String toString(long handle);

    static native long fromString(String sessionInfo);
}
