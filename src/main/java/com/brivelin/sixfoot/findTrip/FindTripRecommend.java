/*
 * Activity that adds nothing to BaseActivity; onCreate only calls the superclass.
 */
package com.brivelin.sixfoot.findTrip;

import android.os.Bundle;

import com.brivelin.common.BaseActivity;

public class FindTripRecommend extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

}
