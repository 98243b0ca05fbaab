package com.bradedex.common.doodle.enums;

/**
 * Methods of caching data in memory.
 */
public enum MemoryCacheStrategy {
  /**
   * Do not cache.
   */
  NONE,

  /**
   * Cache through weak references.
   */
  WEAK,

  /**
   * Cache in an LRU cache.
   */
  LRU

}
