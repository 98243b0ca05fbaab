/*
 * Map-type listener for the multi-line radio group. It lets the group update its checked state
 * first, then records the checked button's view id and switches the map type to match.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.widget.CompoundButton;

import com.brivelin.sixfoot.newepoch.ui.communal.RadioGroupMutiLines;

/**
 * 地图类型改变，首先是 OnCheckedChangeListenerRGMultiLine
 */
class RecodeModuleFragment$2 extends RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$2(RecodeModuleFragment paramRecodeModuleFragment)
  {
    super();
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // The super call comes first so the group's own checked bookkeeping is done before the map
    // changes.
    super.onCheckedChanged(paramCompoundButton, paramBoolean);
    // This stores a view id, not a position. changeMapType receives the same id.
    fragment.lastMapTypeIndex = paramCompoundButton.getId();
    // paramBoolean is not checked, so every callback the group delivers switches the map type.
    fragment.changeMapType(fragment.lastMapTypeIndex);
  }
}
