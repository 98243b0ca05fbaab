package com.dallara.fs.adplay;

public class HideViewTask implements Runnable {
    public final VideoAdPresenter presenter;

    public HideViewTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 4 is View.INVISIBLE, so the overlay keeps its layout space.
        VideoAdPresenter.getOverlayView(this.presenter).setVisibility(4);
    }
}
