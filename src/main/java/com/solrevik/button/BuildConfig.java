package com.solrevik.button;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvarel.veon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "veonGlobalStore";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "2.0.8";
  public static final boolean DEBUG_ENABLED = false;
  public static final String FLAVOR_opco = "veonGlobal";
  public static final String FLAVOR_environment = "store";
}
