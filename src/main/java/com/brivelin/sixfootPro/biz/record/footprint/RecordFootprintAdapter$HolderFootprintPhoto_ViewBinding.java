/*
 * Adds the cover image to the base footprint bindings for photo rows; cover's id comes from the
 * separately imported library R class rather than the app's own.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

public class RecordFootprintAdapter$HolderFootprintPhoto_ViewBinding<T extends RecordFootprintAdapter.HolderFootprintPhoto>
  extends RecordFootprintAdapter$HolderFootprintBase_ViewBinding<T> {

  @UiThread
  public RecordFootprintAdapter$HolderFootprintPhoto_ViewBinding(T target, View source) {
    super(target, source);

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RatioImageView.class);
  }

  @Override
  public void unbind() {
    // Captured first since super.unbind() clears this.target.
    T target = this.target;
    super.unbind();

    target.cover = null;
  }
}
