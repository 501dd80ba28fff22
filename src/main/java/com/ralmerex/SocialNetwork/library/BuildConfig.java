package com.ralmerex.SocialNetwork.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralmerex.SocialNetwork.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 204;
  public static final String VERSION_NAME = "2.0.4";
  public static final int CACHE_SIZE = 10485760;
  public static final long CONNECTION_TIMEOUT = 15;
  public static final long READ_TIMEOUT = 15;
  public static final long WRITE_TIMEOUT = 15;
  public static final boolean LOGABLE = false;
}
