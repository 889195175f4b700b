package com.alrolix.supervise.gty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alrolix.supervise.guangdong.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hbdc";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.19";
}
