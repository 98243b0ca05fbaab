/*
 * Binds the fragment's two required views from a layout source. inject looks each id up through
 * the finder, throws IllegalStateException when a view is missing, and casts the view into the
 * matching field. reset sets both fields back to null.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class ChoiceOfFindFragment$$ViewInjector {
  /**
   * The lookups run in field order, so a missing banner image throws before the list is ever
   * searched, and the list field is left untouched.
   */
  public static void inject(ButterKnife.Finder finder, final ChoiceOfFindFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.find_choiceness_activities);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296357' for field 'mActivityImage' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.activityImage = (ImageView) view;
    view = finder.findById(source, R.id.find_choiceness_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296358' for field 'mListView' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.listView = (ListView) view;
  }

  public static void reset(ChoiceOfFindFragment target) {
    target.activityImage = null;
    target.listView = null;
  }
}
