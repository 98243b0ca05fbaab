/*
 * Wraps the dialog_add_stamp layout, whose root must be a LinearLayout, in one immutable object
 * with a final field for each view the code needs. inflate builds the view tree and passes its
 * root to bind. bind resolves each child by id into local variables before it calls the
 * constructor, so a binding is only created once every required view has been found. A failed
 * lookup raises a NullPointerException that names the missing id's resource. For most views this
 * happens at a shared exit after the labeled block; for the last three it happens through throws
 * inside the block. Callers then reach the views through the fields and the root through getRoot.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.CaptureHoldIndicatorView;

/**
 * Implements ViewBinding, so generic code can get the root view through getRoot without knowing
 * this class's fields.
 */
public final class DialogAddStampBinding implements ViewBinding {
  /**
   * The inflated LinearLayout itself, which is also what getRoot returns; it is never searched by
   * id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final FrameLayout btnCancelContainer;

  @NonNull
  public final FrameLayout btnCancelHoldVisual;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final FrameLayout capturePreview;

  @NonNull
  public final TextView capturePreviewAltitude;

  @NonNull
  public final ImageView capturePreviewImage;

  @NonNull
  public final TextView capturePreviewTime;

  @NonNull
  public final ImageView capturePreviewVideoBadge;

  @NonNull
  public final LinearLayout confirmNameField;

  @NonNull
  public final EditText etConfirmName;

  @NonNull
  public final EditText etNoteText;

  @NonNull
  public final LinearLayout markerCategoryGroup;

  @NonNull
  public final GridLayout markerSubtypeGroup;

  @NonNull
  public final FrameLayout markerSubtypeScroll;

  @NonNull
  public final ImageView markerTypeArrow;

  @NonNull
  public final LinearLayout markerTypeDisclosure;

  @NonNull
  public final LinearLayout mediaSection;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout sheetHeader;

  /**
   * An app-specific view class; bind needs the view with this id to be of exactly this type or a
   * subclass.
   */
  @NonNull
  public final CaptureHoldIndicatorView supplementCaptureProgress;

  @NonNull
  public final TextView tvAddFootprintTitle;

  @NonNull
  public final TextView tvAddMediaTitle;

  @NonNull
  public final TextView tvAddTextTitle;

  @NonNull
  public final TextView tvMarkerResult;

  @NonNull
  public final TextView markerTypeHint;

  @NonNull
  public final LinearLayout noteContainer;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Stores each view unchanged and does no lookup or check, so a caller other than bind must
   * supply views from one and the same inflated layout.
   */
  public DialogAddStampBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull FrameLayout btnCancelContainer, @NonNull FrameLayout btnCancelHoldVisual,
      @NonNull TextView btnClose, @NonNull TextView btnDone, @NonNull FrameLayout capturePreview,
      @NonNull TextView capturePreviewAltitude, @NonNull ImageView capturePreviewImage,
      @NonNull TextView capturePreviewTime, @NonNull ImageView capturePreviewVideoBadge,
      @NonNull LinearLayout confirmNameField, @NonNull EditText etConfirmName,
      @NonNull EditText etNoteText, @NonNull LinearLayout markerCategoryGroup,
      @NonNull GridLayout markerSubtypeGroup, @NonNull FrameLayout markerSubtypeScroll,
      @NonNull ImageView markerTypeArrow, @NonNull LinearLayout markerTypeDisclosure,
      @NonNull LinearLayout mediaSection, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout sheetHeader, @NonNull CaptureHoldIndicatorView supplementCaptureProgress,
      @NonNull TextView tvAddFootprintTitle, @NonNull TextView tvAddMediaTitle,
      @NonNull TextView tvAddTextTitle, @NonNull TextView tvMarkerResult,
      @NonNull TextView markerTypeHint,
      @NonNull LinearLayout noteContainer,
      @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelContainer = btnCancelContainer;
    this.btnCancelHoldVisual = btnCancelHoldVisual;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
    this.capturePreview = capturePreview;
    this.capturePreviewAltitude = capturePreviewAltitude;
    this.capturePreviewImage = capturePreviewImage;
    this.capturePreviewTime = capturePreviewTime;
    this.capturePreviewVideoBadge = capturePreviewVideoBadge;
    this.confirmNameField = confirmNameField;
    this.etConfirmName = etConfirmName;
    this.etNoteText = etNoteText;
    this.markerCategoryGroup = markerCategoryGroup;
    this.markerSubtypeGroup = markerSubtypeGroup;
    this.markerSubtypeScroll = markerSubtypeScroll;
    this.markerTypeArrow = markerTypeArrow;
    this.markerTypeDisclosure = markerTypeDisclosure;
    this.mediaSection = mediaSection;
    this.recyclerView = recyclerView;
    this.sheetHeader = sheetHeader;
    this.supplementCaptureProgress = supplementCaptureProgress;
    this.tvAddFootprintTitle = tvAddFootprintTitle;
    this.tvAddMediaTitle = tvAddMediaTitle;
    this.tvAddTextTitle = tvAddTextTitle;
    this.tvMarkerResult = tvMarkerResult;
    this.markerTypeHint = markerTypeHint;
    this.noteContainer = noteContainer;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddStampBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes have no container to apply to,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddStampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent to build the root's layout params, and
    // returns the root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_add_stamp, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddStampBinding bind(@NonNull View rootView) {
    // id always holds the most recently searched id, so the code after the block can name the view
    // that was not found.
    int id;
    // Each failed lookup breaks out of this block; control reaches the return inside it only when
    // every search succeeds.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById searches the root's descendants, not the root itself, and its generic
      // result is typed by the assignment.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Lookups run in field order and the first missing one ends the search, so any later missing
      // views go unreported.
      id = R.id.btn_cancel_container;
      FrameLayout btnCancelContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelContainer == null) {
        break missingId;
      }

      id = R.id.btn_cancel_hold_visual;
      FrameLayout btnCancelHoldVisual = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelHoldVisual == null) {
        break missingId;
      }

      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.capture_preview;
      FrameLayout capturePreview = ViewBindings.findChildViewById(rootView, id);
      if (capturePreview == null) {
        break missingId;
      }

      id = R.id.capture_preview_altitude;
      TextView capturePreviewAltitude = ViewBindings.findChildViewById(rootView, id);
      if (capturePreviewAltitude == null) {
        break missingId;
      }

      id = R.id.capture_preview_image;
      ImageView capturePreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (capturePreviewImage == null) {
        break missingId;
      }

      id = R.id.capture_preview_time;
      TextView capturePreviewTime = ViewBindings.findChildViewById(rootView, id);
      if (capturePreviewTime == null) {
        break missingId;
      }

      id = R.id.capture_preview_video_badge;
      ImageView capturePreviewVideoBadge = ViewBindings.findChildViewById(rootView, id);
      if (capturePreviewVideoBadge == null) {
        break missingId;
      }

      id = R.id.confirm_name_field;
      LinearLayout confirmNameField = ViewBindings.findChildViewById(rootView, id);
      if (confirmNameField == null) {
        break missingId;
      }

      id = R.id.et_confirm_name;
      EditText etConfirmName = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmName == null) {
        break missingId;
      }

      id = R.id.et_note_text;
      EditText etNoteText = ViewBindings.findChildViewById(rootView, id);
      if (etNoteText == null) {
        break missingId;
      }

      id = R.id.marker_category_group;
      LinearLayout markerCategoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (markerCategoryGroup == null) {
        break missingId;
      }

      id = R.id.marker_subtype_group;
      // If a view with this id exists but is of another class, the implicit cast throws
      // ClassCastException rather than NullPointerException.
      GridLayout markerSubtypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (markerSubtypeGroup == null) {
        break missingId;
      }

      id = R.id.marker_subtype_scroll;
      FrameLayout markerSubtypeScroll = ViewBindings.findChildViewById(rootView, id);
      if (markerSubtypeScroll == null) {
        break missingId;
      }

      id = R.id.marker_type_arrow;
      ImageView markerTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeArrow == null) {
        break missingId;
      }

      id = R.id.marker_type_disclosure;
      LinearLayout markerTypeDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeDisclosure == null) {
        break missingId;
      }

      id = R.id.media_section;
      LinearLayout mediaSection = ViewBindings.findChildViewById(rootView, id);
      if (mediaSection == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sheet_header;
      LinearLayout sheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (sheetHeader == null) {
        break missingId;
      }

      id = R.id.supplement_capture_progress;
      CaptureHoldIndicatorView supplementCaptureProgress = ViewBindings.findChildViewById(rootView, id);
      if (supplementCaptureProgress == null) {
        break missingId;
      }

      id = R.id.tv_add_footprint_title;
      TextView tvAddFootprintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFootprintTitle == null) {
        break missingId;
      }

      id = R.id.tv_add_media_title;
      TextView tvAddMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMediaTitle == null) {
        break missingId;
      }

      id = R.id.tv_add_text_title;
      TextView tvAddTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTextTitle == null) {
        break missingId;
      }

      id = R.id.tv_marker_result;
      TextView tvMarkerResult = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerResult == null) {
        break missingId;
      }

      // Unlike the lookups above, the last three throw right here, but with the same message
      // format, so callers see the same NullPointerException either way.
      id = R.id.markerTypeHint;
      TextView markerTypeHint = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeHint == null) {
          throw new NullPointerException("Missing required view with ID: "
              .concat(rootView.getResources().getResourceName(id)));
      }
      // id is reassigned before each search, so getResourceName names the right view if this one
      // is absent.
      id = R.id.noteContainer;
      LinearLayout noteContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteContainer == null) {
          throw new NullPointerException("Missing required view with ID: "
              .concat(rootView.getResources().getResourceName(id)));
      }
      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
          throw new NullPointerException("Missing required view with ID: "
              .concat(rootView.getResources().getResourceName(id)));
      }
      // The cast of rootView throws ClassCastException when the root is not a LinearLayout.
      // Arguments must follow the constructor's order exactly, since many parameters share a type
      // and a swap would still compile.
      return new DialogAddStampBinding((LinearLayout) rootView, btnCancel, btnCancelContainer,
          btnCancelHoldVisual, btnClose, btnDone, capturePreview, capturePreviewAltitude,
          capturePreviewImage, capturePreviewTime, capturePreviewVideoBadge, confirmNameField,
          etConfirmName, etNoteText, markerCategoryGroup, markerSubtypeGroup, markerSubtypeScroll,
          markerTypeArrow, markerTypeDisclosure, mediaSection, recyclerView, sheetHeader,
          supplementCaptureProgress, tvAddFootprintTitle, tvAddMediaTitle, tvAddTextTitle,
          tvMarkerResult, markerTypeHint, noteContainer, tvSheetTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
