/*
 * Holds the app's custom permission name as a string constant.
 */
package com.selsafen.android;

public final class Manifest {
  public static final class permission {
    public static final String UA_DATA="com.selsafen.android.permission.UA_DATA";
  }
}
