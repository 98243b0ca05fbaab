/*
 * Shows sound effects as tabbed pages. On creation it builds a presenter for itself. Once the view
 * exists, it asks that presenter for the audio effect list. When the presenter calls back with a
 * String-keyed map, it builds a pager adapter and links the tabs to the pager. The loading and
 * sticker callbacks are left empty.
 */
package com.brivelin.sixfootPro.biz.video;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.video.activity.impl.EffectMvpPresenterImpl;
import com.brivelin.sixfootPro.biz.video.activity.view.EffectMvpView;
import com.brivelin.sixfootPro.biz.video.adapter.AudioPagerAdapter;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import java.util.ArrayList;
import java.util.Map;

public class AudioFragment extends Fragment implements EffectMvpView{
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    Unbinder unbinder;
    /**
     * Static, so the value is shared by every instance of this fragment; onDestroyView sets it
     * back to -1.
     */
    public static int selectedId;
    public static int downloadingId;//下载中的id
    private EffectMvpPresenterImpl presenter;
    private AudioPagerAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EffectMvpPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested here rather than in onCreate, so the bound viewPager and tabs already exist
        // when renderEffectList runs.
        presenter.getAudioEffectList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Both ids are reset along with the bindings, so a new view starts with no selection and
        // no download in progress.
        selectedId = -1;
        downloadingId =-1;
    }

    @Override
    public void showLoadingEffect() {

    }

    @Override
    public void hideLoadingEffect() {

    }

    @Override
    public void renderStickerList(Map<String, ArrayList<ResponseEffectBean>> effectArrayList) {

    }

    @Override
    public void renderEffectList(Map<String, ArrayList<ResponseSoundEffect>> effectArrayList) {
        // Uses the child fragment manager because the pages are nested inside this fragment; each
        // callback replaces any earlier adapter.
        adapter = new AudioPagerAdapter(getChildFragmentManager(), getContext(),effectArrayList);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }
}
