package com.fl.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fl.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 311;
  public static final String VERSION_NAME = "2.0.4.15";
  // Fields from product flavor: full
  public static final String _ekstern = "--";
  public static final String _lockable = "--";
  // Fields from build type: release
  public static final String TMS_BUILD_TYPE = "PROD";
}
