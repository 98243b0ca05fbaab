/*
 * Slot configuration filled by the caller through add(), where each plan gets level 4 and group
 * def. NONE is an instance that reports itself disabled.
 */
package com.dallara.shadow.mediation.config;

/**
 * provide configuration by user
 */
public class CustomSlotConfig extends BaseSlotConfig {
	
	public static final CustomSlotConfig NONE = new EmptySlotConfig();
	
	public void add(String slot, int ads, int slotType, int mode, String appId, String tagId, int numbers, int weight, String posId) {
		addPlan(AdPlan.create(slot, ads, slotType, mode, appId, tagId, numbers, weight, posId));
	}
}
