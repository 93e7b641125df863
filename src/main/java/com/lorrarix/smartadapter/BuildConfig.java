package com.lorrarix.smartadapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorrarix.smartadapter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nuanceComm";
  public static final int VERSION_CODE = 211214;
  public static final String VERSION_NAME = "DW-N-3.3.0";
}
