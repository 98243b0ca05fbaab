/*
 * Callback set for collection results: a code alone, a code with one or two data objects, an error
 * code with extra parameters, or a raw Response.
 */
package com.brivelin.sixfoot.share;

import com.brivelin.common.DataConstants;
import com.brivelin.common.Response;

public interface ShareCollectListener {
	enum ResultCode {
		NETWORK_ERROR,NO_LOGIN,RESULT_LIST_TRACK,RESULT_LIST_TRACK_AGAIN,SET_UPDATE_CONDITION,DOWN_FAIL,UPDATE_SUCCESS,CANCLE_SUCCESS,HTTP_ERROR,SHOW_UPDATE_BAR,UPDATE_BAR
	}
	
	void onResultWithData(ResultCode autoLogin, Object data);
	void onResultCode(ResultCode autoLogin);
	void onErrorResult(DataConstants.ErrCodeEnum error, Object... params);
	void onResultWithTwoData(ResultCode autoLogin, Object sharetracks,Object newtracksbefore);
	void onResponse(Response response);
}
