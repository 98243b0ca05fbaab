/*
 * Extends TeamMemberDto with an application id, a boolean apply_status and status text.
 */
package com.brivelin.sixfoot.module.dto;

public class TeamMemeberManagerDto extends TeamMemberDto{
			
	public int apply_id;//":1,
	public boolean apply_status;//":true,
	public String status;//":"applying",

}
