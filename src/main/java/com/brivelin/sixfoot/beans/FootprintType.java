/*
 * Gives string identifiers for the footprint kinds that FootprintKind numbers as bytes, one per
 * same-named constant. Nothing here converts between the two sets.
 */
package com.brivelin.sixfoot.beans;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class FootprintType {
  public static final FootprintType INSTANCE = new FootprintType();

  private FootprintType() {
  }

  public static final String TEXT = "text";
  public static final String PHOTO = "photo";
  public static final String VIDEO = "video";
  public static final String AUDIO = "audio";

  /**
   * Waypoint identifiers carry a waypoint_ prefix, while user footprint kinds are bare words.
   */
  public static final String WAYPOINT_SCENIC = "waypoint_scenic";
  public static final String WAYPOINT_SUPPLY = "waypoint_supply";
  public static final String WAYPOINT_WATER = "waypoint_water";
  public static final String WAYPOINT_CAMP = "waypoint_camp";
  public static final String WAYPOINT_RESTROOM = "waypoint_restroom";
  public static final String WAYPOINT_DANGER = "waypoint_danger";
  public static final String WAYPOINT_PARKING = "waypoint_parking";
  public static final String WAYPOINT_OTHER = "waypoint_other";
}
