/*
 * A one-row adapter whose single row is a header with two radio tabs, comments and photos. Below
 * the tabs is a nested list that uses either DiscussAdapter or PhotoAdapter, and a text view is
 * shown instead when the chosen list is empty. getView builds that row and stores the nested list,
 * the empty view and a Handler in fields. setDiscussList and setAlbumList use those fields, so
 * getView must run first. Tab clicks send message 0 or 1, which swaps the nested adapter and posts
 * EventTravelDetailButtom. setAlbumList sends message 3 to refresh the photo data.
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
import com.brivelin.sixfoot.beans.events.EventTravelDetailButtom;
import com.brivelin.sixfoot.beans.travel.DiscussBean;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumBean;
import com.brivelin.sixfoot.showutil.xlistview.XListViewChildren;
import com.brivelin.sixfoot.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ListTravelDetailTopAdapter extends BaseAdapter{

    /**
     * TAB_DISCUSS and TAB_PHOTO serve as handler message codes and as the tabFlag values of
     * setAlbumList. MESSAGE_UPDATE_PHOTOS has the same value as the literal 3 that setAlbumList
     * sends.
     */
    public static final int TAB_DISCUSS = 0;
    public static final int TAB_PHOTO = 1;
    public static final int MESSAGE_UPDATE_PHOTOS = 3;

    /**
     * Each getView call replaces these three, so they refer to the most recently built row.
     */
    private XListViewChildren listView;
    private TextView emptyView;
    private Handler handler;


    Context context;

    /**
     * 显示感言页或者相册页
     */
    boolean showDiscuss = true;

    /**
     * Both lists are null until set. getView and handler cases 0 and 1 treat null as empty.
     */
    public List<DiscussBean> discussList;
    public List<ResponseAlbumBean> albumList;

    /**
     * Created once in the constructor and reused by every rebuilt row, so their items survive
     * getView.
     */
    private DiscussAdapter discussAdapter;
    private PhotoAdapter photoAdapter;


    public ListTravelDetailTopAdapter(Context context){
        this.context = context;
       discussAdapter = new DiscussAdapter(context);
       photoAdapter = new PhotoAdapter(context);

    }

    /**
     * 设置评论列表，同时处理该列表为空的情况
     */
    public void setDiscussList(List<DiscussBean> response) {
        // response must not be null. Views are updated directly on the calling thread, unlike
        // setAlbumList. An empty list shows the empty text but leaves discussAdapter holding its
        // previous items.
        discussList = response;
        if (discussList.size() > 0) {
            discussAdapter.setItems(discussList);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * tabFlag 0 selects comments and 1 selects photos for the next rebuild; any other value leaves
     * showDiscuss unchanged. The views are not touched here. Message 3 makes the handler do the
     * update, on the thread the handler is bound to. albumList1 must not be null, because case 3
     * reads its size.
     */
    public void setAlbumList(List<ResponseAlbumBean> albumList1,int tabFlag) {
        albumList = albumList1;

        if (tabFlag == TAB_DISCUSS) {
            showDiscuss = true;
        } else if (1 == tabFlag) {
            showDiscuss = false;
        }

        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 3 ;
        handler.sendMessage(message);
    }




    @Override
    public Object getItem(int position) {
        // The single row has no backing item, so the position itself is returned, boxed as an
        // Integer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call. Each call therefore
        // resets listView and emptyView and registers a new handler and listener.
        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_head_travel_detail_viewpage, null);

        listView = (XListViewChildren)inflate.findViewById(R.id.xlist_travel_detail_discuss_and_photo);
        emptyView = (TextView)inflate.findViewById(R.id.tv_travel_detail_discussandphoto);
        RadioGroup radioGroup = (RadioGroup)inflate.findViewById(R.id.rg_first_radiogroup);
        final RadioButton discussButton = (RadioButton)inflate.findViewById(R.id.rb_discuss);
        final RadioButton photoButton = (RadioButton)inflate.findViewById(R.id.rb_photo);

        // The tab is restored before the group listener is attached, so restoring it sends no
        // message.
        discussButton.setChecked(showDiscuss);
        photoButton.setChecked(!showDiscuss);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);

        // The first two branches cover the two tab states; the last one falls back to comments.
        if(discussButton!=null&&photoButton!=null&&discussButton.isChecked()&&!photoButton.isChecked()){
            listView.setAdapter(discussAdapter);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);

            // Only visibility is decided here. The list shows whatever items discussAdapter
            // already holds from earlier setItems calls.
            if (discussList!=null&&discussList.size()!= 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        }else if(discussButton!=null&&photoButton!=null&&!discussButton.isChecked()&&photoButton.isChecked()){
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);

            listView.setAdapter(photoAdapter);

            if(albumList!=null&&albumList.size() > 0){
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        }else{
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setAdapter(discussAdapter);
            if(discussList!=null&&discussList.size()!= 0){
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else{
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        // The no-argument Handler constructor binds it to the looper of the thread running
        // getView, so messages are handled on that thread. dispatchMessage is overridden instead
        // of handleMessage, and super runs first.
        handler = new Handler()
        {
            @Override
            public void dispatchMessage(Message msg) {

                super.dispatchMessage(msg);
                // Codes 0 and 1 swap the adapter and post EventTravelDetailButtom with the tab
                // index. A discussList or albumList not loaded yet counts as empty.
                switch (msg.what){
                    case 0:
                        listView.setAdapter(discussAdapter);

                        if(discussList != null && discussList.size()>0){
                            discussAdapter.setItems(discussList);
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        EventBus.getDefault().post(
                                new EventTravelDetailButtom(0));
                        break;

                    case 1:
                        listView.setAdapter(photoAdapter);

                        if(albumList != null && albumList.size() > 0){
                            photoAdapter.setItems(albumList);
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                     EventBus.getDefault().post(
                             new EventTravelDetailButtom(1));
                        break;

                    case 3:
                        // Message 3 does not change which adapter the nested list uses. It loads
                        // albumList into photoAdapter and sets visibility from its size alone,
                        // whichever tab is showing.
                        if(albumList.size() > 0){
                            LogUtils.info("-----size >0----"+albumList.size());
                            photoAdapter.setItems(albumList);
                            LogUtils.info("-----size   set Data>0----"+albumList.size());
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }else{
                            LogUtils.info("-----size <0----");

                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        };

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // showDiscuss is set first so that a later rebuild of the row keeps this tab. Each
                // change recolours both labels, records an analytics event and sends the tab index
                // as the message code.
                switch (checkedId){
                    case R.id.rb_discuss:
                        showDiscuss = true;
                        discussButton.setTextColor(context.getResources().getColor(R.color.common_green));
                        photoButton.setTextColor(context.getResources().getColor(R.color.media_background));
                        MobclickAgent.onEvent(context, "ActivityDetail_tab");
                        handler.sendEmptyMessage(TAB_DISCUSS);
                        break;
                    case R.id.rb_photo:
                        showDiscuss = false;
                        photoButton.setTextColor(context.getResources().getColor(R.color.common_green));
                        discussButton.setTextColor(context.getResources().getColor(R.color.media_background));
                        MobclickAgent.onEvent(context, "ActivityDetail_tab");
                        handler.sendEmptyMessage(TAB_PHOTO);
                        break;
                }
            }
        });


        return inflate;
    }

    @Override
    public int getCount() {
        // The whole header is one row, so the outer list holds exactly one item.
        return  1;
    }

    /**
     * Sizes a ListView to show every row without scrolling. Each item is measured with an
     * unspecified measure spec, because measure(0, 0) passes zero specs, and the divider heights
     * between rows are added. For example, three rows of 100 px with a 2 px divider give 300 + 2 ×
     * 2 = 304. A view with no adapter is left unchanged, and an empty adapter gives height 0.
     */
    public void fitListViewHeight(ListView view) {
        ListAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {

            View listItem = adapter.getView(i, null, view);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = totalHeight
                + (view.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        view.setLayoutParams(params);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
