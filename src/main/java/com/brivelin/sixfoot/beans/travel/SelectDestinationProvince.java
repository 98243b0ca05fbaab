/*
 * Holds a province name with a selected int that starts at 0.
 */
package com.brivelin.sixfoot.beans.travel;

public class SelectDestinationProvince {
  public String destinationName;
  public int selected = 0;

  public SelectDestinationProvince(String destinationName) {
    this.destinationName = destinationName;
  }
}
