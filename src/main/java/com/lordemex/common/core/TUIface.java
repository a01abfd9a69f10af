/*
 * Declares one native method that takes a long and returns a boolean.
 */
package com.lordemex.common.core;

public class TUIface {
    public static native boolean detectRollback(long ss);
}
