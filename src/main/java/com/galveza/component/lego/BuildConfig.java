package com.galveza.component.lego;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galveza.component.lego";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_JS_SDK = false;
  public static final String PLATFORM_VERSION = "23.8.0";
}
