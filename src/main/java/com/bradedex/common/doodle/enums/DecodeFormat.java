package com.bradedex.common.doodle.enums;

/**
 * Bitmap formats an image can be decoded to.
 */
public enum DecodeFormat {
  /**
   * One character per constant, '0', '1' or '2', fixed at construction.
   */
  ARGB_8888('0'),

  RGB_565('1'),

  AUTO('2');

  public final char nativeChar;

  private DecodeFormat(char c) {
    this.nativeChar = c;
  }

}
