/*
 * Turns the polled ad configuration into a slot configuration. buildSlotConfig maps the slot to a
 * group through MediationManager's SlotMapping and reads that group's object from the JSON held by
 * AdPollingConfig. It builds one AdPlan for each plan entry whose adtype maps to a known ads type,
 * and resolveMode gives each plan its mode. Any missing piece or thrown exception returns null
 * instead of a partial configuration.
 */
package com.dallara.shadow.mediation.config;

import android.text.TextUtils;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.PollingConfig;
import com.dallara.shadow.mediation.api.SlotMapping;
import com.dallara.shadow.mediation.splash.MediationManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigParser {
	
	/**
	 * Mode table by slot type: 3 gives 0 and 6 gives 3. Type 1 gives 2 for adtype "o", else 1.
	 * Type 2 gives 1 for "o", else 0. Type 5 gives 1 for "K", else 0. Any other slot type gives 0.
	 */
	public static int resolveMode(int slotType, String adtype) {
		int resolveMode = 0;
		if (3 == slotType) {
			return 0;
		}
		if (2 == slotType) {
			if ("o".equals(adtype)) {
				resolveMode = 1;
			}
		} else if (1 == slotType) {
			if ("o".equals(adtype)) {
				resolveMode = 2;
			} else {
				resolveMode = 1;
			}
		} else if (6 == slotType) {
			return 3;
		} else if (5 == slotType) {
			switch (adtype) {
				case "K":
					return 1;
				default:
					break;
			}
		}
		return resolveMode;
	}
	
	public static SlotConfig buildSlotConfig(String slot, int slotType) {
		try {
			SlotMapping mapConfig = MediationManager.getInstance().getSlotMapping();
			if (mapConfig == null) {
				return null;
			} else {
				String group = mapConfig.getGroup(slot);
				if (TextUtils.isEmpty(group)) {
					return null;
				}
				
				PollingConfig result = AdPollingConfig.getInstance();
				JSONObject jsonObject = result.getConfig();
				if (jsonObject == null) {
					return null;
				}
				
				// The root did value is copied into every plan built below.
				String deviceId = jsonObject.optString("did");
				JSONObject config = jsonObject.optJSONObject(group);
				if (config == null) {
					return null;
				}
				
				BaseSlotConfig activitySlot = new DefaultSlotConfig();
				activitySlot.setUpdateTime(result.getUpdateTime());
				activitySlot.setSlotId(slot);
				activitySlot.setEnabled(config.optBoolean("onoff"));
				String posId = config.optString("pid");
				// The JSON key interval feeds count, while ot feeds interval and defaults to 0.
				activitySlot.setCount(SdkCore.getService().parseInt(config.optString("interval")));
				activitySlot.setInterval(SdkCore.getService().parseLong(config.optString("ot"), 0L));
				JSONArray jsonArray = config.optJSONArray("plan");
				int count = jsonArray.length();
				
				for (int i = 0; i < count; i++) {
					JSONObject planJson = jsonArray.getJSONObject(i);
					String adType = planJson.optString("adtype");
					int adsType = mapConfig.getAdsType(slot, adType);
					// Entries whose adtype has no mapping for this slot (-1) are skipped.
					if (adsType != -1) {
						int mode = resolveMode(slotType, adType);
						AdPlan plan = new AdPlan(adsType, slotType, mode);
						plan.appId = planJson.optString("appid");
						plan.tagId = planJson.optString("tagid");
						int level = planJson.optInt("level");
						// Levels 1 and 2 keep their value and 3 becomes 4. Any other level leaves
						// plan.level at 0.
						switch (level) {
							case 1:
								plan.level = 1;
								break;
							case 2:
								plan.level = 2;
								break;
							case 3:
								plan.level = 4;
								break;
						}
						plan.group = planJson.optString("group");
						// A blank or non-numeric numbers or weights value throws, and the catch
						// below then discards the whole slot.
						plan.numbers = Integer.valueOf(planJson.optString("numbers"));
						plan.weight = Integer.valueOf(planJson.optString("weights"));
						plan.placementId = MediationManager.getInstance().getPlacementProvider().getPlacementId(slot, adsType, slotType, mode);
						plan.deviceId = deviceId;
						plan.posId = posId;
						activitySlot.addPlan(plan);
					}
				}
				return activitySlot;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
