/*
 * Holds the package-specific permission name used for push-notification messages.
 */
package com.dorrolio.mitofreemusicdownload;

public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive Push Notifications.
     */
    public static final String C2D_MESSAGE="com.dorrolio.mitofreemusicdownload.permission.C2D_MESSAGE";
  }
}
