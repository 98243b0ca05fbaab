package com.image.selector;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.image.selector";
  public static final String BUILD_TYPE = "release";
}
