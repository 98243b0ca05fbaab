/*
 * Reads and writes the app's saved settings and tracking state as typed key/value pairs in a
 * private preferences file named "myAppPrefs". One SharedPreferences and one Editor are cached in
 * static fields on first use, so every setter stages its value in the same editor. Most setters
 * commit at once. The total-distance, track-start-time and pause-time setters only stage their
 * value, which reaches storage when a later setter calls commit on that shared editor. Each getter
 * supplies its own default for a missing key.
 */
package com.brivelin.common;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences implements MyConstants {
	/**
	 * Filled by the first call to getPreferences, so the Context passed then fixes the preferences
	 * object for the life of the process; later contexts are ignored.
	 */
	private static SharedPreferences sharedPreferences = null;
	/**
	 * Shared by all setters, so values staged without commit stay pending here and are written
	 * together with the next committed change.
	 */
	private static SharedPreferences.Editor editor = null;
	
	private static SharedPreferences getPreferences(Context context){
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences(
				"myAppPrefs", Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	private static SharedPreferences.Editor getEditor(Context context){
		// A null context yields a null editor; only the total-distance setters check the context
		// before using the result.
		if(context == null){
			return null;
		}
		
		if(editor == null){
			editor = getPreferences(context).edit();
		}
		return editor;
	}
	
	
	//total_distance
	public static float getTotalDistance(Context context){
		return getPreferences(context).getFloat("total_distance", 0);
	}
	public static void setTotalDistance(Context context, float distance){
		if(context != null){
			// No commit here: the distance stays pending in the shared editor, and
			// getTotalDistance keeps returning the old stored value until another setter commits.
			getEditor(context).putFloat("total_distance", distance);
		}
	}
	public static void resetTotalDistance(Context context){
		if(context != null){
			// Stores 0 rather than removing the key, which getTotalDistance also reports as 0;
			// like the setter, it is not committed here.
			getEditor(context).putFloat("total_distance", 0);
		}
	}
	
	//zoom_level
	public static int getZoomLevel(Context context){
		// Returns 15 when no zoom level has been saved.
		return getPreferences(context).getInt("zoom_level", 15);
	}
	public static void setZoomLevel(Context context, int level){
		getEditor(context).putInt("zoom_level", level).commit();
	}
	// time 
	public static void setTrackStartTime(Context context, long time){
		// Staged only, so a later committing setter persists it; until then getTrackStartTime
		// returns the previous value, or 1 if none was ever stored.
		getEditor(context).putLong("track_start_time_long", time);
	}
	public static long getTrackStartTime(Context context){
		return getPreferences(context).getLong("track_start_time_long", 1);
	}
	
	public static void setTrackTimerTimeOfPause(Context context, String time){
		getEditor(context).putString("trackTimerTimeOfPause", time);
	}
	public static String getTrackTimerTimeOfPause(Context context){
		// Returns "00:00:00" when no pause time is stored; setTrackTimerTimeOfPause also stages
		// its value without commit.
		return getPreferences(context).getString("trackTimerTimeOfPause", "00:00:00");
	}
	
	
	// nickname 
	public static void setNickname(Context context, String lname){
		// The argument must be non-null because it is trimmed before storing; surrounding
		// whitespace is dropped, so " abc " is saved as "abc".
		getEditor(context).putString("nickname", lname.trim()).commit();
	}
	public static String getNickname(Context context){
		return getPreferences(context).getString("nickname", "");
	}
	
	// email 
	public static void setEmail(Context context, String email){
		getEditor(context).putString("email", email.trim()).commit();
	}
	public static String getEmail(Context context){
		return getPreferences(context).getString("email", "");
	}
	
	// session_id
	public static void setSessionId(Context context, String sessionId){
		getEditor(context).putString("session_id", sessionId.trim()).commit();
	}
	public static String getSessionId(Context context){
		return getPreferences(context).getString("session_id", "");
	}
	
	// lat lon
	public static void setLat(Context context, int lat){
		getEditor(context).putInt("lat", lat).commit();
	}
	public static void setLon(Context context, int lon){
		getEditor(context).putInt("lon", lon).commit();
	}
	
	// team 
	public static void setTeamLocation(Context context, String team){
		// The key "team_locaton" is spelled the same way in getTeamLocation; both must change
		// together or saved values stop being found.
		getEditor(context).putString("team_locaton", team.trim()).commit();
	}
	
	public static String getTeamLocation(Context context){
		return getPreferences(context).getString("team_locaton", "");
	}
	
	// my location 
	public static void setMyLocation(Context context, String locaton){
		getEditor(context).putString("my_location", locaton.trim()).commit();
	}
	
	public static String getMyLocation(Context context){
		return getPreferences(context).getString("my_location", "");
	}
		
		
	
	
	
	public static void setHasShortCut(Context context, Boolean hasShortCut){
		// The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
		getEditor(context).putBoolean("hasShortCutv21", hasShortCut).commit();
	}
	
	
	public static void setMapName(Context context, String mapName){
		getEditor(context).putString("MapName", mapName).commit();
	}
	public static String getMapName(Context context){
		// Returns "googlemap" when no map name has been stored; setMapName does not trim, so
		// whitespace is kept.
		return getPreferences(context).getString("MapName", "googlemap");
	}
	
	
	//==========================記錄軌跡信息================================//
	public static void setGpsTrack(Context context, boolean isGpsTrack){
		getEditor(context).putBoolean("isGpsTrack", isGpsTrack).commit();
	}
	public static boolean isGpsTrack(Context context){
		return getPreferences(context).getBoolean("isGpsTrack", false);
	}
	
	public static void setGpsPause(Context context, boolean isGpsPause){
		getEditor(context).putBoolean("isGpsPause", isGpsPause).commit();
	}
	public static boolean isGpsPause(Context context){
		return getPreferences(context).getBoolean("isGpsPause", false);
	}
	
	
	public static void setTrackName(Context context, String trackName){
		getEditor(context).putString("trackName", trackName.trim()).commit();
	}
	public static String getTrackName(Context context){
		return getPreferences(context).getString("trackName", "");
	}
	
	public static void setTrackDifficult(Context context, String trackDifficult){
		getEditor(context).putString("trackDifficult", trackDifficult).commit();
	}
	public static String getTrackDifficult(Context context){
		return getPreferences(context).getString("trackDifficult", "");
	}
	
	public static void setTrackDesc(Context context, String trackDesc){
		getEditor(context).putString("trackDesc", trackDesc.trim()).commit();
	}
	public static String getTrackDesc(Context context){
		return getPreferences(context).getString("trackDesc", "");
	}
	
	public static void setTrackActivityId(Context context, int activityId){
		getEditor(context).putInt("trackActivityID", activityId).commit();
	}
	public static int getTrackActivityId(Context context){
		return getPreferences(context).getInt("trackActivityID", 0);
	}
	

	
	public static void setRewriteTrackId(Context context, long trackid){
		getEditor(context).putLong("rewriteTrackID", trackid).commit();
	}
	public static long getRewriteTrackId(Context context){
		// Returns 0 when unset; this key lives in "myAppPrefs", separate from the key of the same
		// name in ServiceSharedPreferences' default preferences.
		return getPreferences(context).getLong("rewriteTrackID", 0);
	}
	
	public static float getTrackDistance(Context context){
		// No setter in this class writes this key; without a stored value the result is 0.
		return getPreferences(context).getFloat("trackDistance", 0);
	}
	
	public static long getTrackPoints(Context context){
		return getPreferences(context).getLong("trackPoints", 0);
	}

	
	 //==========================记录轨迹信息 end================================//
	
	
	//==========================网络相关================================//
	public static void setNetworkStatus(Context context, int status){
		getEditor(context).putInt("NetWrok_Status", status).commit();
	}
	public static int getNetworkStatus(Context context){
		// Defaults to 1 when no status is stored; the key must match the setter's "NetWrok_Status"
		// exactly.
		return getPreferences(context).getInt("NetWrok_Status", 1);
	}
	
	//==========================网络相关 end================================//
	
	
	//==========================记录轨迹设置================================//
	public static void setMinTime(Context context, long minTime){
		getEditor(context).putLong("minTime", minTime).commit();
	}
	public static long getMinTime(Context context){
		// Defaults to 1000 here and to 10 for minDistance below when nothing has been stored.
		return getPreferences(context).getLong("minTime", 1000);
	}
	
	public static void setMinDistance(Context context, float distance){
		getEditor(context).putFloat("minDistance", distance).commit();
	}
	public static float getMinDistance(Context context){
		return getPreferences(context).getFloat("minDistance", 10);
	}
	
	//==========================记录轨迹设置 end================================//
	
	//==========================查找活动的持久化================================//
	
	public static void setShowFindTrack(Context context, Boolean isShow){
		getEditor(context).putBoolean("isShowFindTrack", isShow).commit();
	}
	public static Boolean getShowFindTrack(Context context){
		return getPreferences(context).getBoolean("isShowFindTrack", false);
	}
	
	public static void setShowFindTrackId(Context context, Long trackid){
		// The Long is unboxed for putLong, so null throws.
		getEditor(context).putLong("ShowFindTrackID", trackid).commit();
	}
	public static long getShowFindTrackId(Context context){
		return getPreferences(context).getLong("ShowFindTrackID",0);
	}
	
	public static void setShowFootprint(Context context, Boolean isShow){
		getEditor(context).putBoolean("isShowFootprint", isShow).commit();
	}
	public static Boolean getShowFootprint(Context context){
		// Unlike the other flags, this one defaults to true when never set.
		return getPreferences(context).getBoolean("isShowFootprint", true);
	}
	
	public static void setFindSearchKeyword(Context context, String keyword){
		getEditor(context).putString("FindSearchKeyword", keyword.trim()).commit();
	}
	public static String getFindSearchKeyword(Context context){
		return getPreferences(context).getString("FindSearchKeyword", "");
	}
	
	//==========================查找活动的持久化 end================================//
	
	
}
