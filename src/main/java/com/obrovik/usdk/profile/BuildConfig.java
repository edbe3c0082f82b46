package com.obrovik.usdk.profile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obrovik.usdk.profile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10031;
  public static final String VERSION_NAME = "10.0.31.1";
}
