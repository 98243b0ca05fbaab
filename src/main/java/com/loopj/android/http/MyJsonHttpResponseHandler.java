/*
 * Shows a progress bar from onStart until onFinish for each request, toasts a network-failure
 * message on the one-argument failure, and toasts a server-error message with the code when
 * success arrives with any status other than 200.
 */
package com.loopj.android.http;

import android.app.AlertDialog;
import android.content.Context;

import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.newepoch.ui.widgets.CustomProgressBar;

import org.json.JSONObject;

public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

	private CustomProgressBar mDialog;
	private Context mContext;	
	public MyJsonHttpResponseHandler(Context context) {		
		mContext = context;
		mDialog = new CustomProgressBar(mContext);
	}
	AlertDialog notice;
	@Override
    public void onFailure(Throwable e) {
	    super.onFailure(e);
	    
	    General.showToast(mContext, mContext.getString(R.string.common_net_failed_text));
	    
    }
	@Override
    public void onFailure(Throwable e, String errorResponse) {
		super.onFailure(e, errorResponse);
		
	}
	@Override
	public void onFinish(){
	    super.onFinish();
	    mDialog.dismiss();
	}
	@Override
    public void onStart() {
        super.onStart();
        mDialog.show();
    }

	@Override
    public void onSuccess(int statusCode, JSONObject response) {
		super.onSuccess(statusCode, response);
		if (statusCode != 200) {
		    General.showToast(mContext, mContext.getString(R.string.server_error) + statusCode);
		}
	}
	
}
