/*
 * Holds an int id and a name, and is Serializable so it can be carried inside
 * ResponseTravelGroupListBean.
 */
package com.brivelin.sixfoot.beans.travel;

import java.io.Serializable;

public class ResponseIdAndName implements Serializable {
  public int id;
  public String name;
}
