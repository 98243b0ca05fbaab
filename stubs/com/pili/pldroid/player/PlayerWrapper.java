/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player, Qiniu's player SDK; a vendor library that can't be had
 * here), as far as the project's copy of its engine front end (com.qiniu.qplayer.mediaEngine.MediaPlayer) calls it.
 * The SDK's player class; the engine only names it (its wake lock tag).
 */
package com.pili.pldroid.player;

public class PlayerWrapper {
}
