/*
 * Click handler for one discussion row. It first records an analytics event using the adapter's
 * context. It then posts an EventTravelDetailReply on the default EventBus, carrying the comment's
 * id and the commenter's name taken from the bean captured at bind time.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.view.View;

import com.brivelin.sixfoot.beans.events.EventTravelDetailReply;
import com.brivelin.sixfoot.beans.travel.DiscussBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

class DiscussClickListener implements View.OnClickListener{
    final TravelDiscussAdapter adapter;
    final DiscussBean bean;

    DiscussClickListener(TravelDiscussAdapter adapter,DiscussBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {

        MobclickAgent.onEvent(adapter.context, "DiscussDetail");

        EventBus.getDefault().post(new EventTravelDetailReply(bean.id, bean.commenter.name));
    }
}
