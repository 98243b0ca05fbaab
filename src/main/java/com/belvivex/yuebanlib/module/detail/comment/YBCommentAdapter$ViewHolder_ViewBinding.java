/*
 * Connects the four views of one comment row to the fields of a YBCommentAdapter.ViewHolder and
 * later clears them. The constructor looks up each view by id inside the row view, and unbind sets
 * those fields back to null.
 */
package com.belvivex.yuebanlib.module.detail.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YBCommentAdapter.ViewHolder target;

  @UiThread
  public YBCommentAdapter$ViewHolder_ViewBinding(YBCommentAdapter.ViewHolder target, View source) {
    // The holder is kept so that unbind can clear the same object later.
    this.target = target;

    // Each lookup is required, so the row layout must hold a view with this id and this type. If
    // it does not, ButterKnife throws instead of leaving the field null.
    target.ivUserHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBCommentAdapter.ViewHolder target = this.target;
    // Unbind works only once, because it nulls target and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserHeader = null;
    target.tvUserName = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
