/*
 * Ends playback when the video completes. In order, it pauses the player, stops the countdown and
 * sets play state 5. It then sends code 33 with the final progress, which the dispatcher turns
 * into a play-end report, and last it finishes play.
 */
package com.dallara.fs.adplay;

public class CompleteTask implements Runnable {
    public final VideoAdPresenter presenter;

    public CompleteTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.presenter.pause();
        VideoAdPresenter.stopCountdown(this.presenter);
        VideoAdPresenter.setPlayState(this.presenter, 5);
        AdEvent adEvent = new AdEvent("33", VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
        VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent);
        VideoAdPresenter.finishPlay(this.presenter);
    }
}
