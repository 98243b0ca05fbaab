/*
 * Handles clicks on the three buttons of the stop dialog (save, abandon, cancel). Each click,
 * including one from an unmatched id, ends by setting mStopClicked back to false.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.view.View;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;

/**
 * 保存/放弃轨迹对话框按钮的点击处理
 */
class RecodeModuleFragment$1
  implements View.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$1(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
        break;
    case R.id.btnSaveTrack:
    	// The dialog is dismissed before saveTrack runs, so saving never happens with the dialog
    	// still showing.
    	fragment.dismissDialog();
        fragment.saveTrack();
        //重新计算 总距离
        MySharedPreferences.resetTotalDistance(SixfootApp.getInstance());
        
        break;
    case R.id.btnAbandonTrack:
        // Abandoning does not discard here; it moves to the CONFIRM_ABANDON dialog, whose confirm
        // listener does the discard.
        RecodeModuleFragment.access$4300(fragment, RecodeModuleFragment.ShowWhichDialog.CONFIRM_ABANDON);
        break;
    case R.id.btnCancelOperation:
        fragment.dismissDialog();
        break;
    }
    // This runs after every branch, so no path leaves the flag set once a button is handled.
    fragment.mStopClicked = false;
  }
}
