/*
 * Ends the dialog's countdown on the handler's looper: any message, whatever its what value, hides
 * the progress bar, reports completion to the dialog, and then reveals the xm_iv_close view.
 */
package com.dallara.fs.view.tail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dallara.mediation.R;

/**
 * 倒计时结束处理
 * @ClassName: CountdownHandler
 */
public class CountdownHandler extends Handler {

	public final CountdownTailDialog owner;

	public CountdownHandler(CountdownTailDialog owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		CountdownTailDialog.getProgressBar(owner).setVisibility(View.INVISIBLE);
		owner.onCountdownFinished();
		owner.rootView.findViewById(R.id.xm_iv_close).setVisibility(View.VISIBLE);
	}
	
}
