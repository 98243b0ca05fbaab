/*
 * Turns download state changes into the text of the ad view's action button. Idle and failed show
 * "立即下载" (download now), active shows "下载中" (downloading) with the percent, paused shows "继续下载"
 * (continue), finished shows "安装应用" (install) and installed shows "打开应用" (open). Every update is
 * skipped while the presenter has no ad view.
 */
package com.dallara.fs.adplay;

import com.dallara.fs.download.DownloadListener;

public class DownloadProgressListener implements DownloadListener {
    /**
     * Last percent shown. It starts at 0, so a first report of 0% is not shown until the value
     * changes.
     */
    public int lastPercent;
    /**
     * Time of the last shown update in ms. It starts at 0, so the first changed percent always
     * passes the time check.
     */
    public long lastUpdateTime;
    public final VideoAdPresenter presenter;

    public DownloadProgressListener(VideoAdPresenter videoAdPresenter) {
        this.presenter = videoAdPresenter;
    }

    @Override // com.dallara.fs.download.DownloadListener
    public void onIdle() {
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            VideoAdPresenter.getAdView(this.presenter).setButtonText("立即下载");
        }
    }

    @Override // com.dallara.fs.download.DownloadListener
    public void onDownloadActive(int percent) {
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // throttle label updates, but always show 100%
            if (percent == 100 || (percent != this.lastPercent && currentTimeMillis - this.lastUpdateTime > 100)) {
                // Example: after 40% is shown at time t, 41% at t+50 is skipped and 41% at t+150
                // is shown. 100% is shown even at t+1, and again on every repeat.
                this.lastUpdateTime = currentTimeMillis;
                this.lastPercent = percent;
                VideoAdPresenter.getAdView(this.presenter).setButtonText("下载中" + percent + "%");
            }
        }
    }

    @Override // com.dallara.fs.download.DownloadListener
    public void onDownloadPaused(int percent) {
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            VideoAdPresenter.getAdView(this.presenter).setButtonText("继续下载");
        }
    }

    @Override // com.dallara.fs.download.DownloadListener
    public void onDownloadFailed(int errorCode) {
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            // A failure shows the same label as idle.
            VideoAdPresenter.getAdView(this.presenter).setButtonText("立即下载");
        }
    }

    @Override // com.dallara.fs.download.DownloadListener
    public void onDownloadFinished() {
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            VideoAdPresenter.getAdView(this.presenter).setButtonText("安装应用");
        }
    }

    @Override // com.dallara.fs.download.DownloadListener
    public void onInstalled() {
        if (VideoAdPresenter.getAdView(this.presenter) != null) {
            VideoAdPresenter.getAdView(this.presenter).setButtonText("打开应用");
        }
    }
}
