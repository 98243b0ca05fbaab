/*
 * Shows a tail dialog with a countdown that fills a progress bar one step per second before the
 * close view appears. setupViews finds the bar, sets its range, and posts a CountdownTicker on the
 * main-looper handler. The ticker advances the shared progress field and, at maxProgress, sends a
 * message that CountdownHandler turns into the finishing steps. The static accessors give the
 * ticker and handler access to the bar, handler and counters.
 */
package com.dallara.fs.view.tail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dallara.fs.dialog.AdDialogListener;
import com.dallara.fs.dialog.RewardProgressBar;
import com.dallara.fs.core.AdSession;
import com.dallara.mediation.R;

/**
 * style9：倒计时尾页
 *
 * @ClassName: CountdownTailDialog
 */
public class CountdownTailDialog extends BaseTailDialog {

	public RewardProgressBar progressBar;
	/**
	 * With the default 3 and one tick per second, the bar fills and the countdown ends about three
	 * seconds after startCountdown.
	 */
	public int maxProgress = 3;
	public int progress = 0;
	public Handler handler = new CountdownHandler(this, Looper.getMainLooper());

	public CountdownTailDialog(Activity activity, AdSession adSession, AdDialogListener listener) {
		super(activity, adSession, listener);
	}

	public static RewardProgressBar getProgressBar(CountdownTailDialog dialog) {
		return dialog.progressBar;
	}

	public static Handler getHandler(CountdownTailDialog dialog) {
		return dialog.handler;
	}

	public static int getProgress(CountdownTailDialog dialog) {
		return dialog.progress;
	}

	public static int incrementProgress(CountdownTailDialog dialog) {
		return dialog.progress++;
	}

	public static int getMaxProgress(CountdownTailDialog dialog) {
		return dialog.maxProgress;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.xm_tail_dialog_style9;
	}

	@Override
	public void setupViews() {
		View root = rootView.findViewById(R.id.xm_ll_root);
		// Clears any click listener on the root, so only clickView reacts to taps.
		root.setOnClickListener(null);
		clickView.setOnClickListener(this);

		progressBar = (RewardProgressBar) rootView.findViewById(R.id.xm_reward_over_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(maxProgress);
		progressBar.setProgress(progress);
		startCountdown();
	}

	//启动定时器倒计时
	private void startCountdown() {
		CountdownTicker timemTask = new CountdownTicker(this);
		handler.postDelayed(timemTask, 1 * 1000L);
	}

}
