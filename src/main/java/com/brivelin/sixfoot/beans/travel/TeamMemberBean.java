/*
 * Holds a member's id, name and head image, and is Serializable.
 */
package com.brivelin.sixfoot.beans.travel;

import java.io.Serializable;

public class TeamMemberBean implements Serializable {
  public String id;
  public String name;
  public String head_img;
}
