/*
 * Handles the answer in the close dialog opened by ViewActionListener. Exiting sends close event
 * 10 and then closes the ad. Continuing resumes playback and sends resume event 9. Both reach the
 * presenter through the owning listener.
 */
package com.dallara.fs.adplay;

import com.dallara.fs.dialog.AdDialog;

public class DialogActionListener implements AdDialog.AdDialogCallback {
    public final ViewActionListener owner;

    public DialogActionListener(ViewActionListener viewActionListener) {
        this.owner = viewActionListener;
    }

    @Override // com.dallara.fs.dialog.AdDialog.AdDialogCallback
    public void onExit() {
        // The close event goes out before closeAd, so its progress is taken while the ad is still
        // open.
        AdEvent adEvent = new AdEvent("10", VideoAdPresenter.getDuration(this.owner.presenter), VideoAdPresenter.getCurrentPosition(this.owner.presenter), VideoAdPresenter.getSkipDelay(this.owner.presenter), VideoAdPresenter.isSkippable(this.owner.presenter));
        VideoAdPresenter.getDispatcher(this.owner.presenter).dispatch(adEvent);
        // Passes 0, the value AdDialogClickListener passes when the skip delay is 6.
        VideoAdPresenter.closeAd(this.owner.presenter, 0);
    }

    @Override // com.dallara.fs.dialog.AdDialog.AdDialogCallback
    public void onContinue() {
        this.owner.presenter.resume();
        // State 3 replaces the state 4 that ViewActionListener set when the dialog opened.
        VideoAdPresenter.setPlayState(this.owner.presenter, 3);
        // Playback resumes before the resume event is sent. This event passes the presenter's
        // skipDelay value.
        AdEvent adEvent = new AdEvent(AdEventDispatcher.CODE_9, VideoAdPresenter.getDuration(this.owner.presenter), VideoAdPresenter.getCurrentPosition(this.owner.presenter), VideoAdPresenter.getSkipDelay(this.owner.presenter), VideoAdPresenter.isSkippable(this.owner.presenter));
        VideoAdPresenter.getDispatcher(this.owner.presenter).dispatch(adEvent);
    }
}
