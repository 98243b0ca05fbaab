/*
 * Fragment built on SixfootWebViewFragment that adds a button, bound in onCreateView and released
 * in onDestroyView; tapping it sends guest users to the login page.
 */
package com.brivelin.sixfootPro.biz.home.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.SixfootWebViewFragment;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.util.HashMap;

public class MomentFragment extends SixfootWebViewFragment {

    ImageButton add;

    Unbinder unbinder;

    /**
     * The url goes into the arguments bundle under "url", sized for that single entry.
     */
    public static MomentFragment newInstance(String url) {
        MomentFragment fragment = new MomentFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_moment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    void addMoment(View view){
        // Only guests are routed to login; for a signed-in user the tap does nothing here.
        if (UserInfoInstance.instance.isGuestUser()) {
            HashMap<String, Object> params = new HashMap<>();
            SFRouter.INSTANCE.openPage("flutter://wx_login", params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the parent teardown; unbinder is set in onCreateView, so that must have
        // run first.
        unbinder.unbind();
    }
}
