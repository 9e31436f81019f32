package com.selrania;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.htdvir";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "acmefleet";
  public static final int VERSION_CODE = 215;
  public static final String VERSION_NAME = "2.215";
}
