/*
 * Takes one page of remind notices from the network and passes it to the owning fragment's
 * adapter. If the fragment's page counter page2 is zero, the list is replaced; otherwise the page
 * is appended. After that the fragment's more-pages flag is set. onFinish turns off the fragment's
 * refreshing indicator.
 */
package com.brivelin.sixfoot.fragments.message.remind;

import com.brivelin.sixfoot.beans.message.RemindNoticeBean;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

class NoticeListObserver extends SixfootObservable {
    final RemindNoticeListFragment fragment;

    NoticeListObserver(RemindNoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        onNoticesLoaded((RemindNoticeBean) data);
    }

    /**
     * 接收消息的结果
     */
    public void onNoticesLoaded(RemindNoticeBean data) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        // When page2 is zero this is a first or reloaded page, so the stored notices are replaced.
        // The adapter is attached only if the list has none yet; otherwise it is told to redraw.
        if (fragment.page2==0) {
            fragment.notices = data;
            fragment.adapter.setNotice(fragment.notices);
            if (fragment.getAdapter()==null) {
                fragment.setAdapter(fragment.adapter);
            }else{
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            fragment.adapter.appendNotice(data);
        }

        if(!CollectionUtils.isEmpty(data.getData())) {
            // A full page of 10 may mean more are waiting. For example, 10 items sets hasMore
            // true, while 7 items or an empty list sets it false.
            if (data.getData().size() >= 10) {
                fragment.setHasMore(true);
            } else {
                fragment.setHasMore(false);
            }
        }else{
            fragment.setHasMore(false);
        }
    }

    @Override
    public void onFinish() {
        fragment.setRefreshing(false);
    }
}
