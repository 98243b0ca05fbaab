package com.dallara.shadow.mediation.config;

/**
 * provide configuration source for polling scheme
 */
public interface SlotConfigSource {
	/**
	 * Resolves the config for a slot id and type. SplashManager passes a null adapter.
	 */
	SlotConfig resolve(String id, int slotType, SlotConfig adapter);
}
