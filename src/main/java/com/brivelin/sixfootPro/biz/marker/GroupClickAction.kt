package com.brivelin.sixfootPro.biz.marker

/** Reports a click on a group to the click handler. */
internal class GroupClickAction(
    private val onGroupClick: (String) -> Unit,
    private val group: MarkerGroup,
) : () -> Unit {

    override fun invoke() = emitClick()

    /**
     * The handler receives the group's path, not its key.
     */
    fun emitClick() {
        onGroupClick(group.path)
    }
}
