/*
 * Declares the callback contract through which the share managers report results, errors and raw
 * HTTP responses back to the UI.
 */
package com.brivelin.sixfoot.share;

import com.brivelin.common.DataConstants;
import com.brivelin.common.Response;
import com.brivelin.sixfoot.maps.kml.Track;

import java.util.List;

public interface ShareInterfaceListener {
	
	public enum ResultCode{
		NETWORK_ERROR, NO_LOGIN, UPLOAD, SET_UPDATE_CONDITION,DELETE,EXPORT, EXPORT_ERROR, UPDATE_UI_ISUPLOAD, HTTP_ERROR, RESULT_TRACK, RESULT_TRACK_AGAIN, DOWN_FAIL,

		UPLOAD_RESULT_PROMPT, UPLOAD_RESULT_SUCCESS, UPLOAD_RESULT_SCHEDULE;
	}
	
	void onResultWithInt(ResultCode code, int result);
	
	void onResultCode(ResultCode resultCode);

	void onErrorResult(DataConstants.ErrCodeEnum errCodeEnum, Object... args);

	void onResultWithArgs(ResultCode code, Object... args);
	
	/**
	 * The list may end with a null element, which the managers use to mark that more pages are
	 * available.
	 */
	void onResultWithTracks(ResultCode resultCode, List<Track> tracks);

	/**
	 * Carries grouped track lists together with a count.
	 */
	void onResultWithTrackLists(ResultCode resultCode, List<List<Track>> trackLists, int count);
	
	void onResultWithIntAndString(ResultCode resultCode, int i, String str);
	
	void onResponse(Response response);
	
}
