/*
 * Handles the two items of the add-picture dialog. Item 0 takes a photo and item 1 picks one from
 * the album. Both are refused with a long toast when external storage is not mounted.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.util.ImageUtil;
import com.util.Log;

class RecodeModuleFragment$13
  implements DialogInterface.OnClickListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$13(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The analytics event is sent for every click, before the index and the storage state are
    // checked.
    MobclickAgent.onEvent(fragment.getActivity(), "addTrack-Pic");
    if (paramInt == 0)
    {
      if (ImageUtil.isExternalStorageMounted())
      {
        Log.debug(fragment.tag, "点击了拍照");
        fragment.takePhoto();
      }
      else
      {
        // Duration 1 is Toast.LENGTH_LONG. The toast text asks the user to insert an SD card.
        Toast.makeText(fragment.getActivity(), "请插入sd卡", 1).show();
      }
    }
    else if (paramInt == 1)
    {
      if (ImageUtil.isExternalStorageMounted())
      {
        fragment.pickPhotoFromAlbum();
        Log.debug(fragment.tag, "从相册选择照片");
      }
      else
      {
        Toast.makeText(fragment.getActivity(), "请插入sd卡", 1).show();
      }
    }
  }
}
