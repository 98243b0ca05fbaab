/*
 * Loads and shows a splash ad for one slot by trying up to three of its plans in turn. loadSplash
 * adds a SplashView and starts a dedicated HandlerThread, whose handler arms an overall timeout
 * and runs loadPlatforms. loadPlatforms starts each loader on the UI thread and waits on a
 * one-permit semaphore between starts. The first onAdLoaded wins and cancels the other loaders, a
 * timeout makes a later load cancel itself, and onError is sent when every plan fails first. The
 * flags finished, failed and timedOut are checked under lock, and each end of the flow quits the
 * handler's looper.
 */
package com.dallara.shadow.mediation.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallara.shadow.base.Logger;
import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.common.ActivityLifecycleManager;
import com.dallara.shadow.mediation.ISplashManager;
import com.dallara.shadow.mediation.api.ISplashCallback;
import com.dallara.shadow.mediation.api.SplashCallback;
import com.dallara.shadow.mediation.api.SplashLoader;
import com.dallara.shadow.mediation.config.AdPlan;
import com.dallara.shadow.mediation.config.SlotConfig;
import com.dallara.shadow.mediation.config.SlotConfigProvider;
import com.dallara.shadow.mediation.source.AdRequest;
import com.dallara.shadow.mediation.source.BaseMaterial;
import com.dallara.shadow.mediation.source.SceneInfo;
import com.dallara.shadow.mediation.stats.AdStatsReporter;
import com.dallara.shadow.mediation.stats.DownloadStatsListener;
import com.dallara.shadow.mediation.view.SplashView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashManager implements Handler.Callback, ISplashManager {
    public static final int MSG_LOAD = 1;
    public static final int MSG_TIMEOUT = 9;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public Activity activity;
    public List<AdPlan> adPlans;
    public ISplashCallback callback;
    public boolean failed = false;
    public boolean finished = false;
    public Handler handler;
    /**
     * A new one is made for each loadPlatforms run, and it holds the race state shared by the
     * listeners.
     */
    public LoadState loadState;
    public Object lock = new Object();
    public SceneInfo sceneInfo;
    public SplashView splashView;
    public SlotConfig slotConfig;
    public String slotId;
    /**
     * Set only by the timeout message. Once it is set, a late load is cancelled and failures no
     * longer report an error.
     */
    public boolean timedOut = false;
    /**
     * The wait allowed for each plan. The overall timeout is this value times the number of plans.
     */
    public long timeoutMillis;

    public class LoadState {
        /**
         * Counts onLoadFailed calls, including those for plans without a loader.
         */
        public int loadedCount;
        public boolean finished = false;
        /**
         * The loaders started so far. The winner shows its ad and every other one is cancelled.
         */
        public List<SplashLoader> pendingAds = new ArrayList<SplashLoader>(3);
        /**
         * Has one permit. The first plan takes it at once, and each later plan waits until
         * onAdLoaded releases it or timeoutMillis passes.
         */
        public Semaphore semaphore = new Semaphore(1);
        public AtomicInteger attemptCount = new AtomicInteger(0);

        public LoadState() {
        }
    }

    /**
     * One listener per started loader. It carries that loader's request, so results and clicks are
     * reported against it.
     */
    public class SplashListener implements SplashCallback {
        public BaseMaterial adSource;
        public SplashLoader ad;
        public AdRequest request;

        public SplashListener(AdRequest request, SplashLoader ad) {
            this.request = request;
            this.ad = ad;
        }

        @Override
        public void onAdDismiss() {
            SplashManager.this.callback.onAdDismiss();
            SplashManager.this.quitLooper();
        }

        /**
         * Decides the race under lock. If the timeout has already fired, the winning loader is
         * cancelled, an empty view is shown and false is returned. Otherwise its container is
         * shown, the show is reported and onAdPresent is sent. Either way every other pending
         * loader is cancelled and the timeout message is removed. The permit is released, so
         * loadPlatforms stops at its next finished check.
         */
        @Override
        public boolean onAdLoaded(ViewGroup container, BaseMaterial adSource) {
            synchronized (SplashManager.this.lock) {
                boolean recycle = SplashManager.this.timedOut;
                SplashManager.this.finished = true;
                SplashManager.this.handler.removeMessages(SplashManager.MSG_TIMEOUT);
                SplashManager.this.loadState.finished = true;
                for (int i = 0; i < SplashManager.this.loadState.pendingAds.size(); i++) {
                    SplashLoader ad = SplashManager.this.loadState.pendingAds.get(i);
                    if (this.ad == ad) {
                        if (recycle) {
                            ad.cancel();
                            SplashManager.this.splashView.show(null);
                        } else {
                            SplashManager.this.splashView.show(container);
                            this.adSource = adSource;
                            adSource.setAdRequest(this.request);
                            AdStatsReporter.reportShow(this.adSource);
                        }
                    } else {
                        ad.cancel();
                    }
                }
                // Download ads get a stats listener bound before the ad is announced.
                if (!recycle) {
                    if (adSource.isDownload()) {
                        DownloadStatsListener listener = new DownloadStatsListener(adSource);
                        adSource.bindStatsListener(listener);
                        adSource.registerDownloadListener(listener);
                    }
                    SplashManager.this.callback.onAdPresent();
                }
                SplashManager.this.loadState.semaphore.release();
                return !recycle;
            }
        }

        /**
         * Reports the click using the adSource stored by onAdLoaded.
         */
        @Override
        public void onAdClicked() {
            AdStatsReporter.reportClick(this.adSource);
            SplashManager.this.callback.onAdClick();
            SplashManager.this.quitLooper();
        }

        @Override
        public void onAdTimeOver() {
            SplashManager.this.callback.onAdDismiss();
            SplashManager.this.quitLooper();
        }

        @Override
        public void onAdSkip() {
            SplashManager.this.callback.onAdSkip();
            SplashManager.this.quitLooper();
        }

        @Override
        public void onRequestSuccess() {
            this.request.finishTime = System.currentTimeMillis();
            this.request.status = 1;
            AdStatsReporter.reportResult(this.request);
            Logger.log("xm", "finish splash request platform=" + this.request.platform + "   batch=" + this.request.batchId + "   success");
        }

        /**
         * status 0 marks a failure, and the code and message go into the report.
         */
        @Override
        public void onRequestFailed(int error, String message) {
            this.request.finishTime = System.currentTimeMillis();
            this.request.status = 0;
            this.request.errorCode = error;
            this.request.errorMessage = message;
            AdStatsReporter.reportResult(this.request);
            Logger.log("xm", "finish splash request platform=" + this.request.platform + "   batch=" + this.request.batchId + "   code=" + error + "   message=" + message);
        }

        @Override
        public void onTick(long time) {
        }

        /**
         * Sends onError only when this is the last outstanding failure: the failure count equals
         * the plan count, no ad has won and no timeout has fired. timedOut is checked again under
         * lock because the timeout message may run at the same time.
         */
        @Override
        public void onLoadFailed() {
            SplashManager.this.loadState.loadedCount = SplashManager.this.loadState.loadedCount + 1;
            if (!SplashManager.this.loadState.finished && SplashManager.this.loadState.loadedCount == SplashManager.this.adPlans.size() && !SplashManager.this.timedOut) {
                synchronized (SplashManager.this.lock) {
                    if (!SplashManager.this.timedOut) {
                        SplashManager.this.failed = true;
                        SplashManager.this.callback.onError();
                        SplashManager.this.quitLooper();
                    }
                }
            }
        }
    }

    /**
     * The configuration is resolved once here, with slot type 3 and no adapter, and every later
     * load uses it.
     */
    public SplashManager(String code) {
        this.slotId = code;
        this.slotConfig = SlotConfigProvider.resolve(code, 3, null);
    }

    /**
     * Ends the HandlerThread, which drops any queued timeout message. If called before initLoader,
     * the null handler throws and the exception is ignored.
     */
    private void quitLooper() {
        try {
            this.handler.getLooper().quit();
        } catch (Exception e) {
        }
    }

    /**
     * Used when the slot is disabled. It sends onError on the UI thread, or does nothing for a
     * null callback.
     */
    private void postCallback(final ISplashCallback callback) {
        if (callback != null) {
            SdkCore.getService().getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

    private void loadPlatforms(SceneInfo ai, List<AdPlan> plans) {
        this.loadState = new LoadState();
        for (int i = 0; i < plans.size(); i++) {
            AdPlan plan = plans.get(i);
            SplashLoader ad = MediationManager.getInstance().getLoader(plan.adsType);
            // A plan without a loader is still posted as a failure, so the failure count can reach
            // the plan count.
            if (ad != null) {
                try {
                    // Blocks this handler thread. The result is ignored, so after the wait the
                    // next plan starts even without a permit. A failure does not release the
                    // permit, so the next plan still waits the full timeout.
                    this.loadState.semaphore.tryAcquire(this.timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                }
                this.loadState.attemptCount.incrementAndGet();
                // Checked under lock so that no loader starts after a winner has been chosen.
                synchronized (this.lock) {
                    if (this.loadState.finished) {
                        break;
                    }
                    this.loadState.pendingAds.add(ad);
                }
                AdRequest request = new AdRequest();
                long now = System.currentTimeMillis();
                request.batchId = SdkCore.getService().nextBatchId();
                request.platform = plan.placementId;
                request.appId = plan.appId;
                request.tagId = plan.tagId;
                request.numbers = plan.numbers;
                request.pgtype = ai.getPgtype();
                request.requestTime = now;
                // The plan's one-based position in the attempted order.
                request.index = i + 1;
                request.slotId = this.slotId;
                request.adsType = plan.adsType;
                request.slotType = plan.slotType;
                request.mode = plan.mode;
                request.deviceId = plan.deviceId;
                request.posId = plan.posId;
                request.slotWidth = ai.getSlotWidth();
                request.slotHeight = ai.getSlotHeight();
                request.resumedMultiple = ActivityLifecycleManager.hasResumedMultiple() ? "1" : "0";
                AdStatsReporter.reportRequest(request);
                Logger.log("xm", "launch splash request platform=" + request.platform + "   batch=" + request.batchId);
                FrameLayout container = this.splashView.obtainContainer();
                final SplashListener listener = new SplashListener(request, ad);
                final AdRequest finalRequest = request;
                final SplashLoader finalAd = ad;
                // Posted to the front of the UI queue so the load starts ahead of pending UI work.
                // An exception from load counts as a failure.
                SdkCore.getService().getUiHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            finalAd.load(activity, finalRequest, container, listener);
                        } catch (Exception e) {
                            listener.onLoadFailed();
                        }
                    }
                });
            } else {
                final SplashListener skipped = new SplashListener(null, null);
                SdkCore.getService().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        skipped.onLoadFailed();
                    }
                });
            }
        }
    }

    private void initLoader() {
        // getPlans gives a new weighted order on each call. At most the first three plans are
        // tried, copied out of the subList.
        List<AdPlan> list = this.slotConfig.getPlans();
        if (list.size() > 3) {
            List<AdPlan> newList = new ArrayList(list.subList(0, 3));
            this.adPlans = newList;
        } else {
            this.adPlans = list;
        }
        HandlerThread ht = new HandlerThread("splash-load-ad", -20);
        ht.start();
        this.handler = new Handler(ht.getLooper(), this);
        // Message 1 is MSG_LOAD, and it is handled on the new thread.
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Armed before loading because loadPlatforms blocks this thread. With 3 plans at
                // 2000 ms each, the timeout fires at 6000 ms. With no plans it fires at once and
                // reports onTimeout.
                this.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.adPlans.size() * this.timeoutMillis);
                loadPlatforms(this.sceneInfo, this.adPlans);
                break;
            case MSG_TIMEOUT /*9*/:
                synchronized (this.lock) {
                    // Skipped if an ad has been shown or every plan has failed.
                    if (!this.finished && !this.failed) {
                        this.timedOut = true;
                        this.callback.onTimeout();
                        quitLooper();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void loadSplash(Activity activity, ViewGroup container, SceneInfo ai, ISplashCallback callback) {
        if (this.slotConfig.isEnabled()) {
            this.activity = activity;
            this.sceneInfo = ai;
            this.callback = callback;
            this.splashView = new SplashView(activity);
            container.addView(this.splashView, new ViewGroup.LayoutParams(-1, -1));
            // The per-plan timeout comes from the service, which is given the slot's interval
            // value.
            this.timeoutMillis = SdkCore.getService().getTimeout(VALUE_3, this.slotConfig.getInterval());
            initLoader();
            return;
        }
        postCallback(callback);
    }
}
