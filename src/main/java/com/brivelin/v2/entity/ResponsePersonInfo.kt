/*
 * Profile record whose is_follow and is_following are var and can be reassigned after
 * construction; all other fields are val.
 */
package com.brivelin.v2.entity

data class ResponsePersonInfo(
    val is_bound_phone_number: Boolean,
    var is_follow: Boolean,
    var is_following: Boolean,
    val small_avatar_url: String,
    val birthday: String,
    val num_of_follower: Int,
    val nickname: String,
    val description: String,
    val user_id: Long,
    val trips_collected: Int,
    val gender: String,
    val place_been_to_total: Int,
    val num_of_following: Int,
    val avatar_url: String,
    val trips_created: Int
) {
    // Display text for the gender code: "M" male, "F" female, anything else undisclosed
    val readableGender: String
        get() {
            // Exact, case-sensitive match through a getter with no backing field, so it is
            // recomputed on each read, and "m" yields 保密.
            return if (gender == "M") {
                "男"
            } else if (gender == "F") {
                "女"
            } else {
                "保密"
            }
        }
}
