/*
 * Holds the names of footprint UI events as string constants. The private constructor makes
 * INSTANCE the only object, so callers compare event strings against these fields.
 */
package com.brivelin.sixfoot.beans;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Event Type 族脚信息类型
 */
@StabilityInferred(parameters = 1)
public final class EventType {
  public static final EventType INSTANCE = new EventType();

  private EventType() {
  };

  /**
   * 通用的路由
   */
  public static final String ROUTER = "onRouter";

  public static final String FOOTPRINT_CLICK = "footprintClick";
  public static final String VIDEO_FOOTPRINT_CLICK = "videofootprintClick";
  /**
   * The navigation event strings differ from their field names, so match on the values.
   */
  public static final String NAVIGATE_TO_START_POINT = "startLocationClick";
  public static final String NAVIGATE_TO_END_POINT = "endLocationClick";
  public static final String ADD_FOOTPRINT = "addFootprint";
  public static final String FOOTPRINT_DIVIDER_CLICK = "footprintDividerClick";
  public static final String ACTIVITY_ID_CLICK = "activityIdClick";
}
