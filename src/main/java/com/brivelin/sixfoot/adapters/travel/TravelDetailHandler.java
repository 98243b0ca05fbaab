/*
 * Runs the tab and refresh updates for a TravelDetailAdapter on the Looper of the thread that
 * created it. TAB_DISCUSS and TAB_PHOTO each swap the inner list's adapter and load the matching
 * data. They also toggle between the list and the empty text, and post an EventTravelDetailButtom
 * with the tab code on EventBus. MSG_REFRESH only reloads the photo adapter and toggles
 * visibility.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivelin.sixfoot.beans.events.EventTravelDetailButtom;
import com.brivelin.sixfoot.utils.LogUtils;

import de.greenrobot.event.EventBus;

class TravelDetailHandler extends Handler {
    final TravelDetailAdapter detailAdapter;

    TravelDetailHandler(TravelDetailAdapter detailAdapter) {
        this.detailAdapter = detailAdapter;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so any message callback or handleMessage work finishes
        // before the switch below.
        super.dispatchMessage(msg);

        int what = msg.what;

        switch (what){
            case TravelDetailAdapter.TAB_DISCUSS:
                detailAdapter.listView.setAdapter(detailAdapter.discussAdapter);

                // The discussion list has to be set before this tab message arrives, because its
                // size is read without a null check.
                if(detailAdapter.discussList.size()>0){
                    detailAdapter.discussAdapter.setItems(detailAdapter.discussList);
                    detailAdapter.emptyView.setVisibility(View.GONE);
                    detailAdapter.listView.setVisibility(View.VISIBLE);
                }else{
                    detailAdapter.emptyView.setVisibility(View.VISIBLE);
                    detailAdapter.listView.setVisibility(View.GONE);
                }


                EventBus.getDefault().post(new EventTravelDetailButtom(TravelDetailAdapter.TAB_DISCUSS));
                break;
            case TravelDetailAdapter.TAB_PHOTO:
                detailAdapter.listView.setAdapter(detailAdapter.photoAdapter);
                // Needs photoList already set through setPhotoList, since its size is read without
                // a null check.
                if(detailAdapter.photoList.size()>0){
                    detailAdapter.photoAdapter.setItems(detailAdapter.photoList);
                    detailAdapter.emptyView.setVisibility(View.GONE);
                    detailAdapter.listView.setVisibility(View.VISIBLE);
                }else{
                    detailAdapter.emptyView.setVisibility(View.VISIBLE);
                    detailAdapter.listView.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new EventTravelDetailButtom(TravelDetailAdapter.TAB_PHOTO));
                break;
            // Sent by setPhotoList. Unlike the tab cases, it keeps whatever adapter is attached
            // and posts no event.
            case TravelDetailAdapter.MSG_REFRESH:
                if(detailAdapter.photoList.size()>0){
                    LogUtils.debug("-----size >0----"+detailAdapter.photoList.size());
                    detailAdapter.photoAdapter.setItems(detailAdapter.photoList);
                    LogUtils.debug("-----size   set Data>0----"+detailAdapter.photoList.size());
                    detailAdapter.emptyView.setVisibility(View.GONE);
                    detailAdapter.listView.setVisibility(View.VISIBLE);
                }else{
                    LogUtils.debug("-----size <0----");
                    detailAdapter.emptyView.setVisibility(View.VISIBLE);
                    detailAdapter.listView.setVisibility(View.GONE);
                }
                break;
        }

    }
}
