/* Stand-in for Tencent IM (com.tencent TIM + qcloud presentation, not served): replaces the IM
 * client. Registers nothing: no session exists, so friend requests never go out. */
package com.tencent;

public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_UNKNOWN,
    TIM_FRIEND_STATUS_SUCC,
    TIM_ADD_FRIEND_STATUS_PENDING,
    TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD,
    TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST,
    TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST
}
