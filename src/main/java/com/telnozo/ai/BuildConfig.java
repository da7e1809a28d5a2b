package com.telnozo.ai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telnozo.clothes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "clothes";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.3.0";
  public static final String API_HOST = "https://assets.example";
  public static final String APP_API_ID = "clothes";
  public static final String ASSETS_PATH = "clothes";
}
