package com.lordeza.pioneer;

/**
 * The build's constants that the code reads (a Gradle build would generate this class).
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String API_HOST = "api.runapp.example";
  public static final String API_ENV = "prod";
}
