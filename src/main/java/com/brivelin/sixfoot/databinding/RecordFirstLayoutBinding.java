/*
 * Gives typed access to the views of R.layout.record_first_layout, whose root must be a
 * LinearLayout. inflate builds the tree and hands its root to bind, which resolves seven required
 * children by id and throws naming the first one absent. The field names do not follow the ids:
 * settingsButton comes from bt_reference, clButton from bt_start, equipmentButton from bt_watch
 * and lifelineButton from btnLifeLine, so searching the layout by field name will not find them.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class RecordFirstLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView settingsButton;

  /**
   * A plain Button, while the three other action buttons are CardViews; the view at bt_start must
   * be a Button or a subclass of it.
   */
  @NonNull
  public final Button clButton;

  @NonNull
  public final CardView equipmentButton;

  @NonNull
  public final CardView lifelineButton;

  /**
   * Filled from im_sport_icon; sportTypeLayout below comes from layout_selector and sportTypeTitle
   * from tv_sport_title.
   */
  @NonNull
  public final ImageView sportTypeIcon;

  @NonNull
  public final LinearLayout sportTypeLayout;

  @NonNull
  public final TextView sportTypeTitle;

  /**
   * Assigns fields in parameter order; settingsButton, equipmentButton and lifelineButton share
   * the CardView type, so swapping any two would compile yet wire the wrong view.
   */
  public RecordFirstLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView settingsButton, @NonNull Button clButton, @NonNull CardView equipmentButton,
      @NonNull CardView lifelineButton, @NonNull ImageView sportTypeIcon,
      @NonNull LinearLayout sportTypeLayout, @NonNull TextView sportTypeTitle) {
    this.rootView = rootView;
    this.settingsButton = settingsButton;
    this.clButton = clButton;
    this.equipmentButton = equipmentButton;
    this.lifelineButton = lifelineButton;
    this.sportTypeIcon = sportTypeIcon;
    this.sportTypeLayout = sportTypeLayout;
    this.sportTypeTitle = sportTypeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordFirstLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is not attached and its root layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordFirstLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root; attachToParent true requires a
    // non-null parent, else addView throws NullPointerException.
    View root = inflater.inflate(R.layout.record_first_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordFirstLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each view is checked in order, and the first missing one ends the search with its id kept
    // for the message. bt_reference, bt_watch and lifelineButton must all be CardViews, as the
    // declared variable types require.
    missingId: {
      id = R.id.bt_reference;
      CardView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.bt_start;
      Button clButton = ViewBindings.findChildViewById(rootView, id);
      if (clButton == null) {
        break missingId;
      }

      id = R.id.bt_watch;
      CardView equipmentButton = ViewBindings.findChildViewById(rootView, id);
      if (equipmentButton == null) {
        break missingId;
      }

      id = R.id.btnLifeLine;
      CardView lifelineButton = ViewBindings.findChildViewById(rootView, id);
      if (lifelineButton == null) {
        break missingId;
      }

      id = R.id.im_sport_icon;
      ImageView sportTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (sportTypeIcon == null) {
        break missingId;
      }

      id = R.id.layout_selector;
      LinearLayout sportTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sportTypeLayout == null) {
        break missingId;
      }

      id = R.id.tv_sport_title;
      TextView sportTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (sportTypeTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException, even after all seven lookups succeed.
      return new RecordFirstLayoutBinding((LinearLayout) rootView, settingsButton, clButton, equipmentButton,
          lifelineButton, sportTypeIcon, sportTypeLayout, sportTypeTitle);
    }
    // For example, if layout_selector is absent the first five lookups succeed, id holds
    // R.id.layout_selector, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
