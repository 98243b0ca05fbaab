/*
 * Runs when the per-load deadline posted by DefaultAdLoader passes, and reports a timeout unless
 * the request is already finished.
 */
package com.dallara.shadow.mediation.source;

import com.dallara.shadow.mediation.api.MediationAdListener;

public class TimeoutTask implements Runnable {
    public final DefaultAdLoader loader;
    public final LoadState state;
    public final MediationAdListener listener;

    public TimeoutTask(DefaultAdLoader loader, LoadState loadState, MediationAdListener listener) {
        this.loader = loader;
        this.state = loadState;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Claiming finished atomically also makes loadFollowers skip its later cached delivery.
        if (this.state.finished.compareAndSet(false, true)) {
            DefaultAdLoader.reportTimeout(this.listener);
        }
    }
}
