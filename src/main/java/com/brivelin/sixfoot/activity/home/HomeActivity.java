/*
 * Shows a tab bar of three TextViews above one content frame that holds two fragments. onCreate
 * binds the views, wires their clicks and makes sure a FindFragment exists, reusing one the
 * FragmentManager has restored. Each tab click runs one transaction: it hides whichever fragments
 * exist, then adds or shows the chosen one. The middle tab shows no fragment and starts
 * MainActivity instead. onDestroy removes both fragments.
 */
package com.brivelin.sixfoot.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.BaseActivity;
import com.brivelin.sixfoot.activity.MainActivity;
import com.brivelin.sixfoot.fragments.FindFragment;
import com.brivelin.sixfoot.fragments.MineFragment;

/**
 * findFragment and mineFragment are cached once they are created or found, so later clicks show
 * them rather than adding a second copy to the frame.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_splansh_find) TextView tvFind;
    @Bind(R.id.tv_splansh_incorder) TextView tvIncorder;
    @Bind(R.id.tv_splansh_mine) TextView tvMine;
    private FindFragment findFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;
    /**
     * These values are only sent as the what of empty messages to handler when a tab is clicked.
     */
    private static final int TAB_INCORDER = 0;
    private static final int TAB_FIND = 1;
    private static final int TAB_MINE = 2;
    /**
     * A Handler built with no arguments uses the looper of the constructing thread.
     * dispatchMessage only calls super, so each message reaches Handler's default handleMessage.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    public static void start(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        // REORDER_TO_FRONT brings a HomeActivity already in the task to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // fragmentManager must be set before addDefaultFragment and before any click, because both
        // use it.
        fragmentManager = getSupportFragmentManager();
        // Binding has to come before bindClickListeners, or the tab fields would still be null.
        ButterKnife.bind(this);
        bindClickListeners();
        addDefaultFragment();
    }

    private void bindClickListeners() {
        tvFind.setOnClickListener(this);
        tvIncorder.setOnClickListener(this);
        tvMine.setOnClickListener(this);
    }

    private void addDefaultFragment() {
        // After the activity is recreated, the FragmentManager gives back the fragments it
        // restored. Picking them up here stops a second FindFragment being added over the restored
        // one.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof FindFragment) {
                findFragment = (FindFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
        }
        // A restored FindFragment means the frame is already populated, so the restored fragments
        // keep their own visibility.
        if (findFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //默认显示发现页
        findFragment = FindFragment.newInstance();
        //添加Fragment
        fragmentTransaction.add(R.id.fl_splansh_content,findFragment);
        //提交
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean isDestroyed() {
        return  super.isDestroyed();
    }
    /**
     * Example: tapping Mine hides findFragment, then either adds a new MineFragment or shows the
     * cached one, all in one commit. Tapping the middle tab hides both fragments and adds nothing.
     */
    @Override
    public void onClick(View view) {
        FragmentTransaction fragmentTrans = fragmentManager
                .beginTransaction();
        hideFragments(fragmentTrans);
        switch (view.getId()) {
            case R.id.tv_splansh_find:
                //发送显示发现页消息
                handler.sendEmptyMessage(TAB_FIND);

                if (findFragment == null) {
                    findFragment = FindFragment.newInstance();
                    if (!findFragment.isAdded()) {
                        fragmentTrans.add(R.id.fl_splansh_content, findFragment);
                    }
                } else {
                    fragmentTrans.show(findFragment);
                }
                break;
            case R.id.tv_splansh_incorder:
                //发送显示订单消息
                handler.sendEmptyMessage(TAB_INCORDER);
                 startActivity(new Intent(HomeActivity.this,MainActivity.class).putExtra("adLink",""));
                break;
            case R.id.tv_splansh_mine:
                //发送显示 我的 消息
                handler.sendEmptyMessage(TAB_MINE);
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                    if (!mineFragment.isAdded()) {
                        fragmentTrans.add(R.id.fl_splansh_content, mineFragment);
                    }
                } else {
                    fragmentTrans.show(mineFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a click commit even after the state has been saved, at the
        // cost that this change may be missing after a restore.
        fragmentTrans.commitAllowingStateLoss();
    }

    /**
     * Only fragments that already exist are hidden. A null field means that tab was never opened.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
    }
    @Override
    protected void onDestroy() {
        // Unbinding first nulls the view fields before the fragments are torn down.
        ButterKnife.unbind(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
            fragmentTransaction.remove(findFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
            fragmentTransaction.remove(mineFragment);
        }
        // onDestroy runs after the state is saved, so a plain commit would throw
        // IllegalStateException there.
        fragmentTransaction.commitAllowingStateLoss();
        super.onDestroy();
    }
}
