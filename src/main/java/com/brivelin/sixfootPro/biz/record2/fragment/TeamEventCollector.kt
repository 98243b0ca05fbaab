/*
 * Collects team events and routes member display and SOS marker events to the fragment; any other
 * event kind is ignored.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.v2.biz.team.TeamEvent
import kotlinx.coroutines.flow.FlowCollector

private class TeamEventCollector(
    private val fragment: RecordAMapFragmentV2,
) : FlowCollector<TeamEvent> {
    override suspend fun emit(value: TeamEvent) {
        when (value) {
            is TeamEvent.ShowTeamMember -> {
                fragment.showTeamMember(value.teamId, value.isLoadInMap)
            }
            is TeamEvent.ShowTeamSos -> {
                // isShow decides whether the sender's SOS marker is shown or hidden.
                fragment.showOrHideUserSosMarker(value.sosSenderId, value.isShow)
            }
            else -> {}
        }
    }
}
