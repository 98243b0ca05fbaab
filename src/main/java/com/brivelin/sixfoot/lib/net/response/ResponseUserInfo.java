/*
 * Extends the raw ResponseBase, so its inherited data field has no type argument, and adds user
 * fields plus a readable gender label.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseUserInfo extends ResponseBase{
	public String token;
	public String gender; //'M' is male, 'F' is female
	public boolean is_bound_phone_number;
	public long user_id;
	public String nickname;
	public String birthday;
	public String sig_id;
	public String lvye_username;
	public boolean binded_lvye;
	public String avatar_url;
	public String binded_phone_number;
	public String siebel_id;
	public String session_id;
	/**
	 * 获取转义的"M" 或 "F" 的中文
	 */
	public String getReadableGender(){
		// Starts as 保密, so null or any value other than exactly "M" or "F" keeps it; for example,
		// lowercase "m" returns 保密.
		String _g = "保密";
		if("M".equals(gender)){
			_g = "男";
		}else if("F".equals(gender)){
			_g = "女";
		}
		return _g;
	}

}
