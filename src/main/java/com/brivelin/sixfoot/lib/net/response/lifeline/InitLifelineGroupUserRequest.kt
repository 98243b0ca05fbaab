/*
 * Request body naming the lifeline group, sent under the group_id key.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

import com.google.gson.annotations.SerializedName

data class InitLifelineGroupUserRequest(
    @SerializedName("group_id")
    val groupId: String
)
