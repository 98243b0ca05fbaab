package com.brivelin.sixfootPro.biz.video.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.video.AudioFragment;
import com.brivelin.sixfootPro.biz.video.StickerFragment;
import com.brivelin.sixfootPro.biz.video.StickerItemClickListener;
import com.brivelin.sixfootPro.biz.video.adapter.FilterListAdapter;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

/**
 * The video editor: three tool tabs under the preview - filters (the bundled filter list), sound
 * effects (AudioFragment) and stickers (StickerFragment). It keeps what is picked: the filter's
 * dir, the sticker (null once the selected one is tapped again) and, in AudioFragment.selectedId,
 * the sound effect.
 */
public class VideoEditActivity extends AppCompatActivity implements StickerItemClickListener,
        FilterListAdapter.OnFilterListSelectedListener {

    IconFontTextView btnFilter;

    private View filterLayout;
    private View audiosLayout;
    private View stickerLayout;
    private Unbinder unbinder;

    ResponseEffectBean sticker;
    String filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        unbinder = ButterKnife.bind(this);
        filterLayout = findViewById(R.id.llFilter);
        audiosLayout = findViewById(R.id.llAudios);
        stickerLayout = findViewById(R.id.stickerLayout);

        RecyclerView filters = findViewById(R.id.recycler_view);
        filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        FilterListAdapter adapter = new FilterListAdapter();
        adapter.setListSelectedListener(this);
        filters.setAdapter(adapter);

        showPanel(filterLayout);
    }

    /**
     * A tab's list is loaded when the tab is first shown.
     */
    public void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.btnFilter) {
            showPanel(filterLayout);
        } else if (id == R.id.btnEffect) {
            addOnce(R.id.llAudios, new AudioFragment());
            showPanel(audiosLayout);
        } else if (id == R.id.btnSticker) {
            addOnce(R.id.stickerLayout, new StickerFragment());
            showPanel(stickerLayout);
        }
    }

    private void addOnce(int containerId, Fragment fragment) {
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    private void showPanel(View panel) {
        filterLayout.setVisibility(panel == filterLayout ? View.VISIBLE : View.GONE);
        audiosLayout.setVisibility(panel == audiosLayout ? View.VISIBLE : View.GONE);
        stickerLayout.setVisibility(panel == stickerLayout ? View.VISIBLE : View.GONE);
        btnFilter.setSelected(panel == filterLayout);
    }

    /**
     * StickerFragment.selectedId is already updated: the bean's id when it was picked, 0 when the
     * selected one was tapped again.
     */
    @Override
    public void onClickStickItem(ResponseEffectBean effectBean) {
        sticker = StickerFragment.selectedId == effectBean.getId() ? effectBean : null;
    }

    @Override
    public void onFilterSelected(String path) {
        filter = path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
