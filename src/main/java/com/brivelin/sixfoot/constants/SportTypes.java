/*
 * Maps sport type keys to Chinese display names in a static map filled once when the class loads.
 * Each type is registered under both its prefixed sport_type_ key and its bare key, so either form
 * finds the same label. Two instance arrays list the nine prefixed keys and their labels, index by
 * index in the same order.
 */
package com.brivelin.sixfoot.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 体育项目
 *
 */
public class SportTypes {
	/**
	 * Public and mutable, so any caller can change entries; get returns null for a key not
	 * present.
	 */
	public static Map<String, String> sportTypeNames = new HashMap<String, String>();
	static {
		// Each label is put twice, once per key form, so a new type needs both puts.
		sportTypeNames.put("sport_type_hiking", "徒步");
		sportTypeNames.put("hiking", "徒步");
		sportTypeNames.put("sport_type_mountaineering", "登山");
		sportTypeNames.put("mountaineering", "登山");
		sportTypeNames.put("sport_type_sightseeing", "观光");
		sportTypeNames.put("sightseeing", "观光");
		sportTypeNames.put("sport_type_biking", "骑行");
		sportTypeNames.put("biking", "骑行");
		sportTypeNames.put("sport_type_skiing", "滑雪");
		sportTypeNames.put("skiing", "滑雪");
		sportTypeNames.put("sport_type_driving", "自驾");
		sportTypeNames.put("driving", "自驾");
		sportTypeNames.put("sport_type_running", "跑步");
		sportTypeNames.put("running", "跑步");
		sportTypeNames.put("sport_type_motorcycling", "摩托");
		sportTypeNames.put("motorcycling", "摩托");
		sportTypeNames.put("sport_type_other", "其它");
		sportTypeNames.put("other", "其它");
	}
    // 运动主题
    String[] sportTypeKeys = new String[] {
	    "sport_type_hiking", "sport_type_mountaineering", "sport_type_sightseeing", "sport_type_biking", "sport_type_skiing",
	    "sport_type_driving", "sport_type_running", "sport_type_motorcycling", "sport_type_other"
    };
    // 运动主题名称
    String[] sportTypeLabels = new String[] {
	    "徒步", "登山", "观光", "骑行", "滑雪", "自驾", "跑步", "摩托", "其它"
    };

}
