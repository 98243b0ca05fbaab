package com.bradedex.common.doodle.enums;

/**
 * Two independent flags: ALL turns on both source and result caching, NONE neither.
 */
public enum DiskCacheStrategy {
  /** Saves no data to cache. */
  NONE,
  /** Saves just the original data to cache. */
  SOURCE,
  /** Saves the media item after all transformations to cache. */
  RESULT,
  /** Caches with both {@link #SOURCE} and {@link #RESULT}. */
  ALL;

  /** Returns true if this request should cache the original unmodified data. */
  public final boolean isSourceCacheable() {
    return this == ALL || this == SOURCE;
  }

  /** Returns true if this request should cache any final transformed data. */
  public final boolean isResultCacheable() {
    return this == ALL || this == RESULT;
  }
}
