/*
 * Hosts a two-tab discussion/photo panel as the single row of an outer list. getView inflates the
 * panel and keeps its inner list and empty-state text in fields. It picks which inner adapter to
 * show from discussSelected, then creates the TravelDetailHandler and TravelTabListener that share
 * those fields. Data arrives through two setters: setDiscussList updates views directly, while
 * setPhotoList records the wanted tab and defers the view update to the handler as a MSG_REFRESH
 * message. listView, emptyView and handler are assigned only in getView, so both setters rely on
 * getView having run first.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.DiscussBean;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumBean;
import com.brivelin.sixfoot.showutil.xlistview.XListViewChildren;

import java.util.List;

public class TravelDetailAdapter extends BaseAdapter {
    /**
     * These tab codes double as Handler message codes in TravelDetailHandler, so MSG_REFRESH has
     * to stay distinct from both.
     */
    public static final int TAB_DISCUSS = 0;
    public static final int TAB_PHOTO = 1;
    public static final int MSG_REFRESH = 3;

    /**
     * Reassigned on each getView call and read by the handler and the tab listener, so they refer
     * to the most recently inflated panel.
     */
    XListViewChildren listView;
    TextView emptyView;

    Context context;
    TravelDiscussAdapter discussAdapter;
    TravelPhotoAdapter photoAdapter;
    public List<DiscussBean> discussList;
    public List<ResponseAlbumBean> photoList;

    Handler handler;
    /**
     * Remembered tab. getView reads it to check the radio buttons, while the tab listener and
     * setPhotoList write it. A freshly inflated panel therefore reopens on the last chosen tab.
     */
    boolean discussSelected = true;

    public TravelDetailAdapter(Context context) {
        this.context = context;
        discussAdapter = new TravelDiscussAdapter(context);
        photoAdapter = new TravelPhotoAdapter(context);
    }

    public void setDiscussList(List<DiscussBean> discussList) {
        this.discussList = discussList;

        // An empty list only toggles visibility and leaves the discussion adapter's earlier items
        // in place.
        if (discussList.size() > 0) {
            discussAdapter.setItems(discussList);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public void setPhotoList(List<ResponseAlbumBean> photoList, int shouldSelectTab) {

        this.photoList = photoList;
        // Any value other than TAB_DISCUSS or TAB_PHOTO leaves the current tab as it was.
        if (shouldSelectTab == TAB_DISCUSS) {
            discussSelected = true;
        }else if(TAB_PHOTO == shouldSelectTab){
            discussSelected = false;
        }
        // The refresh goes through the handler's queue. The photo adapter and visibility are
        // updated when the message is dispatched, not during this call.
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH;
        handler.sendMessage(msg);

    }

    @Override
    public int getCount() {
        // The whole panel is one row; getItem and getItemId just echo the position back.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new panel is inflated on every call and the recycled view is ignored. The fields set
        // below and the new handler therefore refer to the views this call returns.
        view = LayoutInflater.from(context).inflate(R.layout.activity_head_travel_detail_viewpage, null);
        listView = (XListViewChildren) view.findViewById(R.id.xlist_travel_detail_discuss_and_photo);

        emptyView = (TextView) view.findViewById(R.id.tv_travel_detail_discussandphoto);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_first_radiogroup);
        RadioButton discuss = (RadioButton) view.findViewById(R.id.rb_discuss);
        RadioButton photo = (RadioButton) view.findViewById(R.id.rb_photo);

        // Both buttons are restored from discussSelected before the group's listener is attached,
        // so this restore does not trigger TravelTabListener.
        discuss.setChecked(discussSelected);
        photo.setChecked(!discussSelected);
        // Pull refresh is switched on here, but each branch below turns both pull refresh and pull
        // load off again.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // The first branch shows discussions, the second photos, and the final else covers any
        // other check state by falling back to discussions. Each branch shows the empty text
        // instead of the list when its data is null or empty.
        if (discuss != null && photo != null && discuss.isChecked() && !photo.isChecked()) {
            listView.setAdapter(discussAdapter);
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);


            if (discussList == null || discussList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

            }


        } else if (discuss != null && photo != null && !discuss.isChecked() && photo.isChecked()) {
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setAdapter(photoAdapter);
            if (photoList != null && photoList.size() > 0) {

                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }


        } else {
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);


            listView.setAdapter(discussAdapter);
            if (discussList == null || discussList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);

                emptyView.setVisibility(View.GONE);
            }

        }

        // The handler is replaced on each inflation, so messages sent from now on act on this
        // panel's views.
        handler = new TravelDetailHandler(this);
        radioGroup.setOnCheckedChangeListener(new TravelTabListener(this,discuss,photo));


        return view;
    }

    /**
     * 根据子项的多少设置listview高度
     */
    public void fitListHeight(ListView ls) {
        ListAdapter listAdapter = ls.getAdapter();

        // With no adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Builds every item with no recycled view and measures it with unspecified specs (0, 0),
        // then adds the dividers between items. For example, three rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, ls);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = ls.getLayoutParams();
        params.height = totalHeight + (ls.getDividerHeight() * (listAdapter.getCount() - 1));
        ls.setLayoutParams(params);

    }


}
