/* Stand-in for Tencent IM (com.tencent TIM + qcloud presentation, not served): replaces the IM
 * client. Registers nothing: no session exists, so friend requests never go out. */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendStatus;

public interface FriendshipManageView {
    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String groupName);
}
