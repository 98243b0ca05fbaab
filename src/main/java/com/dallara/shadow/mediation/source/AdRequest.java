/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

/** One request to one source, built from a plan of the slot's config; also the stats record. */
public class AdRequest {
    public String slotId;
    public String appId;
    public String codeId;
    public String posId;
    public String tagId;
    public String platform;
    public String batchId;
    public String deviceId;
    public String pgtype;
    public String resumedMultiple;
    public int adsType;
    public int slotType;
    public int mode;
    public int numbers;
    public int adCount = 1;
    public int index;
    public int width;
    public int height;
    public int slotWidth;
    public int slotHeight;
    public float expressWidth;
    public float expressHeight;
    public int orientation;
    public int realm;
    public int imageWidth;
    public int imageHeight;
    public String userId;
    public String mediaExtra;
    public String sceneId;
    public String extraInfo;
    public String positionId;
    public String pageType;
    public String channel;
    public int pageIndex;
    public String requestId;
    public String userTag;
    public String rewardName;
    public long requestTime;
    public long finishTime;
    public int status;
    public int errorCode;
    public String errorMessage;
}
