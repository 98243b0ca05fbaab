/*
 * Hosts TripDetailDataFragmentV2 in a toolbar screen with a title and back button. The fragment
 * reads its figures from the shared TripDataInstance, so start passes no extras.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class TripDetailDataActivity extends BaseToolbarActivity {

  public static void start(Context context) {
    Intent starter = new Intent(context, TripDetailDataActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("数据");
    showBack();
    Bundle bundle = getIntent().getExtras();
    // Adds the fragment only on a fresh start, because after recreation the fragment manager
    // restores the existing one and adding again would stack a duplicate.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
          .beginTransaction().add(R.id.frame, new TripDetailDataFragmentV2())
          .commit();
    }
  }

  @Override
  protected int setContentViewWithToolbar() {
    // This layout must contain R.id.frame, the container the fragment is added into.
    return R.layout.base_toobar_with_frame;
  }
}
