/*
 * Binds eight view fields of an ADViewHolder to views found by id under the source view, and
 * clears them again in unbind(). The constructor stores the holder and then fills each field.
 * unbind() nulls the same fields and then drops the holder reference. The constructor must run
 * before unbind(), and unbind() works once. A second call throws.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class HomePageAdapter$ADViewHolder_ViewBinding<T extends HomePageAdapter.ADViewHolder> implements Unbinder {
  /**
   * Holds the holder whose fields are filled. It is set by the constructor and nulled by unbind(),
   * and null here means the bindings were already released.
   */
  protected T target;

  @UiThread
  public HomePageAdapter$ADViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException naming the quoted field when the
    // id is absent under source or the view is not of the given class. A layout missing any of
    // these ids fails here instead of leaving a null field.
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleDescription = Utils.findRequiredViewAsType(source, R.id.tvArticleDescription, "field 'tvArticleDescription'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    target.ivArticleCover = Utils.findRequiredViewAsType(source, R.id.ivArticleCover, "field 'ivArticleCover'", ImageView.class);
    // The field names and id names differ here: tvArticleNumbersLeft and tvArticleNumbersRight
    // read the tvNumbersLeft and tvNumbersRight ids.
    target.tvArticleNumbersLeft = Utils.findRequiredViewAsType(source, R.id.tvNumbersLeft, "field 'tvArticleNumbersLeft'", IconFontTextView.class);
    target.tvArticleNumbersRight = Utils.findRequiredViewAsType(source, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'", IconFontTextView.class);
    target.viewSmallImageWithTitle = Utils.findRequiredViewAsType(source, R.id.viewSmallImageWithTitle, "field 'viewSmallImageWithTitle'", LinearLayout.class);
    target.tvNumbersViewTimes = Utils.findRequiredViewAsType(source, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'", IconFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind() call lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvArticleTitle = null;
    target.tvArticleDescription = null;
    target.tvTag = null;
    target.ivArticleCover = null;
    target.tvArticleNumbersLeft = null;
    target.tvArticleNumbersRight = null;
    target.viewSmallImageWithTitle = null;
    target.tvNumbersViewTimes = null;

    this.target = null;
  }
}
