package com.brivelin.sixfoot.module.dto;

public class TeamInfoDto extends BaseDto{
			
	//team info
	public int teamid;//:94,
	public String teamname;//:"a",
	public int leaderid;//:2505,
	public String leadername;
	public String apply_status;//:"normal",
	/**
	 * create_at and expire_at are millisecond values kept as strings; 4102415959000 exceeds int
	 * range, so parse them as long.
	 */
	public String create_at;//:"1421811197000",
	public String expire_at;//:"4102415959000",//long
	public int show_location;//:0,
	public String description;//:"哈哈",
	public int member_count; //team Member list size;
	
	
	//my
	public float lng;//:116.455673,
	public float lat;//:39.177635,
	public float ele;//:0,
	
	//other
	public float distance;//:2438.635371536219

}
