/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.AdMaterial;
import com.dallara.shadow.mediation.api.LoadCallback;
import com.dallara.shadow.mediation.api.MaterialLoader;
import com.dallara.shadow.mediation.api.MaterialPool;
import com.dallara.shadow.mediation.api.MediationAdListener;
import com.dallara.shadow.mediation.config.AdPlan;
import com.dallara.shadow.mediation.splash.MediationManager;
import com.dallara.shadow.mediation.stats.AdStatsReporter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the plans of one level group (mask 1, 2 or 4) at once. The first material of the slot is
 * delivered to the listener (which finishes the load), the others go to the pool. When every plan
 * has answered, level 1 and 2 groups mark themselves done and tell the checker; the follower group
 * (no checker) ends an undelivered load with the last error.
 */
public class GroupLoadTask<T extends AdMaterial> {
    /**
     * Stamped on each material this group delivers or pools; it also picks which done flag in
     * LoadState is set.
     */
    public final int level;
    public final SceneInfo info;
    public final LoadState state;
    public final MaterialPool<T> pool;
    public final List<AdPlan> plans;
    /**
     * Null for the follower group built with the shorter constructor; that group then ends the
     * load itself instead of reporting to a checker.
     */
    public final DefaultAdLoader.CompletionChecker<T> checker;
    public final MediationAdListener<T> listener;
    /**
     * The number of plans that have not answered yet; the answer that brings it to 0 completes the
     * group.
     */
    public final AtomicInteger pending;
    /**
     * Holds the most recent failure; a later success does not clear it, so a group of two plans
     * where one failed still reports that error when it is done.
     */
    public volatile LoadMaterialError lastError;

    public GroupLoadTask(int level, SceneInfo info, LoadState state, MaterialPool<T> pool, List<AdPlan> plans, MediationAdListener<T> listener) {
        this(level, info, state, pool, plans, null, listener);
    }

    public GroupLoadTask(int level, SceneInfo info, LoadState state, MaterialPool<T> pool, List<AdPlan> plans, DefaultAdLoader.CompletionChecker<T> checker, MediationAdListener<T> listener) {
        this.level = level;
        this.info = info;
        this.state = state;
        this.pool = pool;
        this.plans = plans;
        this.checker = checker;
        this.listener = listener;
        this.pending = new AtomicInteger(plans.size());
    }

    /**
     * Builds one AdRequest per plan and posts each load separately, so plans load in parallel and
     * may answer in any order.
     */
    public void start() {
        for (int i = 0; i < plans.size(); i++) {
            AdPlan plan = plans.get(i);
            final AdRequest request = new AdRequest();
            request.slotId = plan.slotId;
            request.appId = plan.appId;
            request.codeId = plan.placementId;
            request.posId = plan.posId;
            request.tagId = plan.tagId;
            request.platform = plan.placementId;
            // Each request gets its own batch id, even when it belongs to the same group.
            request.batchId = SdkCore.getService().nextBatchId();
            request.deviceId = plan.deviceId;
            request.adsType = plan.adsType;
            request.slotType = plan.slotType;
            request.mode = plan.mode;
            request.numbers = plan.numbers;
            // For example, numbers 3 asks for 3 materials, while 0 or a negative value asks for 1.
            request.adCount = plan.numbers > 0 ? plan.numbers : 1;
            // One-based position of the plan within this group.
            request.index = i + 1;
            request.pgtype = info.getPgtype();
            request.slotWidth = info.getSlotWidth();
            request.slotHeight = info.getSlotHeight();
            request.width = info.getSlotWidth();
            request.height = info.getSlotHeight();
            request.requestTime = System.currentTimeMillis();
            // The loader is chosen on the calling thread; a platform with no registered source is
            // answered by DefaultMaterialLoader.
            final MaterialLoader<T> loader = MediationManager.getInstance().getFactory(plan.resolveAdPlatform());
            AdStatsReporter.reportRequest(request);
            // The load runs later on the SdkCore handler's thread, not on the thread that called
            // start.
            SdkCore.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Anything the loader throws synchronously is counted as that plan's failure
                    // with code -1, so pending still reaches 0.
                    try {
                        loader.load(SdkCore.getInstance().getContext(), request, new PlanCallback(request));
                    } catch (Exception e) {
                        onPlanDone(request, null, new LoadMaterialError(-1, String.valueOf(e)));
                    }
                }
            });
        }
    }

    /**
     * Synchronized so this group's answers are handled one at a time; the LoadState flags are
     * atomic because other groups of the same load share them.
     */
    private synchronized void onPlanDone(AdRequest request, List<T> materials, LoadMaterialError error) {
        request.finishTime = System.currentTimeMillis();
        // Status 1 means the plan succeeded and 0 means it failed; the reporter below gets both
        // cases.
        request.status = error == null ? 1 : 0;
        if (error != null) {
            request.errorCode = error.code;
            request.errorMessage = error.message;
            lastError = error;
        }
        AdStatsReporter.reportResult(request);
        if (materials != null) {
            for (T material : materials) {
                AdMaterialImpl ad = (AdMaterialImpl) material;
                ad.setLevelMask(level);
                ad.setAdRequest(request);
                // The finished flag is shared by all groups of the load, so exactly one material
                // across them is delivered and marked used. For example, if a plan returns 3
                // materials before any is delivered, the first goes to the listener and the other
                // two go to the pool.
                if (state.finished.compareAndSet(false, true)) {
                    ad.setUsed(true);
                    DefaultAdLoader.postLoaded(listener, material);
                } else {
                    // Any material evicted by the pool is not used here.
                    pool.add(material);
                }
            }
        }
        // Only the last plan to answer goes on to complete the group.
        if (pending.decrementAndGet() > 0) {
            return;
        }
        if (level == 1) {
            state.firstLevelDone.set(true);
        } else if (level == 2) {
            state.secondLevelDone.set(true);
        }
        if (checker != null) {
            // Passes the last error's message, or null when no plan in this group failed.
            checker.onGroupDone(level, lastError != null ? lastError.message : null);
        } else if (listener != null && state.finished.compareAndSet(false, true)) {
            // Falls back to code 5 "no ad" when no plan recorded an error.
            final LoadMaterialError error2 = lastError != null ? lastError : new LoadMaterialError(5, "no ad");
            // Posted at the front of the handler's queue, so the error reaches the listener ahead
            // of work already waiting there.
            SdkCore.getInstance().getHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error2);
                }
            });
        }
    }

    private class PlanCallback implements LoadCallback<T> {
        private final AdRequest request;

        PlanCallback(AdRequest request) {
            this.request = request;
        }

        @Override
        public void onSuccess(List<T> materials) {
            // A success with a null or empty list counts as a failure with code 7, so the group
            // gets an error to report.
            if (materials == null || materials.isEmpty()) {
                onPlanDone(request, null, new LoadMaterialError(7, "no data back!"));
            } else {
                onPlanDone(request, materials, null);
            }
        }

        @Override
        public void onError(LoadMaterialError error) {
            onPlanDone(request, null, error);
        }
    }
}
