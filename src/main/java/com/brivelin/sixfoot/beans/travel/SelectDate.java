/*
 * Holds a labelled time range; prepareNextMonthRange fills beginTime and endTime with seconds, not
 * milliseconds.
 */
package com.brivelin.sixfoot.beans.travel;

public class SelectDate {
  /**
   * Both constructors leave all and selected at -1.
   */
  public int all = -1;
  public int selected = -1;
  public String date;
  public long beginTime;
  public long endTime;

  public SelectDate() {
  }

  public SelectDate(String date, long beginTime, long endTime) {
    this.date = date;
    this.beginTime = beginTime;
    this.endTime = endTime;
  }
}
