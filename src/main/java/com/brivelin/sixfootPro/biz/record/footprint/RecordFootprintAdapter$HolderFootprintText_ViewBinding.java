/*
 * Extends the base footprint bindings for text rows by looking up five of the shared ids again and
 * storing them typed as TextView or IconFontTextView; tvMore is left as the base bound it.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class RecordFootprintAdapter$HolderFootprintText_ViewBinding<T extends RecordFootprintAdapter.HolderFootprintText>
  extends RecordFootprintAdapter$HolderFootprintBase_ViewBinding<T> {

  @UiThread
  public RecordFootprintAdapter$HolderFootprintText_ViewBinding(T target, View source) {
    super(target, source);

    // These fetch by the same ids the base constructor used, replacing its assignments.
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.elevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'elevation'", IconFontTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'tvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind() nulls this.target; the base has already cleared these five
    // fields, so the nulls below leave them unchanged.
    T target = this.target;
    super.unbind();

    target.startTime = null;
    target.place = null;
    target.elevation = null;
    target.description = null;
    target.tvPosition = null;
  }
}
