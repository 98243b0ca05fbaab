/*
 * Builds a cancelable, indeterminate loading dialog that shows a message and returns it to the
 * caller without showing it. Platforms newer than FROYO get a ProgressDialog with the app's
 * spinner drawable, and older ones get an AlertDialog whose content is the progress_dialog layout.
 */
package com.brivelin.sixfoot.dialog.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

/**
 * 进度条工具类
 * 
 * */
public class LightProgressDialog extends ProgressDialog {

	protected LightProgressDialog() {
		super(null);
	}

	public static AlertDialog createProgressDialog(Context context,CharSequence message) {
		
		AlertDialog pdialog = null;
		// 按系统版本区别处理
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			ProgressDialog dialog = null ;
			// The dialog is assigned to pdialog before it is configured; both names refer to the
			// same object, so every setting below applies to the returned dialog.
			dialog = new ProgressDialog(context);
			pdialog = dialog;
			dialog.setInverseBackgroundForced(true);
			dialog.setMessage(message);
			dialog.setIndeterminate(true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(true);
			dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.spinner));
		} else {
			// On FROYO and earlier, the message is written into the layout's tv_loading view,
			// because the layout is used in place of ProgressDialog's own message area.
			pdialog = LightAlertDialog.createAlertDialog(context);
			pdialog.setInverseBackgroundForced(true);
			//获取 progress_dialog内容
			LayoutInflater inflater = LayoutInflater.from(context);
			View progressDialog = inflater.inflate(R.layout.progress_dialog, null);
			//获取 TextView 要加载的数据
			TextView tv_loading = (TextView) progressDialog.findViewById(R.id.tv_loading);
			tv_loading.setText(message);
			pdialog.setView(progressDialog);
		}
		
		return pdialog;
	}
}
