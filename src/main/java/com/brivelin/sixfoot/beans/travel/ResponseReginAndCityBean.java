/*
 * Adds one string field to everything ResponseReginBean holds.
 */
package com.brivelin.sixfoot.beans.travel;

import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;

public class ResponseReginAndCityBean extends ResponseReginBean {
  //所点的城市的名称
  public String cityName;
}
