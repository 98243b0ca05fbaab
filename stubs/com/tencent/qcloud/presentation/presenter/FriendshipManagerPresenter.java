/* Stand-in for Tencent IM (com.tencent TIM + qcloud presentation, not served): replaces the IM
 * client. Registers nothing: no session exists, so friend requests never go out. */
package com.tencent.qcloud.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

public class FriendshipManagerPresenter {
    private final FriendshipManageView view;

    public FriendshipManagerPresenter(FriendshipManageView view) { this.view = view; }

    /** Without an IM session the request is not sent; the view hears an unknown status. */
    public void addFriend(String id, String remark, String group, String message) {
        new Handler(Looper.getMainLooper()).post(() -> view.onAddFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
    }
}
