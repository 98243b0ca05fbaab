/*
 * Plain BaseSlotConfig that AdConfigParser fills from the polled configuration.
 */
package com.dallara.shadow.mediation.config;

/**
 * default slot configuration!
 */
public class DefaultSlotConfig extends BaseSlotConfig {
	
	public DefaultSlotConfig() {
	}
}
