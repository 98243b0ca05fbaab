/*
 * Carries the outcome of a request as a ResponseCode plus a message string; isSucceed is true only
 * for Succeed.
 */
package com.brivelin.common;

public class Response {

	public enum ResponseCode {
		/**
		 * 成功
		 */
		Succeed,
		
		/**
		 * 超时
		 */
		Timeout,
		
		/**
		 * 网络错误
		 */
		NetworkError,
		
		/**
		 * 失败
		 */
		Failed,
		
		AUTHENTICATE_FAILED,
		
		PERMISSION_DENY,
		
		
		/**
		 * 404错误
		 */
		NotFound,
		
		/**
		 * 内部错误
		 */
		InternalError,
		
		/**
		 * 已经过期
		 */
		OUT_OF_DATE
	}
	
	/**
	 * Null until setCode is called, so a new instance reports isSucceed as false.
	 */
	private ResponseCode code;

	/**
	 * Starts empty rather than null.
	 */
	private String message = "";


	public Response() {
	}

	public ResponseCode getCode() {
		return code;
	}

	public void setCode(final ResponseCode code) {
		this.code = code;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public String getMessage(){
		return message;
	}
	
	public boolean isSucceed() {
		return getCode() == ResponseCode.Succeed;
	}
	

}
