/*
 * Defines the team events sent over the bus: member display, track display, location sharing and
 * SOS visibility, each tied to a team id.
 */
package com.brivelin.v2.biz.team

/**
 * 组队相关事件，通过 [TeamEventBus] 分发。
 */
sealed class TeamEvent {
  data class ShowTeamMember(
    val teamId: String,
    val isLoadInMap: Boolean,
  ) : TeamEvent()

  data class ShowTeamTrack(val teamId: String) : TeamEvent()

  data class UpdateTeamLocation(val teamId: String, val shareMyLocation: Boolean) : TeamEvent()

  data class ShowTeamSos(
    val sosSenderName: String,
    val sosSenderId: String,
    val teamId: String,
    val isShow: Boolean,
  ) : TeamEvent()
}
