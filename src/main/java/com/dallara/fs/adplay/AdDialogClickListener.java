/*
 * Relays dialog actions to the video ad presenter. A click becomes an event with code 17 that
 * carries the click info and the presenter's current progress, sent through its dispatcher. A
 * close closes the ad.
 */
package com.dallara.fs.adplay;

import com.dallara.fs.ClickInfo;
import com.dallara.fs.dialog.AdDialogListener;

public class AdDialogClickListener implements AdDialogListener {
    public final VideoAdPresenter presenter;

    public AdDialogClickListener(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // com.dallara.fs.dialog.AdDialogListener
    public void onClick(ClickInfo clickInfo) {
        AdEvent adEvent = new AdEvent("17", VideoAdPresenter.getDuration(this.presenter), VideoAdPresenter.getCurrentPosition(this.presenter), VideoAdPresenter.getSkipDelay(this.presenter), VideoAdPresenter.isSkippable(this.presenter));
        adEvent.clickInfo = clickInfo;
        VideoAdPresenter.getDispatcher(this.presenter).dispatch(adEvent);
    }

    @Override // com.dallara.fs.dialog.AdDialogListener
    public void onClose() {
        // Passes 0 only when the skip delay equals 6; any other delay, such as 5, passes 1.
        VideoAdPresenter.closeAd(this.presenter, VideoAdPresenter.getSkipDelay(this.presenter) == 6 ? 0 : 1);
    }
}
