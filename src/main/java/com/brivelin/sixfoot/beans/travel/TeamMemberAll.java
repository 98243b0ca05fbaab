/*
 * Splits team member records into a members list and a waiting list.
 */
package com.brivelin.sixfoot.beans.travel;

import java.util.List;

public class TeamMemberAll {
  public List<ResponseTeamMemberBean> members;
  public List<ResponseTeamMemberBean> waiting;
}
