/*
 * Public-field BaseDto holding an application id, user id, username and status text.
 */
package com.brivelin.sixfoot.module.dto;

public class TeamApplyDto extends BaseDto{
			
	public int apply_id;//":0,
	public int user_id;//":77777,
	public String username;
	public String status;//":"isagree"//申请状态

}
