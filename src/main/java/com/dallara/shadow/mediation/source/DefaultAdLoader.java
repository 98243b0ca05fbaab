/*
 * Loads ad material for one slot, serving from a pool built with capacity 4 when it can and
 * otherwise running groups of plans from the slot config. load resolves the config, tries the
 * pool, then arms a timeout and starts level-1 and level-2 GroupLoadTasks side by side. A
 * CompletionChecker calls loadFollowers once both level flags are set, and that loads the
 * remaining plans as level 4. Each request has one LoadState shared by all of its steps; its
 * finished flag records that the listener has been answered, so later steps skip cached delivery
 * or stop early. Results and errors are posted to the SDK handler.
 */
package com.dallara.shadow.mediation.source;

import android.os.Handler;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.AdLoader;
import com.dallara.shadow.mediation.api.AdMaterial;
import com.dallara.shadow.mediation.api.MaterialPool;
import com.dallara.shadow.mediation.api.MediationAdListener;
import com.dallara.shadow.mediation.config.AdPlan;
import com.dallara.shadow.mediation.config.SlotConfig;
import com.dallara.shadow.mediation.config.SlotConfigProvider;

import java.util.ArrayList;
import java.util.List;

public class DefaultAdLoader<T extends AdMaterial> implements AdLoader<T> {
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    /**
     * Last resolved config, passed back to SlotConfigProvider.resolve on each load and replaced by
     * its result.
     */
    public SlotConfig config;
    public String slotId;
    public int slotType;
    public MaterialPool<T> cache;
    public Handler handler;

    public DefaultAdLoader(String slotId, int slotType) {
        this.slotId = slotId;
        this.slotType = slotType;
        // Slot type 5 gets a FifoAdPool and every other type a CachePool, both built with capacity
        // 4.
        if (slotType == 5) {
            this.cache = new FifoAdPool<>(4);
        } else {
            this.cache = new CachePool<>(4);
        }
        this.handler = SdkCore.getInstance().getHandler();
    }

    /**
     * Entry point used by TimeoutTask; it behaves the same as postTimeout.
     */
    public static void reportTimeout(MediationAdListener listener) {
        postTimeout(listener);
    }

    public static <T extends AdMaterial> void postLoaded(MediationAdListener<T> listener, T ad) {
        if (listener == null) {
            return;
        }
        // Posting at the front of the queue lets onLoad run ahead of work already queued; a null
        // listener, as in pollAd's background refill, makes this a no-op.
        SdkCore.getInstance().getHandler().postAtFrontOfQueue(new LoadSuccessTask(listener, ad));
    }

    // Loads the plans of the last level once the first two levels are done.
    public static <T extends AdMaterial> void loadFollowers(SceneInfo param, LoadState session, MaterialPool<T> pool, boolean preferCache, List<AdPlan> follower, boolean firstPass, boolean isCacheAllow, MediationAdListener<T> listener) {
        // With no followers, empty_config is reported only if nothing has answered the listener
        // yet, and the request is then marked finished.
        if (follower.isEmpty() && !session.finished.get()) {
            postEmptyConfig(listener);
            session.finished.set(true);
            return;
        }
        if (follower.isEmpty() && session.finished.get()) {
            return;
        }
        if (!session.finished.get()) {
            // Mask 4 matches follower-level materials; the hit is removed only when isCacheAllow
            // is set, and is otherwise marked used so the pool drops it later.
            T cached = pool.takeByFlags(4, isCacheAllow);
            AdMaterialImpl ad = (AdMaterialImpl) cached;
            if (ad != null && !ad.isExpired() && !ad.isUsed()) {
                ad.setUsed(true);
                postLoaded(listener, cached);
                session.finished.set(true);
            }
        }
        // Already answered and not asked to refill, so there is nothing more to do.
        if (session.finished.get() && !preferCache) {
            return;
        }
        // A live level-4 material is already pooled, so loading more is skipped.
        if (pool.hasFlags(4)) {
            return;
        }
        // With preferCache, a finished request still refills on the first pass but not when
        // CompletionChecker calls back with firstPass false.
        if (session.finished.get() && preferCache && !firstPass) {
            return;
        }
        // Level-4 group, built without a CompletionChecker.
        GroupLoadTask<T> task = new GroupLoadTask<>(4, param, session, pool, follower, listener);
        task.start();
    }

    public static <T extends AdMaterial> void postConfigOff(MediationAdListener<T> listener) {
        if (listener == null) {
            return;
        }
        SdkCore.getInstance().getHandler().postAtFrontOfQueue(new ConfigOffTask(listener));
    }

    private void loadInternal(boolean preferCache, boolean isCacheAllow, SceneInfo param, MediationAdListener<T> listener) {
        // Each call gets its own LoadState, so overlapping loads on one loader do not share the
        // finished or level flags.
        LoadState loadState = new LoadState();
        SlotConfig slotConfig = SlotConfigProvider.resolve(this.slotId, this.slotType, this.config);
        this.config = slotConfig;
        if (slotConfig != null && slotConfig.isEnabled()) {
            // Mask 3 matches materials of level 1 or 2; remove follows isCacheAllow, and a hit
            // that is not removed stays pooled but marked used.
            T cached = this.cache.takeByFlags(3, isCacheAllow);
            AdMaterialImpl ad = (AdMaterialImpl) cached;
            if (ad != null && !ad.isExpired() && !ad.isUsed()) {
                ad.setUsed(true);
                postLoaded(listener, cached);
                loadState.finished.set(true);
            }
            // This scan also drops dead items; a remaining live level-1/2 material means no new
            // load is needed.
            if (this.cache.hasFlags(3)) {
                return;
            }
            if (loadState.finished.get() && !preferCache) {
                return;
            }
            List<AdPlan> plans = this.config.getPlans();
            boolean noPlans = plans == null || plans.isEmpty();
            // Empty plans with nothing delivered report empty_config; empty plans after a cached
            // hit just return.
            if (noPlans && !loadState.finished.get()) {
                postEmptyConfig(listener);
            } else {
                if (noPlans) {
                    return;
                }
                AdPlan firstPlan = plans.get(0);
                // Only the first plan's slotType is compared with this loader's; a mismatch posts
                // SlotTypeMismatchTask and ends the request.
                if (this.slotType == firstPlan.slotType) {
                    long interval = this.config.getInterval();
                    long overTime = SdkCore.getInstance().getOverTime(param.getAdvSlotType(), interval);
                    param.setOverTime(overTime);
                    // Deadline is 8000 ms for adv slot type 2, else 5000 ms, plus the SDK over
                    // time; e.g. type 1 with an over time of 1200 gives 6200 ms.
                    long delay = (param.getAdvSlotType() == 2 ? 8000L : 5000L) + overTime;
                    loadState.startTime = System.currentTimeMillis();
                    loadState.deadline = loadState.startTime + delay;
                    TimeoutTask timeoutTask = new TimeoutTask(this, loadState, listener);
                    // The timeout is armed even after a cached delivery; TimeoutTask then does
                    // nothing because finished is already set.
                    SdkCore.getInstance().getHandler().postDelayed(timeoutTask, delay);
                    List<AdPlan> l1 = new ArrayList<>();
                    List<AdPlan> l2 = new ArrayList<>();
                    List<AdPlan> l3 = new ArrayList<>();
                    // Plans with any level other than 1 or 2 go to the follower list.
                    for (int i = 0; i < plans.size(); i++) {
                        AdPlan plan = plans.get(i);
                        int level = plan.level;
                        if (level == 1) {
                            l1.add(plan);
                        } else if (level == 2) {
                            l2.add(plan);
                        } else {
                            l3.add(plan);
                        }
                    }
                    CompletionChecker<T> checker = new CompletionChecker<>(param, loadState, this.cache, preferCache, l3, isCacheAllow, listener);
                    // An empty level counts as done at once, so the checker does not wait for it.
                    if (l1.isEmpty()) {
                        loadState.firstLevelDone.set(true);
                    } else {
                        GroupLoadTask<T> task = new GroupLoadTask<>(1, param, loadState, this.cache, l1, checker, listener);
                        task.start();
                    }
                    if (l2.isEmpty()) {
                        loadState.secondLevelDone.set(true);
                    } else {
                        GroupLoadTask<T> task2 = new GroupLoadTask<>(2, param, loadState, this.cache, l2, checker, listener);
                        task2.start();
                    }
                    // When both levels are empty no group exists to call the checker, so the
                    // followers start here with firstPass true.
                    if (loadState.firstLevelDone.get() && loadState.secondLevelDone.get()) {
                        loadFollowers(param, loadState, this.cache, preferCache, l3, true, isCacheAllow, listener);
                    }
                    return;
                }
                postSlotTypeMismatch(listener);
            }
            // Reached after empty_config or a slot type mismatch.
            loadState.finished.set(true);
            return;
        }
        postConfigOff(listener);
    }

    public static <T extends AdMaterial> void postEmptyConfig(MediationAdListener<T> listener) {
        if (listener == null) {
            return;
        }
        SdkCore.getInstance().getHandler().postAtFrontOfQueue(new EmptyConfigTask(listener));
    }

    private void postSlotTypeMismatch(MediationAdListener<T> listener) {
        if (listener == null) {
            return;
        }
        // Unlike the other error helpers, this uses a plain post on the loader's handler, so it
        // queues behind pending work.
        this.handler.post(new SlotTypeMismatchTask(this, listener));
    }

    public static <T extends AdMaterial> void postTimeout(MediationAdListener<T> listener) {
        if (listener == null) {
            return;
        }
        SdkCore.getInstance().getHandler().postAtFrontOfQueue(new TimeoutErrorTask(listener));
    }

    @Override
    public T pollAd(boolean refill, boolean remove, SceneInfo param) {
        // With remove set, take can hand back an expired or used item; such items become null
        // here.
        T cached = this.cache.take(remove);
        AdMaterialImpl ad = (AdMaterialImpl) cached;
        if (ad != null && !ad.isExpired() && !ad.isUsed()) {
            ad.setUsed(true);
        } else {
            cached = null;
        }
        // The refill uses preferCache true, isCacheAllow false and no listener, so it posts no
        // callbacks; e.g. a head polled 50 ms ago counts as not ready and triggers a load call.
        if (refill && !this.cache.hasReady()) {
            load(true, false,  param, null);
        }
        return cached;
    }

    @Override
    public void load(boolean preferCache, boolean isCacheAllow, SceneInfo param, MediationAdListener<T> listener) {
        loadInternal(preferCache, isCacheAllow, param, listener);
    }

    @Override
    public boolean isConfigReady() {
        // Stores the resolved config, so the next load starts from this result.
        this.config = SlotConfigProvider.resolve(this.slotId, this.slotType, this.config);
        return this.config != null && this.config.isEnabled();
    }

    /**
     * Holds one request's arguments so the follower stage can run later with them.
     */
    public static class CompletionChecker<T extends AdMaterial> {
        public final SceneInfo info;
        public LoadState state;
        public MaterialPool<T> pool;
        public boolean preferCache;
        public List<AdPlan> follower;
        public final boolean isCacheAllow;
        public MediationAdListener<T> listener;

        public CompletionChecker(SceneInfo info, LoadState loadState, MaterialPool<T> pool, boolean preferCache, List<AdPlan> list, boolean isCacheAllow, MediationAdListener<T> listener) {
            this.info = info;
            this.state = loadState;
            this.pool = pool;
            this.preferCache = preferCache;
            this.follower = list;
            this.isCacheAllow = isCacheAllow;
            this.listener = listener;
        }

        public void onGroupDone(int level, String failReason) {
            // The decision rests on the two shared level flags alone, and loadFollowers then runs
            // with firstPass false.
            if (this.state.firstLevelDone.get() && this.state.secondLevelDone.get()) {
                DefaultAdLoader.loadFollowers(this.info, this.state, this.pool, this.preferCache, this.follower, false, this.isCacheAllow, this.listener);
            }
        }
    }
}
