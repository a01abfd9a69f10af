/*
 * Two static native calls that convert between a container file and JSON text.
 */
package com.lordemex.sdk.internal;

public class SecureMailContainerUtils {

  public static native String zipToJson(String fileName);

  public static native void jsonToZip(String json, String fileName);
}
