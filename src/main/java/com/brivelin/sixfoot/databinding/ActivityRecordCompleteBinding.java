/*
 * Binds the record-completion layout, which has a name field, a description field and five
 * difficulty choices inside a radio group. The inflate overloads load the layout and pass its root
 * to bind, which finds each child by id and builds the binding only if all eight are present. If
 * any one is missing, bind throws and names that id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Each field is final and set once from a view that bind found.
 */
public final class ActivityRecordCompleteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText descriptionEdit;

  @NonNull
  public final EditText nameEdit;

  /**
   * The five difficulty buttons come from the rdb_difficult_* ids, and difficultyGroup below comes
   * from rdg_difficult.
   */
  @NonNull
  public final RadioButton easyButton;

  @NonNull
  public final RadioButton expertButton;

  @NonNull
  public final RadioButton hardButton;

  @NonNull
  public final RadioButton harderButton;

  @NonNull
  public final RadioButton normalButton;

  @NonNull
  public final RadioGroup difficultyGroup;

  public ActivityRecordCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull EditText descriptionEdit, @NonNull EditText nameEdit, @NonNull RadioButton easyButton,
      @NonNull RadioButton expertButton, @NonNull RadioButton hardButton,
      @NonNull RadioButton harderButton, @NonNull RadioButton normalButton,
      @NonNull RadioGroup difficultyGroup) {
    this.rootView = rootView;
    this.descriptionEdit = descriptionEdit;
    this.nameEdit = nameEdit;
    this.easyButton = easyButton;
    this.expertButton = expertButton;
    this.hardButton = hardButton;
    this.harderButton = harderButton;
    this.normalButton = normalButton;
    this.difficultyGroup = difficultyGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it, and it is added to parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_record_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordCompleteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break here leaves id pointing at the first child that was
    // not found.
    missingId: {
      id = R.id.description;
      EditText descriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEdit == null) {
        break missingId;
      }

      id = R.id.name;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_easy;
      RadioButton easyButton = ViewBindings.findChildViewById(rootView, id);
      if (easyButton == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_expert;
      RadioButton expertButton = ViewBindings.findChildViewById(rootView, id);
      if (expertButton == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_hard;
      RadioButton hardButton = ViewBindings.findChildViewById(rootView, id);
      if (hardButton == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_harder;
      RadioButton harderButton = ViewBindings.findChildViewById(rootView, id);
      if (harderButton == null) {
        break missingId;
      }

      id = R.id.rdb_difficult_normal;
      RadioButton normalButton = ViewBindings.findChildViewById(rootView, id);
      if (normalButton == null) {
        break missingId;
      }

      // The group is looked up after its buttons; if only the group is missing, the error names
      // rdg_difficult.
      id = R.id.rdg_difficult;
      RadioGroup difficultyGroup = ViewBindings.findChildViewById(rootView, id);
      if (difficultyGroup == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a LinearLayout.
      return new ActivityRecordCompleteBinding((LinearLayout) rootView, descriptionEdit, nameEdit,
          easyButton, expertButton, hardButton, harderButton, normalButton, difficultyGroup);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
