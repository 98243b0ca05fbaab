/*
 * Holds a set of error codes as an enum nested in a constants interface.
 */
package com.brivelin.common;

public interface DataConstants {
	
	
	public static enum ErrCodeEnum {
		LOGIN_REQUIRED,
		AUTHENTICATE_FAILED,
		FORM_VALID_FAILD,
		NO_SUCH_TRIP,
		PERMISSION_DENY,
		OUT_OF_DATE,
		PARAMETERS_ERROR,
		JSON_ERROR,
		NO_CODE,
		LOGIN_FAILED
	}
	
}
