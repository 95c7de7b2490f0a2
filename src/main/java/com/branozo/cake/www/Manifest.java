package com.branozo.cake.www;

public final class Manifest {
  public static final class permission {
    /**
     * The suffix must equal APPLICATION_ID in BuildConfig, com.branozo.cake.g.baidu.
     */
    public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.branozo.cake.g.baidu";
  }
}
