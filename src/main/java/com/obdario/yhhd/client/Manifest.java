package com.obdario.yhhd.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, namespaced under the app package.
     */
    public static final String JPUSH_MESSAGE = "com.obdario.yhhd.client.permission.JPUSH_MESSAGE";
  }
}
