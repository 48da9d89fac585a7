/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant.
 */
package com.bravotra.tbilisiguide;

public final class Manifest
{
  public static final class permission
  {
    public static final String MAPS_RECEIVE = "com.bravotra.tbilisiguide.permission.MAPS_RECEIVE";
  }
}
