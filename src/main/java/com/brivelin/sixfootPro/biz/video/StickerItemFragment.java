/*
 * Shows one page of sticker effects as a four-column grid and reports taps to the hosting video
 * record or edit activity. getInstance puts the effect list into the arguments, and onCreate reads
 * it back and builds the adapter once per fragment; onViewCreated attaches that adapter to each
 * new RecyclerView. The selection lives in the static StickerFragment.selectedId, which every page
 * shares. A tap toggles it there, and setUserVisibleHint redraws a page when it becomes visible so
 * that it shows the current selection.
 */
package com.brivelin.sixfootPro.biz.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfootPro.biz.video.activity.VideoEditActivity;
import com.brivelin.sixfootPro.biz.video.activity.VideoRecordActivity;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;

public class StickerItemFragment extends Fragment {

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound recyclerView.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private EffectAdapter adapter;

    /**
     * The list is stored under the key effect, which onCreate reads back; a null list gives an
     * adapter with zero items.
     */
    public static Fragment getInstance(ArrayList<ResponseEffectBean> data) {
        Fragment fragment = new StickerItemFragment();
        Bundle args = new Bundle(1);
        args.putParcelableArrayList("effect", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager can call this before onCreate, when adapter is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments no adapter is made, so onViewCreated sets a null adapter and onDestroy
        // skips recycling.
        if (getArguments() == null) {
            return;
        }
        ArrayList<ResponseEffectBean> beans = getArguments().getParcelableArrayList("effect");
        adapter = new EffectAdapter(getContext(), beans);
        // Only these two host types get tap callbacks; under any other activity the listener stays
        // null and taps only change the selection.
        if (getActivity() instanceof VideoRecordActivity) {
            adapter.setStickerItemClickListener((VideoRecordActivity)getActivity());
        } else if (getActivity() instanceof VideoEditActivity) {
            adapter.setStickerItemClickListener((VideoEditActivity)getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four stickers per row, spaced by the stickerGridSpace dimension.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        int space = getResources().getDimensionPixelSize(R.dimen.stickerGridSpace);
        SpacesItemDecoration decoration = new SpacesItemDecoration(space);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The TypedArray is recycled here rather than in onDestroyView because the adapter
            // that reads it lives as long as the fragment.
            adapter.stickerRes.recycle();
        }
    }

    static class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {

        private Context context;
        private ArrayList<ResponseEffectBean> effectArrayList;
        private StickerItemClickListener stickerItemClickListener;
        /**
         * stickerIds and stickerRes are parallel arrays: the index of a bean's desc in stickerIds
         * picks the resource at the same index in stickerRes.
         */
        private String[] stickerIds;
        private TypedArray stickerRes;

        public void setStickerItemClickListener(StickerItemClickListener stickerItemClickListener) {
            this.stickerItemClickListener = stickerItemClickListener;
        }

        public EffectAdapter(Context context, ArrayList<ResponseEffectBean> effectArrayList) {
            this.context = context;
            this.effectArrayList = effectArrayList;
            stickerIds = context.getResources().getStringArray(R.array.stickerId);
            stickerRes = context.getResources().obtainTypedArray(R.array.stickerResource);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_sticker_list_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ResponseEffectBean bean = effectArrayList.get(position);
            final int itemPosition = position;
            // The selected cell hides viewDummy and gets the videoMainColor background; every
            // other cell shows viewDummy on a fixed dark background.
            if (StickerFragment.selectedId == bean.getId()) {
                holder.viewDummy.setVisibility(View.GONE);
                holder.cover.setBackgroundColor(holder.itemView.getContext().getResources()
                .getColor(com.belvivex.circlelib.R.color.videoMainColor));
            } else {
                holder.viewDummy.setVisibility(View.VISIBLE);
                holder.cover.setBackgroundColor(Color.parseColor("#222222"));
            }

            GlideUtils.loadImage(bean.getThumbnail_url(), holder.cover);
            String desc = bean.getDesc();
            int arrayId = Arrays.asList(stickerIds).indexOf(desc);
            stickerRes.getResourceId(arrayId, 0);
            // The listener is replaced on each bind and reads the bean again by the position
            // captured at bind time.
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResponseEffectBean bean = effectArrayList.get(itemPosition);
                    String desc = bean.getDesc();
                    int arrayId = Arrays.asList(stickerIds).indexOf(desc);
                    // The resource id is set on the bean before the callback so the listener
                    // receives it; for example, a desc at index 2 of stickerIds takes the id at
                    // index 2 of stickerRes, with 0 as the default.
                    bean.setResId(stickerRes.getResourceId(arrayId, 0));
                    // Tapping the selected sticker resets selectedId to 0, and tapping any other
                    // sticker selects it. The listener gets the same bean either way, so it must
                    // check selectedId to tell a selection from a deselection.
                    if (StickerFragment.selectedId == bean.getId()) {
                        StickerFragment.selectedId = 0;
                        if (stickerItemClickListener != null) {
                            stickerItemClickListener.onClickStickItem(bean);
                        }
                    } else {
                        StickerFragment.selectedId = bean.getId();
                        if (stickerItemClickListener != null) {
                            stickerItemClickListener.onClickStickItem(bean);
                        }
                    }
                    // Rebinds every cell so the old selection loses its highlight; the other pages
                    // catch up through setUserVisibleHint.
                    EffectAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return effectArrayList == null ? 0 : effectArrayList.size();
        }

        static class Holder extends RecyclerView.ViewHolder {

            /**
             * cover uses the circlelib id while viewDummy uses the app's id, matching the two R
             * classes the binder reads.
             */
            @BindView(com.belvivex.circlelib.R.id.cover)
            ImageView cover;
            @BindView(R.id.viewDummy)
            View viewDummy;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
