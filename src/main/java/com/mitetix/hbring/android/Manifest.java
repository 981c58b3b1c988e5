package com.mitetix.hbring.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name string for the C2D_MESSAGE permission.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.mitetix.hbring.android.permission.C2D_MESSAGE";
  }
}
