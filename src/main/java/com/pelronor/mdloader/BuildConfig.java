package com.pelronor.mdloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelronor.zgrst";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mdlife";
  public static final int VERSION_CODE = 10107;
  public static final String VERSION_NAME = "1.1.7";
}
