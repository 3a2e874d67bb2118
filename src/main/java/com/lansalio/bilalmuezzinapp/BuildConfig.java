package com.lansalio.bilalmuezzinapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lansalio.bilalmuezzinapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "2.0.27";
}
