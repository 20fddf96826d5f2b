package com.telvolio.webapp.config2;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.telvolio.kioygsf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.19.23";
  public static final boolean DEBUG = false;
}
