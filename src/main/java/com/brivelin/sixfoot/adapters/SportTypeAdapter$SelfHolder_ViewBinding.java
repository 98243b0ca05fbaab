/*
 * Binds an image view and a title view of a sport-type item to the holder and clears both on
 * unbind. A second unbind throws because target is then null.
 */
package com.brivelin.sixfoot.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwad.sdk.R;

public class SportTypeAdapter$SelfHolder_ViewBinding<T extends SportTypeAdapter.SelfHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SportTypeAdapter$SelfHolder_ViewBinding(T target, View source) {
    this.target = target;

    // image resolves its id through the R class imported above from another package, while title
    // below names the app's own R explicitly. Each id must exist in the inflated source, or the
    // lookup throws.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.title = null;

    this.target = null;
  }
}
