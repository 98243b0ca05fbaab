package com.bradedex.common.doodle.interfaces;

import android.graphics.drawable.Drawable;

/**
 * Target that holds a data object and the drawable to show.
 */
public interface CustomView {
  /**
   * @param obj      data object
   */
  void setObject(Object obj);

  /**
   * @param drawable drawable to show
   */
  void setDrawable(Drawable drawable);

  /**
   * @return current drawable
   */
  Drawable getDrawable();
}
