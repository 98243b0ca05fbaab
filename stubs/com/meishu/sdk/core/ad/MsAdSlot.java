/* Stand-in for the Meishu ad SDK (com.meishu.sdk, not served): called members only. Every load ends
 * in "no ad": the listener's onAdError, posted to the main looper. */
package com.meishu.sdk.core.ad;

public final class MsAdSlot {
    final String pid;

    MsAdSlot(String pid) {
        this.pid = pid;
    }

    public static final class Builder {
        private String pid;

        public Builder setPid(String pid) { this.pid = pid; return this; }
        public Builder setWidth(int width) { return this; }
        public Builder setHeight(int height) { return this; }
        public Builder setFetchCount(int count) { return this; }
        public Builder setIsClickToClose(boolean clickToClose) { return this; }
        public Builder setIsHideSkipBtn(boolean hideSkip) { return this; }
        public MsAdSlot build() { return new MsAdSlot(pid); }
    }
}
