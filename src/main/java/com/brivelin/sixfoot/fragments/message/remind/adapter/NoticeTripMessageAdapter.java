/*
 * Shows a list of notices in a RecyclerView with two row layouts, picked per item from the "type"
 * inside the JSON extra's nested "data" object. setNotice replaces the whole backing bean,
 * appendNotice adds another page's items to it, and both redraw the full list. Binding fills the
 * row and tags its clickable views with the item position. The single shared onClick uses that tag
 * to find the item again, open a screen chosen by its type, mark it seen locally and send a read
 * request to the server. The JSON helpers return null on a missing or unparsable extra instead of
 * throwing.
 */
package com.brivelin.sixfoot.fragments.message.remind.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.activity.recommend.H5Activity;
import com.brivelin.sixfoot.beans.message.RemindNoticeBean;
import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.http.service.IServiceIm;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.utils.ToActivityUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeTripMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing data shared by all callbacks; it stays null until setNotice, and getItemCount
     * reports zero meanwhile.
     */
    private RemindNoticeBean notice;

    /**
     * Default and comment share the value 1, so the create and bind methods treat them as one
     * type.
     */
    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_COMMENT = 1;
    private static final int VIEW_TYPE_OFFICIAL = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than comment, in practice official, gets the official layout and holder.
        if (viewType == VIEW_TYPE_COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_trip_comment, parent, false);
            return new Holder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_sixfoot_offical, parent, false);
            return new HolderHuoDong(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only the exact types "huodong" and "html5" go to the official layout. Any other type,
        // and the null from a missing or bad extra, falls to the comment layout; for example
        // {"data":{"type":"trip"}} yields comment.
        String extraType = getExtraType(notice.getData().get(position).getExtra());
        if ("huodong".equals(extraType) || "html5".equals(extraType)) {
            return VIEW_TYPE_OFFICIAL;
        } else {
            return VIEW_TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed here so the cast below matches the holder onCreateViewHolder made
        // for this position.
        int viewType = getItemViewType(position);

        RemindNoticeBean.DataBean data = notice.getData().get(position);

        if (viewType == VIEW_TYPE_COMMENT) {

            NoticeTripMessageAdapter.Holder holder1 = (Holder) holder;

            GlideUtils.loadImage(data.getActor_avatar(), holder1.draweeView);
            holder1.remindName.setText(data.getActor_name());
            holder1.remindTitle.setText(data.getText_actor());
            holder1.remindDescription.setText(data.getText_message());

            // The value is treated as seconds and scaled to milliseconds, and the 1000L literal
            // makes the multiplication long, so 1,500,000,000 seconds becomes 1,500,000,000,000
            // ms.
            holder1.tvDate.setText(DateTimeUtils.formatDateTime(new Date(data.getAdded() * 1000L)));

            TextUtils.isEmpty(getExtraType(data.getExtra()));

            // onClick reads this position tag under the btn_action key to find the item; the
            // avatar gets the same key so one lookup serves both views.
            holder1.btnAction.setTag(R.id.btn_action, position);
            holder1.draweeView.setTag(R.id.btn_action, position);
            holder1.btnAction.setOnClickListener(this);
            holder1.draweeView.setOnClickListener(this);

            // Unseen items get black description text. Seen ones copy the title's colour, which
            // this method never changes, so the description matches the layout's title colour.
            if(data.getUnseen()>0){
                holder1.remindDescription.setTextColor(Color.BLACK);
            }else {
                holder1.remindDescription.setTextColor(holder1.remindTitle.getCurrentTextColor());
            }
        } else if(viewType == VIEW_TYPE_OFFICIAL){
            HolderHuoDong holder1 = (HolderHuoDong) holder;
            if(data.getUnseen()>0){
                holder1.remindTitle.setTextColor(Color.BLACK);
                holder1.remindDescription.setTextColor(Color.BLACK);
            }else {
                // Both branches set colours because holders are reused between positions, so a
                // seen item must undo a previous black.
                holder1.remindTitle.setTextColor(Color.parseColor("#999999"));
                holder1.remindDescription.setTextColor(Color.parseColor("#999999"));
            }

            // Title and text come from top-level keys of the extra, while the cover comes from its
            // nested data object.
            holder1.remindTitle.setText(getTitleFromExtra(data.getExtra()));
            holder1.remindDescription.setText(getTextFromExtra(data.getExtra()));
            holder1.tvDate.setText(DateTimeUtils.formatDateTime(new Date(data.getAdded() * 1000L)));
            GlideUtils.loadImage(getExtraField(data.getExtra(), "cover"), holder1.ivCover);
            holder1.btnAction.setTag(R.id.btn_action, position);
            holder1.btnAction.setOnClickListener(this);
        }
    }

    /**
     * Reads the top-level "title" string. An empty extra, invalid JSON or a missing key yields
     * null, which setText shows as empty text.
     */
    private String getTitleFromExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(extra);
            return obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getTextFromExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(extra);
            return obj.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a string from the nested "data" object and returns null if the extra is empty, not
     * JSON, lacks "data" or lacks the field. For {"data":{"place_id":"12"}} and field "place_id"
     * it returns "12".
     */
    private String getExtraField(String extra, String field) {

        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        try {

            JSONObject obj = new JSONObject(extra);
            JSONObject data = obj.getJSONObject("data");

            return data.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }


    /**
     * Same lookup as getExtraField, fixed to the "type" key. Its null result routes items to the
     * comment layout and makes onClick return early.
     */
    private String getExtraType(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(extra);
            JSONObject data = obj.getJSONObject("data");
            return data.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int getItemCount() {
        // Guards both the bean and its list, so an unset notice or a null list yields zero rows.
        return notice != null && notice.getData() != null ? notice.getData().size() : 0;
    }

    public void setNotice(RemindNoticeBean notice) {
        this.notice = notice;
        notifyDataSetChanged();
    }

    /**
     * Requires setNotice to have supplied a bean with a non-null list, since items are added into
     * that same list.
     */
    public void appendNotice(RemindNoticeBean bean) {
        this.notice.getData().addAll(bean.getData());
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Both clickable views carry the position under the btn_action key, and the id check below
        // tells the button from the avatar.
        int pos = (int) view.getTag(R.id.btn_action);
        RemindNoticeBean.DataBean data = notice.getData().get(pos);
        // The item is marked seen locally before navigating, so the redraw at the end shows read
        // colours without waiting for the server.
        data.setUnseen(0);
        if (view.getId() == R.id.btn_action) {

            String extraType = getExtraType(data.getExtra());
            // An item without a type returns here, so it is neither sent as read nor redrawn,
            // though its local unseen count is already zero.
            if (TextUtils.isEmpty(extraType)) {
                return;
            }
            // huodong and trip are matched by prefix but place and html5 exactly, so a type such
            // as "trip_comment" opens the trip screen.
            if (extraType.startsWith("huodong")) {
                getExtraField(data.getExtra(), "huodong_id");
            } else if (extraType.equals("place")) {
                Intent intent = new Intent(view.getContext(), PlaceDetailActivity.class);
                intent.putExtra("from", "List");
                // parseLong throws if the place_id field is missing, because the helper then
                // returns null.
                intent.putExtra("placeId", Long.parseLong(getExtraField(data.getExtra(), "place_id")));
                // The flag lets the start succeed even when the view's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);

            } else if (extraType.startsWith("trip")) {

                long tripid = Long.parseLong(getExtraField(data.getExtra(), "trip_id"));
                TripDetailActivityV2.start(view.getContext(), tripid, false);

            } else if (extraType.equals("html5")) {
                Bundle bundle = new Bundle();
                bundle.putString("h5url", getExtraField(data.getExtra(), "url"));
                bundle.putString("h5title", "");
                ToActivityUtils.startActivityWithExtras(view.getContext(), H5Activity.class, bundle);
            } else if (extraType.equals("18")) {
            }
        } else if (view.getId() == R.id.drawee_view) {
            // Avatar taps open the actor's profile, so the actor id string must parse as a long.
            UserProfileActivity.Companion.start(view.getContext(), Long.parseLong(data.getActor_id()));
        }

        // Reached after an avatar tap or after any button tap whose item has a type, whichever
        // branch ran.
        markNoticeRead(data.getId());
        notifyDataSetChanged();
    }

    /**
     * Sends the read flag on an io thread and delivers the result on the main thread; the finish
     * and success callbacks do nothing with the response.
     */
    private void markNoticeRead(int id) {
        SixfootFactory.getService(IServiceIm.class).setNoticeRead(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((NewResponseBase) o);
                    }

                    public void handleResponse(NewResponseBase o) {

                    }
                });
    }

    /**
     * Row views for official notices, bound by ButterKnife from the inflated
     * item_notice_sixfoot_offical layout.
     */
    static class HolderHuoDong extends RecyclerView.ViewHolder {
        @BindView(R.id.remind_title)
        TextView remindTitle;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.remind_description)
        TextView remindDescription;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.btn_action)
        Button btnAction;

        public HolderHuoDong(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row views for comment notices, bound from item_notice_trip_comment; the avatar view also
     * takes clicks.
     */
    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.drawee_view)
        ImageView draweeView;
        @BindView(R.id.remind_name)
        TextView remindName;
        @BindView(R.id.remind_title)
        TextView remindTitle;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.remind_description)
        TextView remindDescription;
        @BindView(R.id.btn_action)
        Button btnAction;

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
