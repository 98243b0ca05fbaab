/*
 * Wraps one destination name, set through the constructor or the public field.
 */
package com.brivelin.sixfoot.beans.travel;

public class SecectDestinationAuto {
  public String destinationName;

  public SecectDestinationAuto(String destinationName) {
    this.destinationName = destinationName;
  }
}
