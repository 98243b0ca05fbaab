package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.CommentFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class CommentActivity extends BaseToolbarActivity {
    FrameLayout frame;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        showTitle();
        setTitle("评论");

        if (savedInstanceState == null) {
            CommentFragment fragment = new CommentFragment();
            // Avoids the IllegalStateException that commit throws once state has been saved, at the
            // risk of losing the transaction. On recreation, the restored fragment is kept.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, "commentFragment").commitAllowingStateLoss();
        }
    }
}
