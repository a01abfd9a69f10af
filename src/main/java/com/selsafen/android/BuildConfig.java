package com.selsafen.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selsafen.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Vera";
  public static final int VERSION_CODE = 319002107;
  public static final String VERSION_NAME = "3.19.00.2107";
}
