/*
 * Wraps AlertDialog behind a private constructor, so callers can only get a plain AlertDialog
 * instance through the static factory method.
 */
package com.brivelin.sixfoot.dialog.utils;

import android.app.AlertDialog;
import android.content.Context;

public class LightAlertDialog extends AlertDialog 
{
	private LightAlertDialog(Context context)
	{
		super( context );
	}
	
	public static AlertDialog createAlertDialog(Context context)
	{
		AlertDialog dialog;
		dialog = new LightAlertDialog( context );
		
		return dialog;
	}
}
