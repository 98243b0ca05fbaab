/*
 * Configuration that always reports disabled, with zero update time and zero count.
 */
package com.dallara.shadow.mediation.config;

public class EmptySlotConfig extends CustomSlotConfig {
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public long getUpdateTime() {
		return 0;
	}
	
	@Override
	public int getCount() {
		return 0;
	}
}
