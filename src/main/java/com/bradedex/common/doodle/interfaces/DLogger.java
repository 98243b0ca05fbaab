package com.bradedex.common.doodle.interfaces;

/**
 * Error logger whose on/off state is reported by isEnabled.
 */
public interface DLogger {

  /**
   * logs an error
   */
  void logError(String group, Throwable throwable);

  /**
   * @return whether logging is enabled
   */
  boolean isEnabled();
}
