/*
 * Looks up the track edit screen's views in a source view and stores them in the activity's
 * fields. It also routes clicks on the close button, the save button and the track-type row to the
 * activity's onClickView. The constructor does every lookup at once, and findRequiredView throws
 * if an id is absent, so the layout must contain all of them. The three clickable views are also
 * kept in this object so that unbind can detach their listeners. unbind clears every field it set
 * and may run only once per binding.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class TrackInfoEditActivity_ViewBinding<T extends TrackInfoEditActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Held only so that unbind can remove the listener attached to it; viewSave and viewTrackType
   * serve the same purpose.
   */
  private View viewClose;

  private View viewSave;

  private View viewTrackType;

  @UiThread
  public TrackInfoEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names the field and method and is used in the error message if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClickView'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", IconFontTextView.class);
    viewClose = view;
    // The debouncing listener ignores further clicks from debounced views until its re-enable step
    // runs, so a quick double tap calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClickView'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views without a click handler are found and cast in a single step.
    target.trackName = Utils.findRequiredViewAsType(source, R.id.trackName, "field 'trackName'", EditText.class);
    target.trackType = Utils.findRequiredViewAsType(source, R.id.trackType, "field 'trackType'", IconFontTextView.class);
    view = Utils.findRequiredView(source, R.id.llTrackType, "field 'llTrackType' and method 'onClickView'");
    target.llTrackType = Utils.castView(view, R.id.llTrackType, "field 'llTrackType'", LinearLayout.class);
    viewTrackType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.rdbDifficultEasy = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_easy, "field 'rdbDifficultEasy'", RadioButton.class);
    target.rdbDifficultNormal = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_normal, "field 'rdbDifficultNormal'", RadioButton.class);
    target.rdbDifficultHard = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_hard, "field 'rdbDifficultHard'", RadioButton.class);
    target.rdbDifficultHarder = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_harder, "field 'rdbDifficultHarder'", RadioButton.class);
    target.rdbDifficultExpert = Utils.findRequiredViewAsType(source, R.id.rdb_difficult_expert, "field 'rdbDifficultExpert'", RadioButton.class);
    target.trackDescription = Utils.findRequiredViewAsType(source, R.id.trackDescription, "field 'trackDescription'", EditText.class);
    target.rdgDifficult = Utils.findRequiredViewAsType(source, R.id.rdg_difficult, "field 'rdgDifficult'", RadioGroup.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, when target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnClose = null;
    target.btnSave = null;
    target.trackName = null;
    target.trackType = null;
    target.llTrackType = null;
    target.rdbDifficultEasy = null;
    target.rdbDifficultNormal = null;
    target.rdbDifficultHard = null;
    target.rdbDifficultHarder = null;
    target.rdbDifficultExpert = null;
    target.trackDescription = null;
    target.rdgDifficult = null;
    target.toolbarTitle = null;

    // Removing the listeners drops the anonymous objects that each hold a reference to target.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewTrackType.setOnClickListener(null);
    viewTrackType = null;

    this.target = null;
  }
}
