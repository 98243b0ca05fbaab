/*
 * Callback that receives the tile source id the chooser has just applied.
 */
package com.brivelin.sixfootPro.map;

public interface OnChooseListener {
    void choose(String mapName);
}
