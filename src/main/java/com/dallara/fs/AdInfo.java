/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

/** A request to the SDK. */
public class AdInfo {
    /**
     * Every field is public and can be set directly or through Builder. A field never set keeps
     * Java's default, null for strings and 0 for ints, because nothing here fills in or checks
     * values.
     */
    public String posId;
    public int adCount;
    public int imageWidth;
    public int imageHeight;
    public String appId;
    public String userId;
    public String mediaExtra;
    public String sceneId;
    public String extraInfo;
    /**
     * positionId is a separate field from posId. setPosId and setPositionId each write only their
     * own field, so a request that sets one leaves the other null.
     */
    public String positionId;
    /**
     * width and height are separate from imageWidth and imageHeight, and no setter copies one pair
     * into the other.
     */
    public int width;
    public int height;
    public String pageType;
    public String channel;
    public int pageIndex;
    public String requestId;
    public String userTag;
    public String rewardName;

    public static class Builder {
        /**
         * The builder creates its single AdInfo when the builder itself is created. Each setter
         * writes straight into that object and returns the builder, so calls can be chained.
         */
        private final AdInfo info = new AdInfo();

        /**
         * Setting the same field twice keeps the last value.
         */
        public Builder setPosId(String posId) {
            info.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            info.adCount = adCount;
            return this;
        }

        public Builder setImageWidth(int imageWidth) {
            info.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            info.imageHeight = imageHeight;
            return this;
        }

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            info.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            info.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setSceneId(String sceneId) {
            info.sceneId = sceneId;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            info.extraInfo = extraInfo;
            return this;
        }

        public Builder setPositionId(String positionId) {
            info.positionId = positionId;
            return this;
        }

        public Builder setWidth(int width) {
            info.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            info.height = height;
            return this;
        }

        public Builder setPageType(String pageType) {
            info.pageType = pageType;
            return this;
        }

        public Builder setChannel(String channel) {
            info.channel = channel;
            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            info.pageIndex = pageIndex;
            return this;
        }

        public Builder setRequestId(String requestId) {
            info.requestId = requestId;
            return this;
        }

        public Builder setUserTag(String userTag) {
            info.userTag = userTag;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            info.rewardName = rewardName;
            return this;
        }

        /**
         * Returns the same instance the setters wrote into, not a copy. Calling build twice yields
         * the same object, and a setter called after build changes a request already handed out.
         */
        public AdInfo build() {
            return info;
        }
    }
}
