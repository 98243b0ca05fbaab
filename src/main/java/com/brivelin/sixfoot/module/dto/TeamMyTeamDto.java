/*
 * Pairs a TeamApplyDto list with a TeamMemberDto list and does not extend BaseDto.
 */
package com.brivelin.sixfoot.module.dto;

import java.util.ArrayList;

public class TeamMyTeamDto{
			
	public ArrayList<TeamApplyDto> applications;
	public ArrayList<TeamMemberDto> members;
	

	
}
