/*
 * Slot configuration that keeps its plans in insertion order and hands them out in a fresh
 * weighted random order on each getPlans call.
 */
package com.dallara.shadow.mediation.config;

import com.dallara.shadow.base.SdkCore;

import java.util.ArrayList;
import java.util.List;

/**
 * slot configuration base class
 */
public class BaseSlotConfig implements SlotConfig {
	
	public final List<AdPlan> adPlans = new ArrayList<AdPlan>();
	
	/**
	 * Enabled unless setEnabled turns it off.
	 */
	public boolean enabled = true;
	
	public long interval;
	public String slotId;
	public int count;
	public long updateTime;
	
	public BaseSlotConfig() {
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Works on a copy, so the stored plans keep their order. Each pass removes the plan it picks,
	 * so a plan appears at most once, and plans of weight zero never appear.
	 */
	@Override
	public final List<AdPlan> getPlans() {
		ArrayList<AdPlan> list = new ArrayList<AdPlan>(adPlans);
		int size = list.size();
		ArrayList<AdPlan> result = new ArrayList<AdPlan>(size);
		for (int i = 0; i < size; i++) {
			AdPlan plan = pickPlan(list);
			if (plan != null) {
				result.add(plan);
			}
		}
		return result;
	}
	
	public void addPlan(AdPlan plan) {
		adPlans.add(plan);
	}
	
	public void setSlotId(String value) {
		slotId = value;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setUpdateTime(long value) {
		updateTime = value;
	}
	
	public void setInterval(long value) {
		interval = value;
	}
	
	public void setCount(int value) {
		count = value;
	}
	
	@Override
	public long getInterval() {
		return interval;
	}
	
	@Override
	public long getUpdateTime() {
		return updateTime;
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	// weighted random pick; the picked plan is removed from the list
	private AdPlan pickPlan(List<AdPlan> list) {
		int sum = 0;
		for (AdPlan plan : list) {
			sum += plan.weight;
		}
		// With weights 2 and 3 the sum is 5. A draw of 3 is not below 2 but is below 5, so the
		// second plan is taken.
		int random = sum > 0 ? SdkCore.getService().nextInt(sum) : 0;
		sum = 0;
		for (AdPlan plan : list) {
			sum += plan.weight;
			if (random < sum) {
				list.remove(plan);
				return plan;
			}
		}
		// Reached when the remaining weights sum to 0.
		return null;
	}
}
