/*
 * Same as the photo binding but for video rows: binds the cover image, resolved through the
 * library R class, on top of the base footprint views.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

public class RecordFootprintAdapter$HolderFootprintVideo_ViewBinding<T extends RecordFootprintAdapter.HolderFootprintVideo>
  extends RecordFootprintAdapter$HolderFootprintBase_ViewBinding<T> {
  @UiThread
  public RecordFootprintAdapter$HolderFootprintVideo_ViewBinding(T target, View source) {
    super(target, source);

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RatioImageView.class);
  }

  @Override
  public void unbind() {
    // Saved before super.unbind(), which nulls this.target and throws if already unbound.
    T target = this.target;
    super.unbind();

    target.cover = null;
  }
}
