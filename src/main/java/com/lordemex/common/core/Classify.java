/*
 * Native string scan whose checks are switched on or off by three boolean flags.
 */
package com.lordemex.common.core;

public class Classify {

    public static native boolean scanpii(String data, boolean checkssn, boolean checkcc, boolean checkcp);

}
