/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player, Qiniu's player SDK; a vendor library that can't be had
 * here), as far as the project's copy of its engine front end (com.qiniu.qplayer.mediaEngine.MediaPlayer) calls it.
 * The states of a player.
 */
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, BUFFERING, RECONNECTING, COMPLETED, ERROR
}
