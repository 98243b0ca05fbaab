package com.brivelin.sixfootPro.biz.marker

/** Key of a group, used as the item key of the group list. */
internal class GroupKeyGetter : (MarkerGroup) -> String {
    /**
     * Keys must be unique across groups for the list keys.
     */
    override fun invoke(group: MarkerGroup): String = group.key
}
