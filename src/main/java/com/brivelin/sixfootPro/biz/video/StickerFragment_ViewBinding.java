/*
 * The constructor fills StickerFragment's two view fields from the layout, and unbind sets them to
 * null again. A second unbind throws, because target is already cleared.
 */
package com.brivelin.sixfootPro.biz.video;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds StickerFragment's @BindView fields (the sticker tabs and their pager).
 */
public class StickerFragment_ViewBinding<T extends StickerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StickerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the text
    // names the field in that error.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.stickerTabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.stickerViewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.viewPager = null;

    // Clearing target is what makes a second unbind throw.
    this.target = null;
  }
}
