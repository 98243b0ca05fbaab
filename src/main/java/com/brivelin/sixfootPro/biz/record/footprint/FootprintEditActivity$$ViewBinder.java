/*
 * Connects FootprintEditActivity's view fields to its inflated layout and later detaches them.
 * bind looks up each required view by ID and casts it into the matching activity field. For the
 * close and save buttons it also records the view on the returned unbinder and attaches a click
 * listener that forwards to the activity's onClick. The unbinder holds the activity until unbind,
 * which removes those two listeners and nulls every bound field, so bind must run before any field
 * is used and unbind may run only once.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class FootprintEditActivity$$ViewBinder<T extends FootprintEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so the button views can be recorded on it as they are found.
    // createUnbinder is the hook a subclass can override to supply its own unbinder.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the ID is absent from the source. The text names both the field
    // and the method, so the error shows which binding failed.
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    unbinder.btnCloseView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not reach onClick
    // twice. Both buttons share the activity's single onClick, which tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one expression and are not kept on the
    // unbinder, because only listeners need undoing.
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'"), R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = finder.castView(view, R.id.btnSave, "field 'btnSave'");
    unbinder.btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.description = finder.castView(finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
    target.cover = finder.castView(finder.findRequiredView(source, R.id.cover, "field 'cover'"), R.id.cover, "field 'cover'");
    target.time = finder.castView(finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
    target.elevation = finder.castView(finder.findRequiredView(source, R.id.elevation, "field 'elevation'"), R.id.elevation, "field 'elevation'");
    target.location = finder.castView(finder.findRequiredView(source, R.id.location, "field 'location'"), R.id.location, "field 'location'");
    target.locationName = finder.castView(finder.findRequiredView(source, R.id.locationName, "field 'locationName'"), R.id.locationName, "field 'locationName'");
    target.ivPlayVideo = finder.castView(finder.findRequiredView(source, R.id.ivPlayVideo, "field 'ivPlayVideo'"), R.id.ivPlayVideo, "field 'ivPlayVideo'");
    target.ibPlayAudio = finder.castView(finder.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio'"), R.id.ibPlayAudio, "field 'ibPlayAudio'");
    target.tvCurrentTime = finder.castView(finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'"), R.id.tvCurrentTime, "field 'tvCurrentTime'");
    target.audioSeekBar = finder.castView(finder.findRequiredView(source, R.id.audioSeekBar, "field 'audioSeekBar'"), R.id.audioSeekBar, "field 'audioSeekBar'");
    target.tvTotalTime = finder.castView(finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'"), R.id.tvTotalTime, "field 'tvTotalTime'");
    target.llAudio = finder.castView(finder.findRequiredView(source, R.id.llAudio, "field 'llAudio'"), R.id.llAudio, "field 'llAudio'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FootprintEditActivity> implements Unbinder {
    private T target;

    /**
     * Kept so unbindViews can clear this view's listener. The activity's own button field is
     * nulled in the same pass.
     */
    View btnCloseView;

    View btnSaveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so each unbinder works once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      // The listeners are removed before the fields are nulled, because each anonymous listener
      // captured the activity and would otherwise keep referencing it through the view.
      btnCloseView.setOnClickListener(null);
      target.btnClose = null;
      target.toolbarTitle = null;
      btnSaveView.setOnClickListener(null);
      target.btnSave = null;
      target.description = null;
      target.cover = null;
      target.time = null;
      target.elevation = null;
      target.location = null;
      target.locationName = null;
      target.ivPlayVideo = null;
      target.ibPlayAudio = null;
      target.tvCurrentTime = null;
      target.audioSeekBar = null;
      target.tvTotalTime = null;
      target.llAudio = null;
    }
  }
}
