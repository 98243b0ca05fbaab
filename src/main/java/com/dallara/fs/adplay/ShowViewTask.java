/*
 * Makes the presenter's overlay view visible again, undoing HideViewTask's INVISIBLE.
 */
package com.dallara.fs.adplay;

import android.view.View;

public class ShowViewTask implements Runnable {
    public final VideoAdPresenter presenter;

    public ShowViewTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        VideoAdPresenter.getOverlayView(this.presenter).setVisibility(View.VISIBLE);
    }
}
