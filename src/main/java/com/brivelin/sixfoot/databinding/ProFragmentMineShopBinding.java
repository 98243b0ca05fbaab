/*
 * Gives typed access to the buttons btnShopMyAddress, btnShopMyCollected, btnShopMyDistance and
 * btnShopMyOrder of R.layout.pro_fragment_mine_shop, whose root is a LinearLayout. inflate builds
 * the tree detached, optionally adds it to a parent, then hands it to bind. bind either finds
 * every button or fails naming the first absent id. Listeners and state stay with the caller, and
 * the binding only keeps the references.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProFragmentMineShopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnShopMyAddress;

  @NonNull
  public final Button btnShopMyCollected;

  @NonNull
  public final Button btnShopMyDistance;

  @NonNull
  public final Button btnShopMyOrder;

  public ProFragmentMineShopBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnShopMyAddress, @NonNull Button btnShopMyCollected,
      @NonNull Button btnShopMyDistance, @NonNull Button btnShopMyOrder) {
    this.rootView = rootView;
    this.btnShopMyAddress = btnShopMyAddress;
    this.btnShopMyCollected = btnShopMyCollected;
    this.btnShopMyDistance = btnShopMyDistance;
    this.btnShopMyOrder = btnShopMyOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentMineShopBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to turn the root's layout attributes into
    // LayoutParams, so whoever adds the root later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentMineShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so the binding's root is the new LinearLayout
    // whether or not it was attached. A true attachToParent with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.pro_fragment_mine_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentMineShopBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnShopMyAddress;
      Button btnShopMyAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnShopMyAddress == null) {
        break missingId;
      }

      id = R.id.btnShopMyCollected;
      Button btnShopMyCollected = ViewBindings.findChildViewById(rootView, id);
      if (btnShopMyCollected == null) {
        break missingId;
      }

      id = R.id.btnShopMyDistance;
      Button btnShopMyDistance = ViewBindings.findChildViewById(rootView, id);
      if (btnShopMyDistance == null) {
        break missingId;
      }

      id = R.id.btnShopMyOrder;
      Button btnShopMyOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnShopMyOrder == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when bind is given a tree whose root is not a
      // LinearLayout, even after all four buttons were found.
      return new ProFragmentMineShopBinding((LinearLayout) rootView, btnShopMyAddress,
          btnShopMyCollected, btnShopMyDistance, btnShopMyOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
