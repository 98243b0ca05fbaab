/*
 * Public-field BaseDto holding a user id, name and double-precision longitude, latitude and
 * elevation.
 */
package com.brivelin.sixfoot.module.dto;

public class TeamMemberDto extends BaseDto{
			
	public int userid;//":2505,
	public String username;
	public double lng;//":116.455673,
	public double lat;//":39.177635,
	public double ele;//":0

}
