package com.bradedex.common.doodle.interfaces;

/**
 * notify image loading result.
 */
public interface CompleteListener {
  /**
   * called on  image load complete whether success
   * @param result load result
   */
  void onComplete(boolean result);
}
