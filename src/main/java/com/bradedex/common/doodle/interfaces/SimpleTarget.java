package com.bradedex.common.doodle.interfaces;

/**
 * Receives the loaded resource untyped, as Object.
 */
public interface SimpleTarget {
  /**
   * successfully called back with the loaded object
   * @param resource image asset
   */
  void onResourceReady(Object resource);
}
