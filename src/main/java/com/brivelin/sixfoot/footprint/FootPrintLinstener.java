/*
 * Callback contract for FootPrintManager. onResult and onResultWithData carry a FootResultCode,
 * onError carries a parsed error enum plus optional data, onResponseError carries a response code,
 * and onResponse carries a whole Response object.
 */
package com.brivelin.sixfoot.footprint;

import com.brivelin.common.DataConstants;
import com.brivelin.common.Response;

public interface FootPrintLinstener
{
	public enum FootResultCode
	{

		DATA_LIST,//足迹列表
		DEL_FOOTPRINT_SUCCESS, //删除足迹
		DEL_FOOTPRINT_FAIL,
		UPDATE_FOOTPRINT_FAIL,//更新足迹
		UPDATE_FOOTPRINT_SUCCESS,
		UN_KNOW_ERROR,//未知的错误
		UPDATE_FOOTPRINT_CANCLE;//取消上传
	};

	public void onError(DataConstants.ErrCodeEnum errCode, Object... object);

	public void onResult(FootResultCode code);

	public void onResultWithData(FootResultCode code, Object... object);

	public void onResponseError(Response.ResponseCode reCode);

	public void onResponse(Response res);
}
