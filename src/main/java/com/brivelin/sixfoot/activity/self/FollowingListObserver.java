/*
 * Network callback that appends one page of followed users to FollowActivity's list and refreshes
 * its adapter. The page's size decides whether load-more stays on.
 */
package com.brivelin.sixfoot.activity.self;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfFollow;

class FollowingListObserver extends SixfootObservable {
    private final FollowActivity activity;

    FollowingListObserver(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        handleFollowing((ResponseSelfFollow) response);
    }

    public void handleFollowing(ResponseSelfFollow response) {
        if(response!=null&&response.data!=null){
            // A page shorter than pageSize is taken as the last one: with pageSize 20, 12 items
            // turn load-more off, while 20 items leave it on.
            if(response.data.size()<activity.pageSize){
                activity.xl_following_list.setLoadMoreEnabled(false);
            }else{
                activity.xl_following_list.setLoadMoreEnabled(true);
            }
            // Rows are appended, not replaced, so each page adds to those already shown before the
            // whole list goes to the adapter.
            activity.followList.addAll(response.data);
            activity.adapter.setItems(activity.followList);
            activity.dismissLoadingDialog();
        }else{
            return;
        }
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }
}
