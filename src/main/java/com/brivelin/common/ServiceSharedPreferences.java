/*
 * Caches the app's default SharedPreferences and a single editor in static fields, and stores one
 * value, the rewrite track id, committing on every write.
 */
package com.brivelin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ServiceSharedPreferences implements MyConstants{

	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;
	
	private static SharedPreferences getPreferences(Context context){
		if(sharedPreferences == null){
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sharedPreferences;
	}

	private static SharedPreferences.Editor getEditor(Context context){
		if(editor == null){
			editor = getPreferences(context).edit();
		}
		return editor;
	}
	
	public static void setRewriteTrackId(Context context, long trackid){
		// Because this is the default preferences file, the "rewriteTrackID" stored here is
		// separate from the key of the same name in MySharedPreferences' "myAppPrefs" file.
		getEditor(context).putLong("rewriteTrackID", trackid).commit();
	}
	public static long getRewriteTrackId(Context context){
		return getPreferences(context).getLong("rewriteTrackID", 0);
	}
		
}
