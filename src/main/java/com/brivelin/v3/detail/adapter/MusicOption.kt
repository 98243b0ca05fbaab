/*
 * Holds the text fields shown for one selectable music track.
 */
package com.brivelin.v3.detail.adapter

data class MusicOption(
    val id: String,
    val name: String,
    val artist: String,
    val url: String,
    val duration: String,
    val license: String,
)
