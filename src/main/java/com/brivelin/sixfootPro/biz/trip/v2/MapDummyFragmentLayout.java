/*
 * A FrameLayout with no behaviour of its own, usable as a distinct container type in layouts.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapDummyFragmentLayout extends FrameLayout {
  public MapDummyFragmentLayout(Context context) {
    super(context);
  }

  /**
   * The two-argument constructor is the one LayoutInflater calls when this view is declared in
   * XML.
   */
  public MapDummyFragmentLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MapDummyFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
