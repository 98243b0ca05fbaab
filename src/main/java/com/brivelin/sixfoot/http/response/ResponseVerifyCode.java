/*
 * Carries the verification-code response; data.code_id identifies the issued code.
 */
package com.brivelin.sixfoot.http.response;

/**
 * 验证码
 */

public class ResponseVerifyCode extends NewResponseBase {
	@SuppressWarnings("unused")
	public class Data {
		public String code_id;
	}
	
	public Data data;
}
