package com.lantetix.main;

public final class Manifest {
  /**
   * The value is the package name followed by ".permission.C2D_MESSAGE".
   */
  public static final class permission {
    /**
     * Permission to receive remote notifications
     */
    public static final java.lang.String C2D_MESSAGE = "com.lantetix.main.permission.C2D_MESSAGE";
  }
}
