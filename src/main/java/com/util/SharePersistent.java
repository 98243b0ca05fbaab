/*
 * Lazily created single instance that reads and writes string and int values in the private
 * preference file "SIXFOOT_APP". Every call reopens that file through the Context it is given.
 * Writes use commit, which saves synchronously and reports success.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePersistent
{
	private static SharePersistent instance = null;
	private final String SHARE_NAME = "SIXFOOT_APP";

	private SharePersistent()
	{

	}

	public static SharePersistent getInstance()
	{
		if (instance == null)
		{
			instance = new SharePersistent();
		}
		return instance;
	}

	public String getString(Context ctx, String key)
	{
		SharedPreferences sf = ctx.getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE);
		// A missing key gives an empty string, never null.
		return sf.getString(key, "");
	}

	public int getInt(Context ctx, String key, int defValue)
	{
		SharedPreferences sf = ctx.getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE);
		int value = sf.getInt(key, defValue);
		return value;
	}

	public boolean putString(Context ctx, String key, String value)
	{
		SharedPreferences sf = ctx.getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE);
		// commit blocks until the value is written and returns false if persisting fails.
		boolean result = sf.edit().putString(key, value).commit();
		return result;
	}

	public boolean putInt(Context ctx, String key, int value)
	{
		SharedPreferences sf = ctx.getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE);
		boolean result = sf.edit().putInt(key, value).commit();
		return result;
	}
}
