/*
 * Shows sticker categories as tabs over a swipeable pager and keeps a static selection marker that
 * other classes can read. onCreate builds the presenter with this fragment as its view, and
 * onViewCreated asks it for the sticker list. The result comes back through renderStickerList,
 * which builds the pager adapter, hooks page changes and links the tabs. Lifecycle and visibility
 * callbacks are also forwarded to VdsAgent.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.video.activity.impl.EffectMvpPresenterImpl;
import com.brivelin.sixfootPro.biz.video.activity.view.EffectMvpView;
import com.brivelin.sixfootPro.biz.video.adapter.StickerPagerAdapter;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import java.util.ArrayList;
import java.util.Map;

@Instrumented
public class StickerFragment extends Fragment implements EffectMvpView{

    @BindView(R.id.stickerTabs)
    TabLayout tabs;
    @BindView(R.id.stickerViewPager)
    ViewPager viewPager;
    Unbinder unbinder;
    private EffectMvpPresenterImpl presenter;
    private StickerPagerAdapter adapter;

    public static int downloadingId;
    /**
     * Static, so it is shared by every instance. It is reset to -1 when the view is destroyed and
     * set to -10 on any page scroll or selection.
     */
    public static int selectedId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when onViewCreated requests the list; the presenter
        // reports back through this fragment's EffectMvpView methods.
        presenter = new EffectMvpPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker,container,false);
        // Binds tabs and viewPager before renderStickerList uses them; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only starts the load; the data arrives later in renderStickerList.
        presenter.getStickerList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clears the shared marker so the next view starts from -1.
        selectedId = -1;
    }

    /**
     * Left empty: only renderStickerList changes this screen.
     */
    @Override
    public void showLoadingEffect() {

    }

    @Override
    public void hideLoadingEffect() {

    }

    @Override
    public void renderEffectList(Map<String, ArrayList<ResponseSoundEffect>> effectMap) {

    }

    @Override
    public void renderStickerList(Map<String, ArrayList<ResponseEffectBean>> effectMap) {
        // Uses the child fragment manager so the page fragments are nested inside this fragment.
        adapter = new StickerPagerAdapter(getChildFragmentManager(),getContext(),effectMap);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll step, even a partial drag that never changes page.
                selectedId = -10;
            }

            @Override
            public void onPageSelected(int position) {
                selectedId = -10;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter so the tabs are built from the adapter's pages.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
