/*
 * Shows a user's collected points of interest in a RecyclerView, with a cover image, name,
 * description and owning place in each row. A button on each row sends a request through the place
 * service, and when that request succeeds the row is removed from the list. onCreateViewHolder
 * hands off to createHolder, which inflates the row layout, and the Holder fills its view fields
 * through ButterKnife before bind uses them. The request runs off the main thread and its result
 * is handled on the main thread, so the list is changed only from the UI thread.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlacePoiCollectedAdapter extends RecyclerListAdapter{

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecyclerListAdapter<ResponsePlacePoiItem>.ViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_poi_collected_item, parent, false);
        return new Holder(view);
    }

    /**
     * The list is raw, but bind casts each element as a ResponsePlacePoiItem, so the list must
     * contain only that type.
     */
    public PlacePoiCollectedAdapter(Context context, List list) {
        super(context, list);
    }


    class Holder extends RecyclerListAdapter<ResponsePlacePoiItem>.ViewHolder{

        ImageView ivCover;
        TextView tvPoiName;
        TextView tvPoiBelong;
        TextView tvPoiDescription;
        TextView tvSettleUnCollect;
        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void bind(final ResponsePlacePoiItem item) {
            super.bind(item);

            tvPoiName.setText(item.name);
            tvPoiDescription.setText(item.description);
            // Glide loads cover_url into ivCover asynchronously, using the adapter's context.
            Glide.with(PlacePoiCollectedAdapter.this.getContext()).load(item.cover_url).into(ivCover);
            // item.place is dereferenced directly, so every item needs a non-null place.
            tvPoiBelong.setText("所属: "+item.place.name);

            // The listener is replaced on every bind. The item it captures is therefore always the
            // one the row currently shows.
            tvSettleUnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request sends the item's id and an empty second argument.
                    // subscribeOn(io) moves the network work off the UI thread, and
                    // observeOn(mainThread) returns the callbacks to it, which removeItem needs.
                    SixfootFactory.getService(IServicePlace.class).doCollect(item.id,"")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SixfootObservable(){
                                @Override
                                public void onSuccess(Object o) {
                                    // The result is cast to ResponsePlacePoiCollect before it is
                                    // passed on. Its contents are not read, and any successful
                                    // response removes the row.
                                    onCollected((ResponsePlacePoiCollect)o);
                                }

                                public void onCollected(ResponsePlacePoiCollect response){
                                    // The item's position is looked up when the response arrives, so
                                    // rows removed or rebound in the meantime are accounted for. An item
                                    // no longer listed gives -1, which removes nothing.
                                    PlacePoiCollectedAdapter.this.removeItem(PlacePoiCollectedAdapter.this.getItems().indexOf(item));
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                }
            });
        }
    }

}
