/*
 * Binds eight view fields of a SmallImageWithTitleViewHolder from the source view and nulls them
 * in unbind(). The ids and view classes match the ADViewHolder binding one for one, so a layout
 * that works for one works for the other. The constructor must run first. unbind() clears the
 * fields, then target, and throws on a second call.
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

public class HomePageAdapter$SmallImageWithTitleViewHolder_ViewBinding<T extends HomePageAdapter.SmallImageWithTitleViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$SmallImageWithTitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleDescription = Utils.findRequiredViewAsType(source, R.id.tvArticleDescription, "field 'tvArticleDescription'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    target.ivArticleCover = Utils.findRequiredViewAsType(source, R.id.ivArticleCover, "field 'ivArticleCover'", ImageView.class);
    // The field names and id names differ here: tvArticleNumbersLeft and tvArticleNumbersRight
    // read tvNumbersLeft and tvNumbersRight. All three counters must be IconFontTextView or a
    // subclass.
    target.tvArticleNumbersLeft = Utils.findRequiredViewAsType(source, R.id.tvNumbersLeft, "field 'tvArticleNumbersLeft'", IconFontTextView.class);
    target.tvArticleNumbersRight = Utils.findRequiredViewAsType(source, R.id.tvNumbersRight, "field 'tvArticleNumbersRight'", IconFontTextView.class);
    target.viewSmallImageWithTitle = Utils.findRequiredViewAsType(source, R.id.viewSmallImageWithTitle, "field 'viewSmallImageWithTitle'", LinearLayout.class);
    target.tvNumbersViewTimes = Utils.findRequiredViewAsType(source, R.id.tvNumbersViewTimes, "field 'tvNumbersViewTimes'", IconFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Null here means an earlier unbind() already completed.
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
