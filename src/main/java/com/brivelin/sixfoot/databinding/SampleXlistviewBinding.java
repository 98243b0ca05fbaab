/*
 * Binds the sample_xlistview layout: a RelativeLayout root holding one XListView. bind looks up
 * xl_sample and throws a NullPointerException naming it if it is absent; otherwise it stores the
 * root twice, as rootView and as rootAlias, and the list.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public final class SampleXlistviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootAlias;

  /**
   * Typed as the app's XListView, so the view inflated under xl_sample must be of that class.
   */
  @NonNull
  public final XListView xlSample;

  public SampleXlistviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootAlias,
      @NonNull XListView xlSample) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
    this.xlSample = xlSample;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleXlistviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleXlistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind receives the layout's own root; attaching
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.sample_xlistview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleXlistviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Unlike the other bindings here, the root is cast before any lookup, so a root that is not
      // a RelativeLayout throws ClassCastException even when xl_sample would have been missing.
      RelativeLayout rootAlias = (RelativeLayout) rootView;

      id = R.id.xl_sample;
      XListView xlSample = ViewBindings.findChildViewById(rootView, id);
      if (xlSample == null) {
        break missingId;
      }

      return new SampleXlistviewBinding((RelativeLayout) rootView, rootAlias, xlSample);
    }
    // Only one id is ever tried, so a failure here always names xl_sample.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
