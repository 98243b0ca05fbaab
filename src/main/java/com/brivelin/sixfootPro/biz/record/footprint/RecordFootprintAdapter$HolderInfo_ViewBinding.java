/*
 * Wires the track summary header holder (name, type, difficulty, edit button, HTML description and
 * expand-all toggle) and releases them on unbind. Unlike the footprint bindings it stands alone,
 * implementing Unbinder directly with the same construct-then-unbind-once lifecycle.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class RecordFootprintAdapter$HolderInfo_ViewBinding<T extends RecordFootprintAdapter.HolderInfo>
  implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(), which also serves as the already-unbound
   * marker.
   */
  protected T target;

  @UiThread
  public RecordFootprintAdapter$HolderInfo_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order and any missing or wrongly typed view throws, leaving earlier
    // fields of target assigned.
    target.trackName = Utils.findRequiredViewAsType(source, R.id.trackName, "field 'trackName'", TextView.class);
    target.trackType = Utils.findRequiredViewAsType(source, R.id.trackType, "field 'trackType'", IconFontTextView.class);
    target.trackDifficulty = Utils.findRequiredViewAsType(source, R.id.trackDifficulty, "field 'trackDifficulty'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", Button.class);
    target.trackDescription = Utils.findRequiredViewAsType(source, R.id.trackDescription, "field 'trackDescription'", HtmlTextView.class);
    target.expandAll = Utils.findRequiredViewAsType(source, R.id.expandAll, "field 'expandAll'", IconFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(); subclasses overriding it must call this, as @CallSuper
    // requires.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trackName = null;
    target.trackType = null;
    target.trackDifficulty = null;
    target.edit = null;
    target.trackDescription = null;
    target.expandAll = null;

    this.target = null;
  }
}
