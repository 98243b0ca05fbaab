package com.bradedex.common.doodle.interfaces;

import android.graphics.Bitmap;

/**
 * Keys in this package carry their parameters, e.g. a radius of 8 gives Rounded:8.
 */
public interface Transformation {
  /**
   * Modify bitmap
   * @param source fetched bitmap
   * @return  new bitmap object may constructed
   */
  Bitmap transform(Bitmap source);

  /**
   * return key of transformation
   * @return key
   */
  String getKey();
}
