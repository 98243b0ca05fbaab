/*
 * Sends show event 1, with the ad container's current width and height in its click info, which
 * AdEventDispatcher needs for the show report.
 */
package com.dallara.fs.adplay;

import com.dallara.fs.ClickInfo;

public class ShowEventTask implements Runnable {
    public final VideoAdPresenter presenter;

    public ShowEventTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        AdEvent adEvent = new AdEvent("1", VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
        ClickInfo clickInfo = new ClickInfo();
        // The size is read when the task runs; a View reports 0 before layout, so the sizes are
        // real only if the task runs after layout.
        clickInfo.setWidth(VideoAdPresenter.getAdContainer(this.presenter).getWidth());
        clickInfo.setHeight(VideoAdPresenter.getAdContainer(this.presenter).getHeight());
        adEvent.clickInfo = clickInfo;
        VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent);
    }
}
