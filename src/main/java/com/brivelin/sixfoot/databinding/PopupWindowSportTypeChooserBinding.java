/*
 * Holds the card, cancel button, list and title of the sport-type chooser popup. Callers get an
 * instance from inflate, which builds the layout and calls bind, or from bind on a root that is
 * already inflated. bind resolves the four children in a fixed order and throws, naming the first
 * id it cannot find. The RecyclerView is only referenced here: no adapter or layout manager is set
 * on it.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class PopupWindowSportTypeChooserBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final CardView awesomeCard;

  @NonNull
  public final Button btnCancel;

  /**
   * Found by id only. This binding attaches no adapter or layout manager, so the caller must
   * supply both before the list can show items.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  public PopupWindowSportTypeChooserBinding(@NonNull FrameLayout root,
      @NonNull CardView awesomeCard, @NonNull Button btnCancel, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.awesomeCard = awesomeCard;
    this.btnCancel = btnCancel;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PopupWindowSportTypeChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root carries no layout
    // parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowSportTypeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the root itself comes back. With attachToParent true and
    // a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_window_sport_type_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowSportTypeChooserBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // The order of the checks decides which id is reported. With both the card and the list
      // missing, the message names awesome_card.
      id = R.id.awesome_card;
      CardView awesomeCard = ViewBindings.findChildViewById(rootView, id);
      if (awesomeCard == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four children were found. The cast requires the layout root to be a FrameLayout.
      return new PopupWindowSportTypeChooserBinding((FrameLayout) rootView, awesomeCard, btnCancel,
          recyclerView, tvTitle);
    }
    // Converts the numeric id into its resource name, so the message names the missing view rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
