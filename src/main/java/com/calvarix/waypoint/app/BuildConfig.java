package com.calvarix.waypoint.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.calvarix.waypoint";

  public static final String BUILD_TYPE = "debug";

  public static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";

  public static final int VERSION_CODE = 5190;

  public static final String VERSION_NAME = "T.190";

  public static final boolean SELF_UPDATE = true;
}
