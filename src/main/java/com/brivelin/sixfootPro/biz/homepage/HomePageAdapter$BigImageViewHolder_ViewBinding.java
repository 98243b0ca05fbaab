/*
 * Binds five view fields of a BigImageViewHolder from the source view and releases them in
 * unbind(). The constructor fills the fields from ids under source, using two R classes. unbind()
 * nulls the same five fields and clears target, and any further unbind() call throws.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

public class HomePageAdapter$BigImageViewHolder_ViewBinding<T extends HomePageAdapter.BigImageViewHolder> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind(). Null means the bindings were already
   * released.
   */
  protected T target;

  @UiThread
  public HomePageAdapter$BigImageViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Only cover uses the imported com.belvivex.circlelib.R. The rest use com.brivelin.sixfoot.R,
    // and every id must be found under the same source view.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RatioImageView.class);
    // This id is fully qualified because the short name R refers to the imported library class,
    // not com.brivelin.sixfoot.R.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.viewHeaderItem = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.viewHeaderItem, "field 'viewHeaderItem'", LinearLayout.class);
    target.adTag = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.adTag, "field 'adTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null once an earlier call has finished, so repeating unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.viewHeaderItem = null;
    target.adTag = null;

    this.target = null;
  }
}
