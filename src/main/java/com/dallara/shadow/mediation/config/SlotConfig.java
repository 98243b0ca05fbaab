/*
 * Read-only view of a slot's configuration, implemented by BaseSlotConfig and its subclasses.
 */
package com.dallara.shadow.mediation.config;

import java.util.List;

/**
 * slot configuration base interface
 */
public interface SlotConfig {
	boolean isEnabled();
	
	List<AdPlan> getPlans();
	
	long getInterval();
	
	long getUpdateTime();
	
	int getCount();
}
