/*
 * Callback contract for the find managers: plain result codes go to onResult, codes with a payload
 * go to onResultWithData, and server response codes go to onResponseError.
 */
package com.brivelin.sixfoot.find;

import com.brivelin.common.Response;

public interface FindTrackLinstener
{
	/**
	 * 定义轨迹相关监听的消息类型
	 */
	public enum ResultCode
	{
		TRACK_LIST,//搜索得到的轨迹列表
		SEARCH_ERROR,//搜索失败
		TRACKS_DOWN_SUCCESS,//轨迹下载成功(合集)
		TRACK_DOWN_SUCCESS,//轨迹下载成功
		TRACK_DOWN_FAIL,//轨迹下载失败
		GPS_NETWORK_FAIL//连接失败
	};

	void onResult(ResultCode resultCode);

	void onResultWithData(ResultCode resultCode, Object... obj);

	void onResponseError(Response.ResponseCode reCode);
}
