/*
 * Shows one page of stickers as a horizontal list: getInstance packs the page's beans into
 * arguments, onCreate reads them into an EffectAdapter, and onViewCreated attaches it to the bound
 * recycler view. Selection lives in the static AudioFragment.selectedId, so it is shared across
 * pages; each row compares its bean id against it to pick its look, a tap toggles it, and
 * visibility changes or a destroyed view reset it to -10. Taps are forwarded to the host activity
 * when that activity is a ShareFootprintActivity.
 */
package com.brivelin.sixfootPro.biz.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfootPro.biz.share.ShareFootprintActivity;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

import java.util.ArrayList;

public class FootprintStickerItemFragment extends Fragment {

    Unbinder unbinder;

    /**
     * The list travels under the key effect, which onCreate reads back; a null list yields an
     * empty page.
     */
    public static Fragment getInstance(ArrayList<ResponseEffectBean> effectArrayList) {
        Fragment fragment = new FootprintStickerItemFragment();
        Bundle args = new Bundle(1);
        args.putParcelableArrayList("effect", effectArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    RecyclerView recyclerView;

    private EffectAdapter adapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Any page becoming visible or hidden clears the shared selection, then redraws so a
        // highlight chosen on another page does not linger; adapter is still null if arguments
        // were missing.
        AudioFragment.selectedId = -10;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments adapter stays null, and the recycler view later receives a null
        // adapter.
        if (bundle == null) {
            return;
        }
        ArrayList<ResponseEffectBean> beanArrayList = bundle.getParcelableArrayList("effect");

        adapter = new EffectAdapter(getContext(), beanArrayList);

        // Only this host receives taps; in any other activity the adapter has no listener and taps
        // just move the highlight.
        if (getActivity() instanceof ShareFootprintActivity) {

            adapter.setStickerItemClickListener((ShareFootprintActivity) getActivity());

            // Preselect the distance card sticker when it is the second of four items
            if (beanArrayList != null && beanArrayList.size() == 4 && beanArrayList.get(1).getResId() == R.drawable.icon_sticker_footprint_card_distance) {
                // Marks the card sticker as selected and hands it to the activity, giving the same
                // call a tap on it would.
                AudioFragment.selectedId = beanArrayList.get(1).getId();
                adapter.notifyDataSetChanged();

                ((ShareFootprintActivity) getActivity()).onClickStickItem(beanArrayList.get(1));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_footprint_sticker_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // Leaving the view clears the shared selection, as the visibility hint does.
        AudioFragment.selectedId = -10;

        // Nulls recyclerView; pairs with the single bind in onCreateView.
        unbinder.unbind();
    }

    /**
     * Renders each bean as a cover image and highlights the row whose id equals
     * AudioFragment.selectedId. The adapter reads its list but never changes it.
     */
    static class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
        private Context context;
        private ArrayList<ResponseEffectBean> effectArrayList;
        private StickerItemClickListener stickerItemClickListener;

        public void setStickerItemClickListener(StickerItemClickListener stickerItemClickListener) {
            this.stickerItemClickListener = stickerItemClickListener;
        }

        public EffectAdapter(Context context, ArrayList<ResponseEffectBean> effectArrayList) {
            this.context = context;
            this.effectArrayList = effectArrayList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_footprint_sticker_list_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Captured for the click handler; the index stays valid because this adapter never
            // changes its list.
            final int pos = position;
            final ResponseEffectBean bean = effectArrayList.get(position);

            // Selected row: placeholder hidden and a highlight background from resources; every
            // other row shows the placeholder over a dark gray background.
            if (AudioFragment.selectedId == bean.getId()) {
                holder.viewDummy.setVisibility(View.GONE);
                holder.cover.setBackgroundColor(holder.itemView.getContext().getResources().getColor(com.velneria.ads.R.color.eY));
            } else {
                holder.viewDummy.setVisibility(View.VISIBLE);
                holder.cover.setBackgroundColor(Color.parseColor("#222222"));
            }

            // Beans without a thumbnail URL, null or empty, fall back to their bundled drawable
            // resource.
            if (TextUtils.isEmpty(bean.getThumbnail_url())) {
                GlideUtils.loadImage(bean.getResId(), holder.cover);
            } else {
                GlideUtils.loadImage(bean.getThumbnail_url(), holder.cover);
            }

            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResponseEffectBean response = effectArrayList.get(pos);
                    // Tapping the selected sticker deselects it by setting -1, while tapping
                    // another makes it the selection. The listener gets the tapped bean either
                    // way, so it has to read selectedId to tell selection from deselection.
                    if (AudioFragment.selectedId == response.getId()) {
                        AudioFragment.selectedId = -1;

                        if (stickerItemClickListener != null) {
                            stickerItemClickListener.onClickStickItem(response);
                        }
                    } else {
                        AudioFragment.selectedId = response.getId();

                        if (stickerItemClickListener != null) {
                            stickerItemClickListener.onClickStickItem(response);
                        }
                    }
                    // Redraws every row, since both the previously and newly highlighted rows
                    // change.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, from arguments without the effect key, shows nothing instead of
            // failing.
            return effectArrayList == null ? 0 : effectArrayList.size();
        }

        static class Holder extends RecyclerView.ViewHolder {

            ImageView cover;
            View viewDummy;

            public Holder(View itemView) {
                super(itemView);
                // Binding in the constructor means cover and viewDummy are set before the first
                // onBindViewHolder uses them.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
