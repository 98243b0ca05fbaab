/* Stand-in for the TouchXD fusion ad SDK (com.touchxd.fusionsdk, not served): replaces the ad
 * loader. Every load ends in "no ad": the listener's onError, posted to the main looper. */
package com.touchxd.fusionsdk.model;

/** The ad slot a load asks for. */
public class AdCode {
    private final String codeId;

    private AdCode(Builder builder) { codeId = builder.codeId; }

    public String getCodeId() { return codeId; }

    public static class Builder {
        private String codeId;

        public Builder() {}

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        public AdCode build() { return new AdCode(this); }
    }
}
