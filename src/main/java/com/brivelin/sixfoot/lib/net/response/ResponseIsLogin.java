/*
 * Public login-state fields; the booleans default to false and the strings to null.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseIsLogin {
	public boolean success;
	public String lvye_username;
	public boolean binded_lvye;
	public String binded_phone_number;
	public String token;
	public boolean is_bound_phone_number;
}
