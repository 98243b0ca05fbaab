/*
 * Defines byte codes for footprint kinds and maps them to Chinese display names. Codes below 10
 * are user footprints and codes 10 and up are waypoints, so the two predicates split every byte
 * value between them.
 */
package com.brivelin.sixfoot.beans;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class FootprintKind {
  public static final FootprintKind INSTANCE = new FootprintKind();

  private FootprintKind() {
  }

  /**
   * 旅迹点类型
   */
  public static final byte TEXT = 0;
  public static final byte PHOTO = 1;
  public static final byte VIDEO = 2;
  public static final byte AUDIO = 3;

  public static final byte WAYPOINT_SCENIC = 10;
  public static final byte WAYPOINT_SUPPLY = 11;
  public static final byte WAYPOINT_WATER = 12;
  public static final byte WAYPOINT_CAMP = 13;
  public static final byte WAYPOINT_RESTROOM = 14;
  public static final byte WAYPOINT_DANGER = 15;
  public static final byte WAYPOINT_PARKING = 16;
  public static final byte WAYPOINT_OTHER = 19;

  /**
   * The split is purely numeric, so a negative code returns true here and false from isWaypoint.
   */
  public static boolean isUserFootprint(byte footprintType) {
    return footprintType < 10;
  }

  public static boolean isWaypoint(byte footprintType) {
    return footprintType >= 10;
  }

  /**
   * The four user kinds get fixed names. Every other code, including unlisted ones like 17, goes
   * to getWaypointTypeName.
   */
  public static String getFootprintTypeName(byte footprintType) {
    String typeName;
    switch (footprintType) {
      case TEXT:
        typeName = "文字";
        break;
      case PHOTO:
        typeName = "照片";
        break;
      case VIDEO:
        typeName = "视频";
        break;
      case AUDIO:
        typeName = "音频";
        break;
      // default is grouped with the waypoint cases, so unknown codes share their path; code 5
      // reaches getWaypointTypeName and comes back as 未知.
      default:
      case WAYPOINT_SCENIC:
      case WAYPOINT_SUPPLY:
      case WAYPOINT_WATER:
      case WAYPOINT_CAMP:
      case WAYPOINT_RESTROOM:
      case WAYPOINT_DANGER:
      case WAYPOINT_PARKING:
      case WAYPOINT_OTHER:
        typeName = getWaypointTypeName(footprintType);
        break;
    }
    return typeName;
  }

  public static String getWaypointTypeName(byte footprintType) {
    String typeName;
    switch (footprintType) {
      // Any code outside the waypoint list returns 未知, including user kinds, so code 1 gives 未知
      // here rather than 照片.
      default:
        typeName = "未知";
        break;
      case WAYPOINT_SCENIC:
        typeName = "景点";
        break;
      case WAYPOINT_SUPPLY:
        typeName = "补给点";
        break;
      case WAYPOINT_WATER:
        typeName = "水源";
        break;
      case WAYPOINT_CAMP:
        typeName = "营地";
        break;
      case WAYPOINT_RESTROOM:
        typeName = "卫生间";
        break;
      case WAYPOINT_DANGER:
        typeName = "危险点";
        break;
      case WAYPOINT_PARKING:
        typeName = "停车场";
        break;
      case WAYPOINT_OTHER:
        typeName = "兴趣点";
        break;
    }
    return typeName;
  }
}
