package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.CompleteProfileActivity;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

/**
 * One page of the four-page guide of activity/GuideActivity (the class was absent; written from that caller, which asks
 * for pages 0 to 3). A page shows one guide image, as the earlier four-page guide (newepoch GuideVPActivity.GuideFragment)
 * does; a tap on the last page leaves the guide as the later guide (sixfootPro.biz.splash.GuideFragment) and the splash
 * do: to profile completion while no user is signed in and the profile still needs completing, else to the main screen.
 */
public class GuideFragments extends Fragment {

    static final int[] imageIds = new int[]{
            R.drawable.help_one, R.drawable.help_two, R.drawable.help_three, R.drawable.help_four
    };

    public static GuideFragments newInstance(int position) {
        GuideFragments fragment = new GuideFragments();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vp_guide_fragment_layout, container, false);
        ImageView imageView = rootView.findViewById(R.id.ivVPGuideFrgmnt);
        int position = getArguments().getInt("position");
        imageView.setImageResource(imageIds[position]);
        if (position == imageIds.length - 1) {
            imageView.setOnClickListener(this::leaveGuide);
        }
        return rootView;
    }

    /**
     * Finishes the guide after opening the next screen, so Back does not return to it.
     */
    private void leaveGuide(View view) {
        if (UserInfoInstance.instance.getUserInfo() == null
                && EasySharePreference.getPrefInstance(getContext()).getBoolean("needCompleteProfile", false)) {
            startActivity(new Intent(getContext(), CompleteProfileActivity.class).putExtra("action", 2));
        } else {
            startActivity(new Intent(getContext(), ProMainActivity.class));
        }
        getActivity().finish();
    }
}
