/*
 * Runs once a second on the presenter's handler while the video plays. It refreshes the current
 * position, updates the countdown on the ad view and sends a tick event. It also sends each
 * quartile event once, using the presenter's quartileIndex as state that is shared across runs.
 */
package com.dallara.fs.adplay;

public class CountdownTask implements Runnable {
    public final VideoAdPresenter presenter;

    public CountdownTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Reposts itself before doing anything else, so the loop runs every 1000 ms until the task
        // is removed from the handler.
        VideoAdPresenter.getHandler(this.presenter).postDelayed(this, 1000L);
        int total = VideoAdPresenter.getVideoLength(this.presenter);
        VideoAdPresenter.setCurrentPosition(this.presenter, VideoAdPresenter.fetchCurrentPosition(this.presenter));
        // With an unknown length or no position yet, the remaining time is reset instead of
        // computed.
        if (total <= 0 || VideoAdPresenter.getCurrentPosition(this.presenter) <= 0) {
            VideoAdPresenter.resetRemainingSeconds(this.presenter);
        } else {
            // Whole seconds left, rounded down: a 30000 ms video at 12500 ms gives (30000 - 12500)
            // / 1000 = 17.
            VideoAdPresenter.setRemainingSeconds(this.presenter, (total - VideoAdPresenter.getCurrentPosition(this.presenter)) / 1000);
        }
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            VideoAdPresenter.getAdView(this.presenter).setCountdown(VideoAdPresenter.getRemainingSeconds(this.presenter));
        }
        AdEvent adEvent = new AdEvent(AdEventDispatcher.EVENT_TICK, VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
        VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent);
        // thresholds[i] pairs with codes[i], so quartileIndex walks both arrays together.
        float[] thresholds = {0.0f, 0.25f, 0.5f, 0.75f};
        String[] codes = {AdEventDispatcher.CODE_3, AdEventDispatcher.CODE_4, AdEventDispatcher.CODE_5, AdEventDispatcher.CODE_6};
        // report each quartile once, in order
        if (VideoAdPresenter.getCurrentPosition(this.presenter) > 0 && this.presenter.quartileIndex < 4 && VideoAdPresenter.getCurrentPosition(this.presenter) >= total * thresholds[this.presenter.quartileIndex]) {
            AdEvent adEvent2 = new AdEvent(codes[this.presenter.quartileIndex], VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
            VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent2);
            // At most one quartile goes out per tick, so if several thresholds are passed at once
            // the rest follow on later ticks; from index 4 on nothing more is sent. Example: total
            // 20000, position 5200 and index 1 passes 5000 and sends code 4.
            this.presenter.quartileIndex++;
        }
    }
}
