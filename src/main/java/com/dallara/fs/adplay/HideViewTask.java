package com.dallara.fs.adplay;

import android.view.View;

public class HideViewTask implements Runnable {
    public final VideoAdPresenter presenter;

    public HideViewTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        // INVISIBLE rather than GONE, so the overlay keeps its layout space.
        VideoAdPresenter.getOverlayView(this.presenter).setVisibility(View.INVISIBLE);
    }
}
