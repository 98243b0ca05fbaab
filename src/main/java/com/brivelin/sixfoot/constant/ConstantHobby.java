/*
 * A static initializer fills one shared map from hobby keys to Chinese display names. Each sport
 * is registered both with and without the sport_type_ prefix, so either form of key finds the same
 * label.
 */
package com.brivelin.sixfoot.constant;

import java.util.HashMap;
import java.util.Map;

public class ConstantHobby {

	/**
	 * The map is public and mutable, and looking up an unlisted key returns null.
	 */
	public static Map<String, String> hobbyNames = new HashMap<String, String>();

	static {

		hobbyNames.put("sport_type_hiking", "徒步");
		hobbyNames.put("hiking", "徒步");
		hobbyNames.put("sport_type_mountaineering", "登山");
		hobbyNames.put("mountaineering", "登山");
		hobbyNames.put("sport_type_sightseeing", "观光");
		hobbyNames.put("sightseeing", "观光");
		hobbyNames.put("sport_type_biking", "骑行");
		hobbyNames.put("biking", "骑行");
        hobbyNames.put("sport_type_skiing", "滑雪");
        hobbyNames.put("skiing", "滑雪");
        hobbyNames.put("sport_type_driving", "自驾");
		hobbyNames.put("driving", "自驾");
        hobbyNames.put("sport_type_running", "跑步");
        hobbyNames.put("running", "跑步");
        hobbyNames.put("sport_type_motorcycling", "摩托");
        hobbyNames.put("motorcycling", "摩托");
        hobbyNames.put("sport_type_other", "其它");
        hobbyNames.put("other", "其它");

	}
	
}
