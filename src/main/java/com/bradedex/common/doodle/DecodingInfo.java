package com.bradedex.common.doodle;

/**
 * The request handed to a Doodle decoder (BitmapDecoder, AnimatedDecoder) (absent from the tree;
 * written from those two interfaces, its only users: no caller reads a member of it).
 */
public class DecodingInfo {
}
