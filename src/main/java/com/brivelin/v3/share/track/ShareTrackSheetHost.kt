package com.brivelin.v3.share.track

/**
 * Host of the track share sheet: the screen that shows the sheet gets the user's choices.
 * Written from what RecordMainActivityV2 (its implementer) overrides.
 */
interface ShareTrackSheetHost {
    /** A poster share target was picked. */
    fun onSharePosterChannelSelected(channel: SharePosterChannel)

    /** A link share target was picked. */
    fun onShareLinkChannelSelected(channel: ShareLinkChannel)

    /** The sheet's track action (export / more) was tapped. */
    fun onTrackActionRequested()

    /** The sheet asked for the recording diagnostics to be exported. */
    fun onExportDiagnosticsRequested()

    /** Opens the footprint editor of the shared track. */
    fun openFootprintEditor(trackId: Int)

    /** Opens the editor of an overlay track. */
    fun openOverlayTrackEditor(trackId: Int)

    /** The sheet's locate action: the map moves to the user's position. */
    fun onMoveUser(first: Boolean, second: Boolean)
}
