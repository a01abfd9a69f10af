/*
 * Passes the current wall-clock time in milliseconds to the native rollback check and returns its
 * verdict.
 */
package com.lordemex.common.core;

public class NativeTamperUtils {

    public static boolean detectRollback() {
        long timeStamp = System.currentTimeMillis();
        boolean rollbackTamper = TUIface.detectRollback(timeStamp);
        return rollbackTamper;
    }
}
