/*
 * Runnable that writes a distance in metres into distanceText, switching units at 1000.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import com.brivelin.sixfoot.newepoch.utils.NumUtil;

class RecodeModuleFragment$12
  implements Runnable
{
  final RecodeModuleFragment fragment;

  /**
   * Captured at construction, so the text shows the value from when the Runnable was created, not
   * a later one.
   */
  private final float distance;

  RecodeModuleFragment$12(RecodeModuleFragment paramRecodeModuleFragment, float paramFloat)
  {
    fragment = paramRecodeModuleFragment;
    distance = paramFloat;
  }

  @Override
  public void run()
  {
    // Example: 1534.0 gives NumUtil.format(1.534F) followed by km. Exactly 1000.0 takes the metre
    // branch, and 0 or less leaves the text unchanged.
    if (distance > 1000.0F)
    {
    	fragment.distanceText.setText(new StringBuilder(String.valueOf(NumUtil.format(distance / 1000.0F))).append("km").toString());
    }
    else if (distance > 0.0F)
    {
    	fragment.distanceText.setText(new StringBuilder(String.valueOf(NumUtil.format(distance))).append("m").toString());
    }
  }
}
