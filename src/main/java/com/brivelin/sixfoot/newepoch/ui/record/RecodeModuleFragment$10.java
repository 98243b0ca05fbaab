/*
 * Click listener that closes the fragment's current dialog, if one exists.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;

/**
 * 关闭对话框
 */
class RecodeModuleFragment$10
  implements View.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$10(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // The dialog may be null here, for example before one is shown, so it is checked first.
    if (fragment.dialog != null)
    	fragment.dialog.dismiss();
  }
}
