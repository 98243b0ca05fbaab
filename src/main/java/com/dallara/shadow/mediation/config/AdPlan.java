/*
 * Holds one ad source entry of a slot. The ads type, slot type and mode are fixed at construction,
 * and the other public fields are filled by AdConfigParser or by init().
 */
package com.dallara.shadow.mediation.config;

import com.dallara.shadow.base.SdkCore;

/**
 * ad platform config plan
 */
public class AdPlan {
	public int adsType;
	public int level;
	public int numbers;
	public int slotType;
	public int weight;
	public int mode;
	public String appId;
	public String deviceId;
	public String group;
	public String placementId;
	public String posId;
	public String slotId;
	public String tagId;
	
	/**
	 * A zero ads type or slot type throws IllegalArgumentException.
	 */
	public AdPlan(int adsType, int slotType, int mode) {
		if (adsType == 0 || slotType == 0) {
			throw new IllegalArgumentException("adsType or slotType cannot be 0.");
		}
		this.adsType = adsType;
		this.slotType = slotType;
		this.mode = mode;
	}
	
	/**
	 * The posId argument goes into placementId, while level is forced to 4 and group to def.
	 */
	public void init(String slot, String appId, String tagId, int numbers, int weight, String posId) {
		this.slotId = slot;
		this.appId = appId;
		this.tagId = tagId;
		this.numbers = numbers;
		this.weight = weight;
		this.placementId = posId;
		this.level = 4;
		this.group = "def";
	}
	
	public static AdPlan create(String slot, int ads, int slotType, int mode, String appId, String tagId, int numbers, int weight, String posId) {
		AdPlan plan = new AdPlan(ads, slotType, mode);
		plan.init(slot, appId, tagId, numbers, weight, posId);
		return plan;
	}
	
	/**
	 * Delegates to the SDK service, passing the three constructor values.
	 */
	public int resolveAdPlatform() {
		return SdkCore.getService().resolvePlatform(adsType, slotType, mode);
	}
}
