package com.quatanix.flutter_localization;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quatanix.flutter_localization";
  public static final String BUILD_TYPE = "release";
}
