/*
 * Binds the RecyclerView and Button of a PhotoWallViewHolder from the source view and nulls both
 * in unbind(). unbind() must follow the constructor and works once. A later call throws
 * IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class HomePageAdapter$PhotoWallViewHolder_ViewBinding<T extends HomePageAdapter.PhotoWallViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageAdapter$PhotoWallViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The field recyclerPhotoWall reads the recyclerViewPhotoWall id. A missing id, or a view that
    // is not a RecyclerView, throws here.
    target.recyclerPhotoWall = Utils.findRequiredViewAsType(source, R.id.recyclerViewPhotoWall, "field 'recyclerPhotoWall'", RecyclerView.class);
    target.btnMorePhotoWall = Utils.findRequiredViewAsType(source, R.id.btnMorePhotoWall, "field 'btnMorePhotoWall'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerPhotoWall = null;
    target.btnMorePhotoWall = null;

    this.target = null;
  }
}
