/*
 * Advances the owner dialog's countdown once per second. Each run re-posts itself, bumps progress
 * and mirrors it on the bar. On reaching maxProgress, it sends the finish message and withdraws
 * its own pending repost.
 */
package com.dallara.fs.view.tail;

/**
 * 计时器
 * @ClassName: CountdownTicker
 */
public class CountdownTicker implements Runnable {
	
	public final CountdownTailDialog owner;

	public CountdownTicker(CountdownTailDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CountdownTailDialog.getHandler(owner).postDelayed(this, 1000L);
		CountdownTailDialog.incrementProgress(owner);
		
		if (CountdownTailDialog.getProgressBar(owner) != null) {
			CountdownTailDialog.getProgressBar(owner).setProgress(CountdownTailDialog.getProgress(owner));
		}
		
		if (CountdownTailDialog.getProgress(owner) == CountdownTailDialog.getMaxProgress(owner)) {
			CountdownTailDialog.getHandler(owner).sendEmptyMessage(0);
			// 倒计时结束后停止计时
			CountdownTailDialog.getHandler(owner).removeCallbacks(this);
		}
	}

}
