/*
 * Binds the five views of the comment list screen into fields of YBCommentListActivity and routes
 * send-button clicks to its onClick method. unbind undoes both the field assignments and the click
 * listener.
 */
package com.belvivex.yuebanlib.module.detail.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBCommentListActivity_ViewBinding implements Unbinder {
  private YBCommentListActivity target;

  private View tvSendCommentView;

  @UiThread
  public YBCommentListActivity_ViewBinding(YBCommentListActivity target) {
    // The window's decor view is used as the search root, so the activity's content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YBCommentListActivity_ViewBinding(final YBCommentListActivity target, View source) {
    this.target = target;

    target.recycleComment = Utils.findRequiredViewAsType(source, R.id.recycle_comment, "field 'recycleComment'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    View view;
    // The send view is found once and kept in tvSendCommentView, so unbind can detach its listener
    // even after the field is cleared.
    view = Utils.findRequiredView(source, R.id.tv_send_comment, "field 'tvSendComment' and method 'onClick'");
    target.tvSendComment = Utils.castView(view, R.id.tv_send_comment, "field 'tvSendComment'", TextView.class);
    tvSendCommentView = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YBCommentListActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleComment = null;
    target.swipeLayout = null;
    target.tvEmpty = null;
    target.etComment = null;
    target.tvSendComment = null;

    // The listener is removed so the view no longer calls back into the activity.
    tvSendCommentView.setOnClickListener(null);
    tvSendCommentView = null;
  }
}
