/*
 * Binds the pro_record_fragment_footprint_body layout, whose root view is itself a RecyclerView.
 * bind does no id lookups and only casts the root, so rootView and recyclerView refer to the same
 * object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ProRecordFragmentFootprintBodyBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public ProRecordFragmentFootprintBodyBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordFragmentFootprintBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordFragmentFootprintBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.pro_record_fragment_footprint_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordFragmentFootprintBodyBinding bind(@NonNull View rootView) {
    // The @NonNull annotation alone does not stop a null argument, so this check rejects one
    // before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, because no child lookup is made.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ProRecordFragmentFootprintBodyBinding((RecyclerView) rootView, recyclerView);
  }
}
