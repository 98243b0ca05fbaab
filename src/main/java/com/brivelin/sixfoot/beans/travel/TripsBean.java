/*
 * Holds a trip's long id and title, and is Serializable so it can be nested in
 * ResponseTravelGroupListBean.
 */
package com.brivelin.sixfoot.beans.travel;

import java.io.Serializable;

public class TripsBean implements Serializable {
  public long id;
  public String title;
}
