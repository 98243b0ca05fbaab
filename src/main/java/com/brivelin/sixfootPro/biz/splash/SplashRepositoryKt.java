package com.brivelin.sixfootPro.biz.splash;

public final class SplashRepositoryKt {
    // Enabled and quota still positive after discounting the current display
    public static final boolean canShowWithQuota(boolean enabled, int remainingQuota, boolean alreadyShown) {
        // E.g. quota 1 already shown gives 0, so false; quota 1 not yet shown gives true.
        return enabled && remainingQuota - (alreadyShown ? 1 : 0) > 0;
    }
}
