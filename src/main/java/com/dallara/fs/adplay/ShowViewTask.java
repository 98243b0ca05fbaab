package com.dallara.fs.adplay;

public class ShowViewTask implements Runnable {
    public final VideoAdPresenter presenter;

    public ShowViewTask(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 0 is View.VISIBLE.
        VideoAdPresenter.getOverlayView(this.presenter).setVisibility(0);
    }
}
