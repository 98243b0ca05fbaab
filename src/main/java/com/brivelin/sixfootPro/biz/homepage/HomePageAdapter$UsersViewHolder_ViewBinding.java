/*
 * Looks up the recommended-users row's list, title and refresh button in the given item view and
 * stores them on the holder's fields, then nulls them on unbind. The constructor does all binding
 * at once, and unbind can succeed only once per instance.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HomePageAdapter$UsersViewHolder_ViewBinding<T extends HomePageAdapter.UsersViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$UsersViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs the id to exist in source and the view to be of the given class; otherwise
    // it throws, using the quoted field name in the message.
    target.recyclerRecommendUsers = Utils.findRequiredViewAsType(source, R.id.recyclerRecommendUsers, "field 'recyclerRecommendUsers'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnRefreshUser = Utils.findRequiredViewAsType(source, R.id.btnRefreshUser, "field 'btnRefreshUser'", IconFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, since step 38 cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerRecommendUsers = null;
    target.tvTitle = null;
    target.btnRefreshUser = null;

    this.target = null;
  }
}
