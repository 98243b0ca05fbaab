package com.bradedex.common.doodle.interfaces;

import com.bradedex.common.doodle.DecodingInfo;

/**
 * Returns Object rather than Bitmap, so the result type is left to each implementation.
 */
public interface AnimatedDecoder {
  /**
   * Decode animated image
   *
   * @param options decodeInfo
   * @return decoded object
   */
  Object decode(DecodingInfo options);
}
