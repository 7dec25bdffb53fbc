package com.welnonex.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welnonex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "userGridpoint";
  public static final int VERSION_CODE = 404;
  public static final String VERSION_NAME = "4.3.0";
  public static final String FLAVOR_brand = "gridpoint";
  public static final String FLAVOR_mode = "user";
}
