/*
 * Reads a String from the application's manifest meta-data, returning null for a null context or
 * key, an unknown package, absent meta-data or a missing key.
 */
package com.brivelin.sixfoot.module.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {
		
	
	
	public static String getMetaDataString(Context context, String key) {
	    if ((context == null) || (key == null))
	      return null;
	    try
	    {
	      PackageManager packageManager = context.getPackageManager();
	      // Without GET_META_DATA metaData stays null.
	      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	      Bundle metaData = null;
	      if (applicationInfo != null)
	        metaData = applicationInfo.metaData;
	      String value = null;
	      if (metaData != null)
	        value = applicationInfo.metaData.getString(key);
	      return value;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	    }
	    return null;
	}


}
