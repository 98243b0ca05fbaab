package com.bradedex.common.doodle.interfaces;

import android.graphics.Bitmap;

import com.bradedex.common.doodle.DecodingInfo;

/**
 * Counterpart of AnimatedDecoder that yields a single Bitmap from the same DecodingInfo.
 */
public interface BitmapDecoder {
  /**
   * decode image from specified options
   * @param options decode options
   * @return decoded bitmap
   */
  Bitmap decode(DecodingInfo options);
}
