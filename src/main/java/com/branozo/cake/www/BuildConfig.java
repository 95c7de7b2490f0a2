package com.branozo.cake.www;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branozo.cake.g.baidu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu_shoujizhushou";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.1.2";
}
