/*
 * Forwards slot configuration lookups to MediationManager's SlotConfigSource, passing the code,
 * slot type and adapter through unchanged.
 */
package com.dallara.shadow.mediation.config;

import com.dallara.shadow.mediation.splash.MediationManager;

/**
 * provide configuration for slot
 */
public class SlotConfigProvider {
	
	public static SlotConfig resolve(String code, int slotType, SlotConfig adapter) {
		return MediationManager.getInstance().getSlotConfigSource().resolve(code, slotType, adapter);
	}
}
