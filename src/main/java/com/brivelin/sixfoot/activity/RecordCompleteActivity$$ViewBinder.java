/*
 * Assigns the record-completion screen's views to the target activity's fields. These are the name
 * and description inputs, five difficulty radio buttons and their radio group. Each view is
 * required by id and cast to its field type, with no listeners attached. unbind sets the same
 * eight fields back to null.
 */
package com.brivelin.sixfoot.activity;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class RecordCompleteActivity$$ViewBinder<T extends RecordCompleteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    // The field name descr is bound to the view with id description, so the finder's label names
    // the field, not the id.
    target.descr = finder.castView(finder.findRequiredView(source, R.id.description, "field 'descr'"), R.id.description, "field 'descr'");
    target.rdbDifficultEasy = finder.castView(finder.findRequiredView(source, R.id.rdb_difficult_easy, "field 'rdbDifficultEasy'"), R.id.rdb_difficult_easy, "field 'rdbDifficultEasy'");
    target.rdbDifficultNormal = finder.castView(finder.findRequiredView(source, R.id.rdb_difficult_normal, "field 'rdbDifficultNormal'"), R.id.rdb_difficult_normal, "field 'rdbDifficultNormal'");
    target.rdbDifficultHard = finder.castView(finder.findRequiredView(source, R.id.rdb_difficult_hard, "field 'rdbDifficultHard'"), R.id.rdb_difficult_hard, "field 'rdbDifficultHard'");
    target.rdbDifficultHarder = finder.castView(finder.findRequiredView(source, R.id.rdb_difficult_harder, "field 'rdbDifficultHarder'"), R.id.rdb_difficult_harder, "field 'rdbDifficultHarder'");
    target.rdbDifficultExpert = finder.castView(finder.findRequiredView(source, R.id.rdb_difficult_expert, "field 'rdbDifficultExpert'"), R.id.rdb_difficult_expert, "field 'rdbDifficultExpert'");
    // The group is bound like the buttons here; the activity adds its checked-change listener
    // itself in onCreate.
    target.rdgDifficult = finder.castView(finder.findRequiredView(source, R.id.rdg_difficult, "field 'rdgDifficult'"), R.id.rdg_difficult, "field 'rdgDifficult'");
  }

  /**
   * unbind clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.descr = null;
    target.rdbDifficultEasy = null;
    target.rdbDifficultNormal = null;
    target.rdbDifficultHard = null;
    target.rdbDifficultHarder = null;
    target.rdbDifficultExpert = null;
    target.rdgDifficult = null;
  }
}
